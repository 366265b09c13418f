package com.elbelix.template

import com.template.edit.videoeditor.bean.VideoExportBean
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper

/**
 * What ExportVideoViewModel.export needs for one export: the preview's filter session and the
 * export settings.
 */
class ExportConfig(val filter: PlayerFilterSessionWrapper, val config: VideoExportBean)
