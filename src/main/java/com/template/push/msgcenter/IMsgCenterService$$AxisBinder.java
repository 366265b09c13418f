package com.template.push.msgcenter;

import tv.athena.core.axis.AxisProvider;

public final class IMsgCenterService$$AxisBinder implements AxisProvider<IMsgCenterService> {
    @Override
    public IMsgCenterService buildAxisPoint(Class<IMsgCenterService> serviceClass) {
        return new MsgCenterService();
    }
}
