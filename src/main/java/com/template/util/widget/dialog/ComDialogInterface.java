/*
 * Contract for wrapped dialogs: the underlying Dialog, show and dismiss control, and OK and cancel
 * codes.
 */
package com.template.util.widget.dialog;

import android.app.Dialog;

public interface ComDialogInterface {
    
    public static final int OP_OK = 0;
    
    public static final int OP_CANCEL = 1;
    
    public Dialog getDialog();

    public void show();

    public void dismiss();

    public boolean isShowing();
}
