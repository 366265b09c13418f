/*
 * Contract for reporting an Activity's page resume and pause.
 */
package com.template.edit.videoeditor.lifecycle;

import android.app.Activity;

public interface PageReporter {

    void onPageResume(Activity activity);

    void onPagePause(Activity activity);

}
