/*
 * Binds IVideoWatermarkService for axis lookup: each buildAxisPoint call returns a new
 * VideoWatermarkService and ignores the class argument.
 */
package com.template.share.service;

import tv.athena.core.axis.AxisProvider;

public final class IVideoWatermarkService$$AxisBinder implements AxisProvider<IVideoWatermarkService> {
    @Override
    public IVideoWatermarkService buildAxisPoint(Class<IVideoWatermarkService> serviceClass) {
        return new VideoWatermarkService();
    }
}
