/*
 * Every way of showing a tip ends in showToast(Context, String), which drops a null context or an
 * empty message and otherwise shows a short toast on the application context. The other methods
 * only pass their text along, and the input-named ones do so through reportEmptyInput.
 */
package com.template.edit.videoeditor.report;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the editor's tips to the user as toasts. A host may plug in a subclass through
 * VideoEditOptions.toastSrvClass.
 */
public class ToastReporter {

    /**
     * The resource is resolved on the given context before the text path runs; a null context
     * shows nothing and reads no resource.
     */
    public void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            // Built on the application context, so the toast does not hold the passed context,
            // such as an activity, while it shows.
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastMessage(Context context, String message) {
        showToast(context, message);
    }

    public void report(Context context, String message) {
        showToast(context, message);
    }

    public void showTip(Context context, String tip) {
        showToast(context, tip);
    }

    /** An input of the template (named by its title) was left empty. */
    public void reportEmptyInput(Context context, String title) {
        // Only the title itself is shown, so an empty title shows nothing.
        showToast(context, title);
    }

    public void reportMissingInput(Context context, String title) {
        reportEmptyInput(context, title);
    }

    public void reportMissing(Context context, String title) {
        reportEmptyInput(context, title);
    }

    public void showEmptyInputToast(Context context, String title) {
        reportEmptyInput(context, title);
    }

    public void showEmptyInputTip(Context context, String title) {
        reportEmptyInput(context, title);
    }

    public void showInputToast(Context context, String title) {
        reportEmptyInput(context, title);
    }
}
