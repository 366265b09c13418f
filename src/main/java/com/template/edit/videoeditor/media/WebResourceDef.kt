/*
 * Holds a fixed table from local asset file names, mostly model and data files, to the remote
 * addresses they can be downloaded from. It sits in a companion object, so callers read it without
 * an instance and all share one read-only map.
 */
package com.template.edit.videoeditor.media

class WebResourceDef {
    companion object {

        /**
         * Keys are bare file names with their extension; a name not listed gives null from get, so
         * callers must handle a missing entry.
         */
        val NORMAL_ASSET_MAP = mapOf<String, String>(
            "portrait_seg_t_net.vnmodel" to "http://models.cdn.example/lite/admin/file/1567676881.vnmodel",
            "portrait_seg_m_net.vnmodel" to "http://models.cdn.example/lite/admin/file/1567676880.vnmodel",
            "cache_seg.dat0" to "http://models.cdn.example/lite/admin/file/1571038556.dat0",
            "cache_seg.dat1" to "http://models.cdn.example/lite/admin/file/1571038563.dat1",
            "venus_skysegment.vnmodel" to "http://models.cdn.example/lite/admin/file/1578648376.vnmodel",
            "venus_hair.vnmodel" to "http://models.cdn.example/lite/admin/file/1577968554.vnmodel",
            "venus_clothes.vnmodel" to "http://models.cdn.example/lite/admin/file/1577954859.vnmodel",
            "M_SenseME_Hand.model" to "http://models.cdn.example/lite/admin/file/1571038500.model",
            "venus_plam_arm.vnmodel" to "http://models.cdn.example/lite/admin/file/1593763561jKOamSgR.vnmodel",
            "venus_plam_landmark.vnmodel" to "http://models.cdn.example/lite/admin/file/1593763567axgMLylP.vnmodel",
            "venus_plam_print.vnmodel" to "http://models.cdn.example/lite/admin/file/1593763573vYVjSDPo.vnmodel",
        )

    }

}
