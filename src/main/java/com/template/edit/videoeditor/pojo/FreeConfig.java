/*
 * Holds one setting that Gson fills from the JSON key watchMaterialVideo, defaulting to 0.
 */
package com.template.edit.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// 为免广告的配置
public class FreeConfig  implements Serializable{
    @SerializedName("watchMaterialVideo")
    public int video = 0;
    public FreeConfig(int video) {
        this.video = video;
    }

}
