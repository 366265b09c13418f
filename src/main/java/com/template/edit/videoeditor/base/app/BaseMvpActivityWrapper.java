/*
 * Reports each resume and pause of an MVP activity to PageReportHelper, on top of the presenter
 * forwarding done by BaseMvpActivity. onCreate adds nothing.
 */
package com.template.edit.videoeditor.base.app;

import android.os.Bundle;

import com.template.edit.videoeditor.base.mvp.BaseMvpActivity;
import com.template.edit.videoeditor.base.mvp.MvpView;
import com.template.edit.videoeditor.base.mvp.Presenter;
import com.template.edit.videoeditor.lifecycle.PageReportHelper;

public abstract class BaseMvpActivityWrapper<P extends Presenter<V>, V extends MvpView> extends BaseMvpActivity<P, V> {

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super, so the presenter's onResume and the base kick-off check have already
        // happened.
        PageReportHelper.reportResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageReportHelper.reportPause(this);
    }
}
