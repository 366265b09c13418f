/*
 * Minimal contract for a wrapped Android Dialog: expose it, show, dismiss and query whether it is
 * showing.
 */
package com.template.util.widget.progress;

import android.app.Dialog;

public interface BiDialogInterface {

    Dialog getDialog();

    void show();

    void dismiss();

    boolean isShowing();

}
