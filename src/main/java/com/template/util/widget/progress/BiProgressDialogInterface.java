/*
 * Extends the dialog contract with a percentage progress setter plus message and cancel-listener
 * setters. Those setters return the same interface, so calls can be chained.
 */
package com.template.util.widget.progress;

import android.view.View;

public interface BiProgressDialogInterface extends BiDialogInterface {

    void setProgress(int progress);

    BiProgressDialogInterface setMessage(CharSequence message);

    BiProgressDialogInterface setMessage(int resId);

    BiProgressDialogInterface setOnCancelClickListener(View.OnClickListener listener);
}
