package com.zalsaza.gpuimagefilter.param;

/**
 * Parameters of the OFEditStickerEffect filter; its settings travel in the base parameter's UI and
 * private configs.
 */
public class OFEditStickerEffectFilterParameter extends FilterParam {
}
