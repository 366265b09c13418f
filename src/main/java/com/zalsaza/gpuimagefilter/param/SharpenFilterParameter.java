package com.zalsaza.gpuimagefilter.param;

/**
 * Parameters of the Sharpen filter; its settings travel in the base parameter's UI and
 * private configs.
 */
public class SharpenFilterParameter extends FilterParam {
}
