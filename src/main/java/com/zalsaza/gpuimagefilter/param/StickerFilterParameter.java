package com.zalsaza.gpuimagefilter.param;

/**
 * Parameters of the Sticker filter; its settings travel in the base parameter's UI and
 * private configs.
 */
public class StickerFilterParameter extends FilterParam {
}
