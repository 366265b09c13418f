package com.template.edit.videoeditor.event

import tv.athena.core.sly.SlyMessage

/**
 * Memory figures for the debug memory panel: available memory in MB, total memory in GB.
 */
class MemoryShowEvent(val availableMemory: Long, val totalMemory: Float) : SlyMessage
