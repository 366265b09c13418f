package com.zalsaza.gpuimagefilter.base;

/**
 * The filter session of a player view.
 */
public class static_ extends com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper {
}
