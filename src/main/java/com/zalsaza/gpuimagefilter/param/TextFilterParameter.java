package com.zalsaza.gpuimagefilter.param;

/**
 * Parameters of the Text filter; its settings travel in the base parameter's UI and
 * private configs.
 */
public class TextFilterParameter extends FilterParam {
}
