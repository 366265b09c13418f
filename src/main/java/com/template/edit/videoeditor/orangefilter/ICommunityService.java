/*
 * Contract that returns a VideoDto string for a memory id and resource id.
 */
package com.template.edit.videoeditor.orangefilter;

import android.support.annotation.Keep;

@Keep
public interface ICommunityService {

    String getVideoDto(String memoryId, long resId);
}
