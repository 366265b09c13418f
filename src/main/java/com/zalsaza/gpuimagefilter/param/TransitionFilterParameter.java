package com.zalsaza.gpuimagefilter.param;

/**
 * Parameters of the Transition filter; its settings travel in the base parameter's UI and
 * private configs.
 */
public class TransitionFilterParameter extends FilterParam {
}
