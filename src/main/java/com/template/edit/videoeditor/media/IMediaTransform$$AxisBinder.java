/*
 * Builds the IMediaTransform service for Axis, returning a new MediaTransformImpl on each
 * buildAxisPoint call.
 */
package com.template.edit.videoeditor.media;

import tv.athena.core.axis.AxisProvider;

public final class IMediaTransform$$AxisBinder implements AxisProvider<IMediaTransform> {

    @Override
    public IMediaTransform buildAxisPoint(Class<IMediaTransform> targetClass) {
        return new MediaTransformImpl();
    }
}
