package com.template.edit.videoeditor.media;

import com.template.list.music.service.ResourceMediaPicker;

import tv.athena.core.axis.int_;

public final class IMediaPicker$$AxisBinder implements int_<IMediaPicker> {

    @Override
    public IMediaPicker buildAxisPoint(Class<IMediaPicker> targetClass){
        // A new ResourceMediaPicker is created on every call. Any state it holds is not shared
        // between lookups.
        IMediaPicker service =  new ResourceMediaPicker();
        return service;
    }
}
