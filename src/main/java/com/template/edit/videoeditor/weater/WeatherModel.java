package com.template.edit.videoeditor.weater;

import com.template.util.GeocodeUtils;

/**
 * The last weather channel and place the app learned, for effect messages; both stay null until
 * something stores them (nothing in the app fetches weather yet).
 */
public class WeatherModel {

    public static final WeatherModel instance = new WeatherModel();

    private volatile Channel weatherChannel;
    private volatile GeocodeUtils.GeocodeModel locationCache;

    public Channel getWeatherChannel() {
        return weatherChannel;
    }

    public GeocodeUtils.GeocodeModel getLocationCache() {
        return locationCache;
    }
}
