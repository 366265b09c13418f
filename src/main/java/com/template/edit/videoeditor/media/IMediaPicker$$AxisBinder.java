/*
 * Supplies ResourceMediaPicker as the IMediaPicker implementation. buildAxisPoint creates a new
 * instance each time and ignores targetClass.
 */
package com.template.edit.videoeditor.media;

import com.template.list.music.service.ResourceMediaPicker;

import tv.athena.core.axis.AxisProvider;

public final class IMediaPicker$$AxisBinder implements AxisProvider<IMediaPicker> {

    @Override
    public IMediaPicker buildAxisPoint(Class<IMediaPicker> targetClass){
        IMediaPicker service =  new ResourceMediaPicker();
        return service;
    }
}
