/*
 * Abstract base for editor popups built on a dialog fragment. Each instance is registered with Sly
 * from onCreate until onDestroy. It makes sure a dialog exists before the parent's
 * onActivityCreated runs, then allows state loss. After any dismissal it calls the optional
 * OnDismissListener. It detaches its view from the parent when the view is destroyed, and it
 * offers a helper for immersive fullscreen.
 */
package com.template.edit.videoeditor.component;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.template.util.log.MLog;
import com.template.util.widget.dialog.BaseDialogFragment;

public abstract class PopupComponent extends BaseDialogFragment implements ImportHandler {
    private boolean allowStateLoss = false;

    public interface OnDismissListener {
        void onDismissed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // DialogFragment builds its dialog in onGetLayoutInflater, so calling it when no dialog
        // exists yet lets super.onActivityCreated find one.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        setAllowStateLoss(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv.athena.core.sly.Sly.Companion.register(this);
    }

    @Override
    public void onDestroy() {
        tv.athena.core.sly.Sly.Companion.unregister(this);
        super.onDestroy();

    }

    private OnDismissListener dismissListener;


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the parent's dismissal handling, for every dismissal path including hide.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    public void hide() {
        // Allowing state loss lets the popup close even after the host has saved its state, where
        // a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        try {
            // The view is removed from its parent before the parent's teardown. Any Throwable
            // raised here or by super is logged instead of crashing.
            if (getView() != null && (ViewGroup) getView().getParent() != null) {
                ((ViewGroup) getView().getParent()).removeView(getView());
            }
            super.onDestroyView();
        } catch (Throwable e) {
            MLog.error("PopupComponent", e);
        }
    }

    public void setAllowStateLoss(boolean allowStateLoss) {
        this.allowStateLoss = allowStateLoss;
    }

    /**
     * make the Dialog fullscreen
     */
    protected void setFullScreenFlags() {
        // Does nothing until the dialog and its window exist, so call it once the dialog has been
        // created.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // API 19 is where the immersive sticky flag became available; older versions get only
            // the window fullscreen flag.
            if (Build.VERSION.SDK_INT >= 19) {
                getDialog().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                // Set the content to appear under the system bars so that the
                                // content doesn't resize when the system bars hide and show.
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                // Hide navigation bar
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                // Hide nav bar and stay hidden
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );

            }

        }

    }

}
