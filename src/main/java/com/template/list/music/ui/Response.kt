package com.template.list.music.ui

import android.support.annotation.Keep

/**
 * The music API's answer to a registration (VideoUploadApi.uploadAttachment): code 0 is success.
 * code starts at -1 like HttpResult's, so an answer without one is no success.
 */
@Keep
class Response(val code: Int = -1)
