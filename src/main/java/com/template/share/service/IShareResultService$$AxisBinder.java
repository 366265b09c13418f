package com.template.share.service;

import tv.athena.core.axis.AxisProvider;

public final class IShareResultService$$AxisBinder implements AxisProvider<IShareResultService> {
    @Override
    public IShareResultService buildAxisPoint(Class<IShareResultService> serviceClass) {
        return new ShareResultService();
    }
}
