/*
 * Keeps a process-wide registry from ad type to style number to style class. registerStyleClass
 * fills it, and getStyle builds a fresh style by reflection. A lookup for a pair that is not
 * registered returns null.
 */
package mt.ads.base.style

import java.util.HashMap

class NativeAdStyleFactory {
    enum class NativeStyleType {
        BANNER,
        SMALL_TEMPLATE,
        MEDIUM_TEMPLATE,
        DIALOG,
    }
    companion object {
        private val TAG = "ADViewFactory"
        val styleClasses: MutableMap<Int, Map<Int, Class<out INativeAdStyle>>> = mutableMapOf()

        /**
         * 注册样式类
         * @param map HashMap<Int, HashMap<Int, Class<out INativeAdStyle>>>
         */
        fun registerStyleClass(map: Map<Int, Map<Int, Class<out INativeAdStyle>>>) {
            // putAll replaces the whole inner map for an ad type that is already present, so a
            // later call for that type drops its earlier styles rather than merging.
            styleClasses.putAll(map)
        }
        /**
         * 创建样式实例
         * @param adType Int
         * @param styleType Int
         * @return INativeAdStyle?
         */
        fun getStyle(adType: Int, styleType: Int): INativeAdStyle? {
            // newInstance needs an accessible no-argument constructor on the registered class, and
            // each call returns a new object.
            return styleClasses.get(adType)?.get(styleType)?.newInstance()
        }
    }
}
