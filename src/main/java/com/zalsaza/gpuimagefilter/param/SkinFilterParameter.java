package com.zalsaza.gpuimagefilter.param;

/**
 * Parameters of the Skin filter; its settings travel in the base parameter's UI and
 * private configs.
 */
public class SkinFilterParameter extends FilterParam {
}
