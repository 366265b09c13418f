/*
 * Sends page resume and pause events to the Hiido statistics SDK, resuming with a 0L argument and
 * pausing with its REPORT_ON_FUTURE_RESUME option.
 */
package com.template.edit.videoeditor.lifecycle;

import android.app.Activity;

import com.yy.hiidostatis.api.HiidoSDK;

public class HiidoPageReporter implements PageReporter {

    @Override
    public void onPageResume(Activity activity) {
        HiidoSDK.instance().onResume(0L,  activity);
    }

    @Override
    public void onPagePause(Activity activity) {
        HiidoSDK.instance().onPause(activity, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
    }
}
