/*
 * Wraps a non-cancelable Android Dialog that shows a progress bar, a text label, a cancel view and
 * an ad container, sized to a fraction of the screen width. The constructor inflates the layout,
 * sets the window width and looks up the views once, and every later setter writes into those
 * views. The current message is kept in a field so setProgress can rebuild the label as the
 * message followed by the percentage. The message setters update that field. show checks for a
 * finishing activity, while dismiss and isShowing pass straight through to the Dialog.
 */
package com.template.util.widget.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.template.util.R;

import tv.athena.klog.api.KLog;

public class BiugoAnimationProgressDialog implements BiProgressDialogInterface {

    private static final int ANIMATION_LOOP_START_FRAME = 89;
    private Dialog mDialog;
    private Activity mContext;
    private View mCancelBtn;
    private ViewGroup adContainer;
    private TextView mMessageTv;
    private ProgressBar mProgressBar;
    // Use Message Record, in order to get progress
    private CharSequence mMessage;

    public BiugoAnimationProgressDialog(Activity context) {
        // Starts with the default loading text as the message.
        this(context, null);
    }

    public BiugoAnimationProgressDialog(Activity context, String title) {
        this.mDialog = new Dialog(context, R.style.com_dialog);
        this.mContext = context;
        mDialog.setContentView(R.layout.biugo_progress_dialog_animation_layout);
        // A null or empty title falls back to the R.string.loading text.
        if (!TextUtils.isEmpty(title)) {
            mMessage = title;
        } else {
            mMessage = context.getText(R.string.loading);
        }
        //width
        int orientation = context.getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including undefined, keeps the portrait width
        // ratio.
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
        // Landscape uses half the display width and anything else uses 80 percent; for example, a
        // 1080-pixel-wide portrait display gives an 864-pixel dialog.
        double adapterPx = isLandscape ? 0.5 : 0.8;
        attributes.width = (int) (dm.widthPixels * adapterPx);

        mDialog.getWindow().setAttributes(attributes);

        // Neither back presses nor outside touches close the dialog, so closing it is left to
        // code, such as a cancel listener that calls dismiss().
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mCancelBtn = mDialog.findViewById(R.id.progress_cancle);
        mMessageTv = mDialog.findViewById(R.id.progress_tv);
        mProgressBar = mDialog.findViewById(R.id.progress_pb);
        adContainer = mDialog.findViewById(R.id.ad_container);
    }

    @Override
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // The label joins message, number and percent sign with no separator: message "Loading"
        // and progress 42 give "Loading42%".
        mMessageTv.setText(String.format("%s%d%s", mMessage, progress, "%"));
    }

    @Override
    public BiProgressDialogInterface setMessage(CharSequence message) {
        // Null or empty text is ignored, so both the label and the stored prefix stay unchanged.
        if (!TextUtils.isEmpty(message)) {
            mMessageTv.setText(message);
            mMessageTv.setVisibility(View.VISIBLE);
            this.mMessage = message;
        }
        return this;
    }

    @Override
    public BiProgressDialogInterface setMessage(int resId) {
        mMessageTv.setText(resId);
        mMessageTv.setVisibility(View.VISIBLE);
        // Reads the resolved text back from the view so that later progress labels reuse the
        // resource string as their prefix.
        mMessage = mMessageTv.getText().toString();
        return this;
    }

    /**
     * show cancel button if click listener isn't null
     */
    @Override
    public BiProgressDialogInterface setOnCancelClickListener(View.OnClickListener listener) {
        if (listener == null) {
            mCancelBtn.setVisibility(View.GONE);
        } else {
            mCancelBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Exposes the container from the layout so callers can place their own views inside the
     * dialog.
     */
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void show() {
        // Skips showing when the activity is finishing. Anything thrown by show() is passed to
        // KLog.e instead of propagating.
        if (mContext != null && !mContext.isFinishing()) {
            try {
                mDialog.show();
            } catch (Throwable throwable) {
                KLog.e("BiugoProgressDialog", "Show Dialog Error!", throwable);
            }

        }
    }

    @Override
    public void dismiss() {
        // Unlike show(), this has no activity check and goes straight to Dialog.dismiss().
        mDialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
