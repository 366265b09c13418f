package com.template.edit.videoeditor.component;

import android.support.v4.app.DialogFragment;

/**
 * A component shown as a dialog over the editing screens.
 */
public class BasePopupComponent extends DialogFragment {

    /** Closes the dialog, also after the host saved its state. */
    public void hide() {
        dismissAllowingStateLoss();
    }
}
