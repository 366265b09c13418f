/*
 * Gson-mapped export settings whose bitrate is adjusted by purchase state at read time.
 */
package com.template.edit.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import mt.service.billing.IBillingProxyService;
import tv.athena.core.axis.Axis;

public class VideoOutputBean implements Serializable {

    @SerializedName("bps")
    public int bps;
    @SerializedName("type")
    public String type;
    @SerializedName("duration")
    public int duration;

    //获取最终的导出BPS
    public int getFinalExportBps() {
        IBillingProxyService iBillingProxyService = Axis.Companion.getService(IBillingProxyService.class);
        if (iBillingProxyService != null && iBillingProxyService.isPurchased()) {
            return bps * 2;
        } else {
            return (int) (bps * 0.8);
        }
    }
}
