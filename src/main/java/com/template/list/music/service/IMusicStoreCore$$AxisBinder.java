/*
 * Supplies Axis with the IMusicStoreCore implementation: each call to buildAxisPoint constructs
 * and returns a new MusicStoreCoreImpl, ignoring the class argument.
 */
package com.template.list.music.service;

import tv.athena.core.axis.AxisProvider;

final public class IMusicStoreCore$$AxisBinder implements AxisProvider<IMusicStoreCore> {
    /**
     * 创建业务接口的实现类
     *
     * @param cls 业务接口类
     * @return 业务接口实现类
     */
    @Override
    public IMusicStoreCore buildAxisPoint(Class<IMusicStoreCore> cls) {
        return new MusicStoreCoreImpl();
    }
}
