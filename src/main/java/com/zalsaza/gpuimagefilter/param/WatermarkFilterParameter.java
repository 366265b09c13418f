package com.zalsaza.gpuimagefilter.param;

/**
 * Parameters of the Watermark filter; its settings travel in the base parameter's UI and
 * private configs.
 */
public class WatermarkFilterParameter extends FilterParam {
}
