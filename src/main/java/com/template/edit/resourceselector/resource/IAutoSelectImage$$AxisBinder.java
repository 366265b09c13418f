/*
 * AxisProvider for IAutoSelectImage; buildAxisPoint ignores the class argument and returns a new
 * AutoSelectImageImpl on every call.
 */
package com.template.edit.resourceselector.resource;

import tv.athena.core.axis.AxisProvider;

public final class IAutoSelectImage$$AxisBinder implements AxisProvider<IAutoSelectImage> {
    @Override
    public IAutoSelectImage buildAxisPoint(Class<IAutoSelectImage> clazz) {
        return new AutoSelectImageImpl();
    }
}
