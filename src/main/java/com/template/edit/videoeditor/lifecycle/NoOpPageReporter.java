/*
 * PageReporter whose resume and pause calls do nothing.
 */
package com.template.edit.videoeditor.lifecycle;

import android.app.Activity;

public class NoOpPageReporter implements PageReporter {
    @Override
    public void onPageResume(Activity activity) {

    }

    @Override
    public void onPagePause(Activity activity) {

    }
}
