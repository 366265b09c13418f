package com.zalsaza.api.do_;

/**
 * The listener of a media job, as com.zalsaza.api.transcode.new_.
 */
public interface new_ extends com.zalsaza.api.transcode.new_ {
}
