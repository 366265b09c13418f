/*
 * Supplies IFestivalService through the axis lookup by building a FestivalServiceImpl.
 */
package com.ai.fly.settings.festival;

import com.template.common.festival.FestivalServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class IFestivalService$$AxisBinder implements AxisProvider<IFestivalService> {
    @Override
    public IFestivalService buildAxisPoint(Class<IFestivalService> axisPoint) {
        // Every call returns a new instance, and axisPoint is not read.
        return new FestivalServiceImpl();
    }
}
