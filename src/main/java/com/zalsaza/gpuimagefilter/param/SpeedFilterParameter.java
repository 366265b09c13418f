package com.zalsaza.gpuimagefilter.param;

/**
 * Parameters of the Speed filter; its settings travel in the base parameter's UI and
 * private configs.
 */
public class SpeedFilterParameter extends FilterParam {
}
