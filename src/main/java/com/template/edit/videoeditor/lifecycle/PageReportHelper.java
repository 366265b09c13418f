/*
 * Static entry point that forwards page resume and pause to one PageReporter, set to
 * HiidoPageReporter when the class loads; PageReportMarker is an empty marker interface.
 */
package com.template.edit.videoeditor.lifecycle;

import android.app.Activity;

public class PageReportHelper {
    private static PageReporter reporter;

    static {
        reporter = new HiidoPageReporter();
    }

    public interface PageReportMarker {
    }


    public static void reportResume(Activity activity) {
        reporter.onPageResume(activity);
    }

    public static void reportPause(Activity activity) {
        reporter.onPagePause(activity);
    }
}
