/*
 * Supplies a new VideoWatermarkServiceImpl each time the axis framework asks for
 * IVideoWatermarkService.
 */
package com.template.edit.videoeditor.export;

import tv.athena.core.axis.AxisProvider;

public final class IVideoWatermarkService$$AxisBinder implements AxisProvider<IVideoWatermarkService> {
  @Override
  public IVideoWatermarkService buildAxisPoint(Class<IVideoWatermarkService> axisClass) {
    return new VideoWatermarkServiceImpl();
  }
}
