package com.template.list.edit

import java.io.Serializable

/**
 * Id of one server render job, as the post answers it and as the push request sends it back.
 */
data class MaterialVideoMergeResId(val id: Long) : Serializable
