/*
 * Lets the axis framework supply an ImageService wherever IImageService is requested.
 */
package com.template.util.image

import tv.athena.core.axis.AxisProvider

class `IImageService$$AxisBinder` : AxisProvider<IImageService> {
    override fun buildAxisPoint(clazz: Class<IImageService>): IImageService {
        // Builds a new instance on each call without reading clazz.
        return ImageService()
    }
}
