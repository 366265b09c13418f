/*
 * Gson-mapped int flags, ad and lockExport, which stay 0 when the JSON omits them.
 */
package com.template.edit.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayWithoutPayConfig implements Serializable {
    @SerializedName("ad")
    public int ad = 0;
    @SerializedName("lockExport")
    public int lockExport = 0;
}
