package com.zalsaza.gpuimagefilter.param;

/**
 * Parameters of the Lut filter; its settings travel in the base parameter's UI and
 * private configs.
 */
public class LutFilterParameter extends FilterParam {
}
