/*
 * Supplies the IFaceService implementation to AxisProvider by building a new FaceServiceImpl on
 * every call to buildAxisPoint. The targetClass argument is not used.
 */
package com.template.edit.videoeditor.media;

import com.template.edit.videoeditor.FaceServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class IFaceService$$AxisBinder implements AxisProvider<com.template.edit.videoeditor.media.IFaceService> {

    public com.template.edit.videoeditor.media.IFaceService buildAxisPoint(Class<com.template.edit.videoeditor.media.IFaceService>
                                                                                       targetClass) {
        IFaceService service =  new FaceServiceImpl();
        return service;
    }
}
