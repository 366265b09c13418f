/*
 * Wraps an Android Dialog holding a progress bar, a text label and a cancel view. It is sized to
 * half the screen width in landscape and 80 percent otherwise, and back presses or outside touches
 * cannot close it. The constructor inflates the layout and caches its views. setProgress rebuilds
 * the label from the stored message plus the percentage, and the chainable message setters replace
 * that stored message. BiugoFakeProgressDialog extends it and drives setProgress from a timer.
 */
package com.template.util.widget.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.template.util.R;

public class BiugoProgressDialog implements BiDialogInterface {

    private Dialog mDialog;
    private Activity mContext;
    private CharSequence mMessage;
    private ProgressBar mProgressBar;
    private TextView mMessageTv;
    private View mCancelBtn;

    public BiugoProgressDialog(Activity context) {
        this(context, null);
    }

    public BiugoProgressDialog(Activity context, String title) {
        this.mDialog = new Dialog(context, R.style.com_dialog);
        this.mContext = context;
        mDialog.setContentView(R.layout.biugo_progress_dialog_layout);
        // The message always starts as the loading string until setMessage replaces it.
        mMessage = context.getText(R.string.loading);
        //width
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandscape = false;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }
        DisplayMetrics dm = new DisplayMetrics();
        mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams attributes = mDialog
                .getWindow().getAttributes();
        // For example, a 2400-pixel-wide landscape display gives a 1200-pixel dialog.
        double adapterPx = isLandscape ? 0.5 : 0.8;
        attributes.width = (int) (dm.widthPixels * adapterPx);

        mDialog.getWindow().setAttributes(attributes);

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mCancelBtn = mDialog.findViewById(R.id.progress_cancle);
        mMessageTv = mDialog.findViewById(R.id.progress_tv);
        mProgressBar = mDialog.findViewById(R.id.progress_pb);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // Prints message, value and percent sign back to back: "Loading" and 7 give "Loading7%".
        mMessageTv.setText(String.format("%s%d%s", mMessage, progress, "%"));
    }

    public BiugoProgressDialog setMessage(CharSequence message) {
        // Null or empty text leaves the current label and prefix untouched.
        if (!TextUtils.isEmpty(message)) {
            mMessageTv.setText(message);
            mMessageTv.setVisibility(View.VISIBLE);
            this.mMessage = message;
        }
        return this;
    }

    public BiugoProgressDialog setMessage(int resId) {
        mMessageTv.setText(resId);
        mMessageTv.setVisibility(View.VISIBLE);
        // Reading back the view's text turns the resource id into the string used as the progress
        // prefix.
        mMessage = mMessageTv.getText().toString();
        return this;
    }

    public BiugoProgressDialog setOnCancelClickListener(View.OnClickListener listener) {
        // Only sets the listener; the cancel view keeps whatever visibility the layout gives it.
        mCancelBtn.setOnClickListener(listener);
        return this;
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void show() {
        // Skips showing while the activity is finishing; any exception from Dialog.show reaches
        // the caller.
        if (mContext != null && !mContext.isFinishing()) mDialog.show();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
