package com.zalsaza.gpuimagefilter.param;

/**
 * Parameters of the Color filter; its settings travel in the base parameter's UI and
 * private configs.
 */
public class ColorFilterParameter extends FilterParam {
}
