package com.zalsaza.gpuimagefilter.filter;

/**
 * The filter session of a player or export (com.zalsaza.gpuimagefilter.base.PlayerFilterSessionWrapper).
 */
public class PlayerFilterSessionWrapper extends com.zalsaza.gpuimagefilter.base.PlayerFilterSessionWrapper {
}
