package com.template.list.edit

import java.io.Serializable

/**
 * What a finished local export hands to the result page.
 */
data class ExportSuccessParam(val videoPath: String) : Serializable
