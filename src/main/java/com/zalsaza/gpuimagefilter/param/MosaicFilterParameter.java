package com.zalsaza.gpuimagefilter.param;

/**
 * Parameters of the Mosaic filter; its settings travel in the base parameter's UI and
 * private configs.
 */
public class MosaicFilterParameter extends FilterParam {
}
