/*
 * Supplies VECropServiceImpl as the IVECropService implementation. Each buildAxisPoint call
 * returns a new instance, and targetClass is not used.
 */
package com.template.edit.videoeditor.media;

import com.template.edit.videoeditor.cropper.VECropServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class IVECropService$$AxisBinder implements AxisProvider<IVECropService> {

    public IVECropService buildAxisPoint(Class<IVECropService> targetClass){
        IVECropService service =  new VECropServiceImpl();
        return service;
    }
}
