/*
 * Wraps one AlertDialog.Builder and one current Dialog behind a family of show methods for
 * progress, OK, OK/Cancel, countdown, input and popup-list dialogs, each tied to a weakly held
 * Context. Most overloads fill in defaults and forward to a fuller version. Each full version
 * first runs checkActivityValid, dismisses the dialog that is showing, then builds a new dialog
 * into mDialog and shows it. The AlertDialog-based versions then set a layout and look up views by
 * id. Button handlers close the dialog held in mDialog and report to the caller's listener
 * interface, while dismissDialog and dismissDialogHideIME close it from outside.
 */
package com.template.util.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.template.util.R;
import com.template.util.SpannableUtils;
import com.template.util.log.MLog;
import com.template.util.widget.ButtonItem;
import com.template.util.widget.dialog.CommonPopupDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.athena.util.KeyboardUtils;
import tv.athena.util.valid.BlankUtil;

/**
 * @File DialogLinkManager
 * @Description 提示信息Dialog, 链接管理
 *
 */
public class DialogLinkManager {

    private static final String TAG = "DialogLinkManager";
    /**
     * Holds one current dialog at a time. Each show method checks the context, dismisses the
     * dialog already showing, builds a new one into mDialog and wires its buttons. The click
     * handlers read mDialog at click time, so they act on whatever dialog the field holds then.
     */
    public AlertDialog.Builder mBuilder;
    /**
     * Held weakly so the manager does not itself keep an Activity reachable. Every use calls get()
     * again because the referent can be cleared at any time. checkActivityValid and dismissDialog
     * treat a cleared referent as a reason to do nothing.
     */
    public WeakReference<Context> mContext;
    public Dialog mDialog;
    /**
     * When true, showProgressDialog builds a fresh dialog on every call instead of reusing the one
     * already in mDialog.
     */
    private boolean mReCreate = true;


    /**
     * Creates a dialog up front so mDialog is non-null from the start. The show methods call
     * mDialog.isShowing() without a null check and depend on this.
     */
    public DialogLinkManager(Context context) {
        mContext = new WeakReference<Context>(context);
        mBuilder = new AlertDialog.Builder(context);
        mDialog = mBuilder.create();
    }

    /**
     * Logs and returns false when no dialog should be shown: the context was collected, the
     * current dialog has no window, the Activity is finishing, or, on API 17 and up, the Activity
     * is destroyed. The SDK check comes first in the last condition, so isDestroyed, which exists
     * only from API 17, is never reached on older devices. A non-Activity context passes the last
     * two checks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        if (mContext == null || mContext.get() == null) {
            MLog.warn(TAG, "Fragment " + this + " not attached to Activity");
            return false;
        }

        if (mDialog != null && mDialog.getWindow() == null) {
            MLog.warn(TAG, "window null");
            return false;
        }
        if (mContext.get() instanceof Activity && ((Activity) mContext.get()).isFinishing()) {
            MLog.warn(TAG, "activity is finishing");
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && mContext.get() instanceof Activity
                && ((Activity) mContext.get()).isDestroyed()) {
            MLog.warn(TAG, "activity is isDestroyed");
            return false;
        }

        return true;
    }

    /**
     * Reports on whatever dialog mDialog holds at the moment, including one built by a different
     * show method.
     */
    public boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Returns an id only for a showing CommonPopupDialog, such as one built by the
     * showCommonPopupDialog overload that takes an id. A dialog of any other type, or one that is
     * hidden, yields 0.
     */
    public int getShowingDialogId() {
        if (mDialog.isShowing() && mDialog instanceof CommonPopupDialog) {
            return ((CommonPopupDialog) mDialog).getId();
        }

        return 0;
    }

    /**
     * Uses hide() rather than dismiss(), so the dialog object keeps its window and content while
     * isShowing() turns false. The next show method dismisses and replaces it in any case.
     */
    public void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.hide();
        }
    }

    /**
     * Returns quietly when the context is gone or the dialog has no window. For an Activity
     * context the dismiss is skipped while the Activity is finishing; other contexts always
     * dismiss once the window check passes.
     */
    public void dismissDialog() {
        if (mContext == null || mContext.get() == null) {
            return;
        }
        if (mDialog != null && mDialog.getWindow() != null) {
            if (mContext.get() instanceof Activity) {
                if (!((Activity) mContext.get()).isFinishing()) {
                    mDialog.dismiss();
                }
            } else {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Progress dialog with touch-outside and back-press cancelling both off and no dismiss
     * listener, reached through the two overloads below.
     */
    public void showProgressDialog(CharSequence text) {
        showProgressDialog(text, false);
    }

    public void showProgressDialog(CharSequence text, boolean cancelOnTouchOutside) {
        showProgressDialog(text, cancelOnTouchOutside, null);
    }

    /**
     * Forwards with cancelable set to false.
     */
    public void showProgressDialog(CharSequence text, boolean cancelOnTouchOutside,
                                   DialogInterface.OnDismissListener listener) {
        showProgressDialog(text, cancelOnTouchOutside, false, listener);
    }

    public void showProgressDialog(CharSequence text, boolean cancelOnTouchOutside, boolean cancelable,
                                   DialogInterface.OnDismissListener listener) {

        // When the context cannot host a dialog, this returns without showing anything and leaves
        // the current dialog untouched. The caller gets no signal apart from the log line.
        if (!checkActivityValid()) {
            MLog.info(TAG, "showProgressDialog ActivityInvalid");
            return;
        }
        // The dialog still showing is dismissed first so it does not stay on screen under the new
        // one. Any dismiss listener it carries fires at this point.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // With mReCreate false, the previous dialog object is reused together with its old dismiss
        // listener. The null check below still guarantees an instance.
        if (mReCreate) {
            mDialog = mBuilder.create();
        }
        if (mDialog == null) {
            mDialog = mBuilder.create();
        }

        mDialog.setCancelable(cancelable);
        // Called after setCancelable. In Dialog, passing true here also makes the dialog
        // cancelable, so a true touch-outside flag overrides cancelable false.
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (mContext != null) {
            mDialog.show();
        }
        // Set after show() because AlertDialog installs its own layout when first shown, and that
        // would replace content set earlier. Every AlertDialog-based method here uses the same
        // show-then-setContentView order.
        mDialog.setContentView(R.layout.layout_progress_link_dialog);
        TextView tv_tip = (TextView) mDialog.findViewById(R.id.tv_tip);
        tv_tip.setText(text);
        if (listener != null) {
            mDialog.setOnDismissListener(listener);
        }
    }

    /**
     * 根据onCancel方法判断，点击取消的话onCancel收到回调
     */
    @Deprecated
    public void showOkCancelDialog(CharSequence message, boolean cancelOnTouchOutside,
                                   OkCancelDialogListener listener) {
        // Supplies fixed default labels for the left and right buttons. The one flag controls both
        // back-press and touch-outside cancelling.
        showOkCancelDialog(message, "确定", "取消", cancelOnTouchOutside, listener);
    }

    /**
     * 根据onCancel方法判断，点击取消的话onCancel收到回调
     */
    @Deprecated
    public void showOkCancelDialog(CharSequence message, CharSequence leftMessage, CharSequence rightMessage,
                                   OkCancelDialogListener listener) {
        // Touch-outside and back-press cancelling are both enabled.
        showOkCancelDialog(message, leftMessage, rightMessage, true, listener);
    }

    /**
     * 根据onCancel方法判断，点击取消的话onCancel收到回调
     */
    @Deprecated
    public void showOkCancelDialog(CharSequence message, CharSequence leftMessage,
                                   int leftColor, String rightMessage,
                                   int rightColor, boolean cancelOnTouchOutside,
                                   OkCancelDialogListener listener) {
        // The single cancelOnTouchOutside flag is passed as both cancelAble and cancelTouchOutside
        // of the colour variant.
        showOkCancelColorDialog(message, leftMessage, leftColor, rightMessage,
                rightColor, cancelOnTouchOutside, cancelOnTouchOutside, listener);
    }

    /**
     * 根据onCancel方法判断，点击取消的话onCancel收到回调
     */
    @Deprecated
    public void showOkCancelDialog(CharSequence message, CharSequence leftMessage,
                                   CharSequence rightMessage,
                                   boolean cancelOnTouchOutside,
                                   final OkCancelDialogListener listener) {

        if (!checkActivityValid()) {
            MLog.info(TAG, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // A fresh dialog is built on every call, so click handlers from an earlier dialog are not
        // carried over.
        mDialog = mBuilder.create();
        // In this variant cancelOnTouchOutside also drives back-press cancelling.
        mDialog.setCancelable(cancelOnTouchOutside);
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialog.show();


        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_dialog);
        final TextView messageText = (TextView) window.findViewById(R.id.message);
        // Null or empty text keeps whatever the layout defines, so callers can pass null to get
        // the layout defaults. Most variants below follow the same pattern.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(leftMessage)) {
            btn_ok.setText(leftMessage);
        }

        // The left button is the OK action. It dismisses first, so onOk may open another dialog
        // through this manager, and that dialog then replaces mDialog.
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        final TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(rightMessage)) {
            btn_cancel.setText(rightMessage);
        }

        // The right button dismisses and reports onCancel. Back press or touch outside close the
        // dialog without calling either listener method.
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 根据onCancel方法判断，点击取消的话onCancel收到回调
     */
    @Deprecated
    public void showOkCancelColorDialog(CharSequence message, CharSequence ok, int ok_color,
                                        String cancel, int cancel_color,
                                        boolean cancelAble, boolean cancelTouchOutside, final OkCancelDialogListener listener) {

        if (!checkActivityValid()) {
            MLog.info(TAG, "showOkCancelColorDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelTouchOutside);
        mDialog.show();

        Window window = mDialog.getWindow();
        // Message and labels are set even when null, unlike the plain variant. A null value
        // therefore clears the layout's text instead of keeping it.
        window.setContentView(R.layout.layout_ok_cancel_color_link_dialog);
        final TextView messageText = (TextView) window.findViewById(R.id.message);
        messageText.setText(message);
        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        // A colour of 0 leaves the layout's text colour unchanged. Any other int is used as an
        // ARGB colour; for example, 0xFFFF0000 gives opaque red.
        if (ok_color != 0) {
            btn_ok.setTextColor(ok_color);
        }
        btn_ok.setText(ok);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        final TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (cancel_color != 0) {
            btn_cancel.setTextColor(cancel_color);
        }
        btn_cancel.setText(cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 根据onCancel方法判断，点击取消的话onCancel收到回调
     */
    public void showOkCancelDialog(CharSequence message, CharSequence ok,
                                   CharSequence cancel,
                                   boolean cancelAble, boolean cancelTouchOutside,
                                   final OkCancelDialogListener listener, boolean center) {

        if (!checkActivityValid()) {
            MLog.info(TAG, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelTouchOutside);
        // Runs on the fresh dialog's window before show(). It replaces the default background with
        // an empty BitmapDrawable so only the layout's own background is drawn.
        mDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        mDialog.show();

        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_color_link_dialog);
        final TextView messageText = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
        // center true centres the message both ways. false aligns it left while keeping it
        // vertically centred.
        if (center) {
            messageText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            btn_ok.setText(ok);
        }
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        final TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            btn_cancel.setText(cancel);
        }
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 带倒计时的确定取消弹窗，倒计时结束时关闭弹窗并回调onTimeout
     */
    public void showOkCancelDialog(CharSequence message, CharSequence ok,
                                   final CharSequence cancel,
                                   boolean cancelAble, boolean cancelTouchOutside,
                                   final OkCancelTimeoutDialogListener listener, boolean center, final int countDownTimes) {
        // Builds the ordinary OK/Cancel dialog first and then decorates its cancel button. An
        // OkCancelTimeoutDialogListener is also an OkCancelDialogListener, so the same object
        // receives all three callbacks.
        showOkCancelDialog(message, ok, cancel, cancelAble, cancelTouchOutside, listener, center);

        // Looked up from the dialog just built. A countDownTimes of 0 or less skips the countdown
        // completely and leaves a plain OK/Cancel dialog.
        final TextView cancelTextView = (TextView) mDialog.getWindow().findViewById(R.id.btn_cancel);
        if (countDownTimes > 0) {
            // Captures the dialog this countdown belongs to, for the identity check inside run().
            final Dialog dialog = mDialog;
            final Runnable countDownTask = new Runnable() {
                // A per-runnable counter, so each countdown keeps its own remaining count.
                private int mCountDownTimes = countDownTimes;

                @Override
                public void run() {
                    // The task reads itself back from the view tag in order to re-post. The tag is
                    // set to this same task before the first post.
                    Runnable runnable = (Runnable) cancelTextView.getTag();
                    // Stops once another dialog has taken this one's place.
                    if (mDialog != dialog) {
                        return;
                    }
                    // Trace for countDownTimes 3: the label first shows the cancel text plus (3).
                    // After one second the count is 2 and the label shows (2); after two seconds
                    // it shows (1). After three seconds the count reaches 0, so the dialog is
                    // dismissed and onTimeout fires, while onCancel is not called.
                    mCountDownTimes--;
                    if (mCountDownTimes > 0) {
                        cancelTextView.setText(cancel + "(" + mCountDownTimes + ")");
                        cancelTextView.postDelayed(runnable, 1000);
                    } else {
                        mDialog.dismiss();
                        if (listener != null) {
                            listener.onTimeout();
                        }
                    }
                }
            };
            // The initial label shows the full count before the first one-second tick.
            cancelTextView.setText(cancel + "(" + countDownTimes + ")");
            cancelTextView.setTag(countDownTask);
            cancelTextView.postDelayed(countDownTask, 1000);
            // When the button leaves the window, as happens when the dialog is dismissed by a
            // button or by back press, the pending tick is removed so the countdown stops
            // re-posting.
            cancelTextView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    cancelTextView.removeCallbacks(countDownTask);
                }
            });

        }

    }


    public void showContentMessageOkCancelDialog(CharSequence message, CharSequence ok,
                                                 CharSequence cancel,
                                                 boolean cancelAble, boolean cancelTouchOutside,
                                                 final OkCancelDialogListener listener) {
        showContentMessageOkCancelDialog(message, ok, cancel, cancelAble, cancelTouchOutside, listener, true);
    }

    /**
     * 根据onCancel方法判断，点击取消的话onCancel收到回调,并且传递一个是否居中的参数
     *
     * @param center             是否居中标志
     */
    public void showContentMessageOkCancelDialog(CharSequence message, CharSequence ok,
                                                 CharSequence cancel,
                                                 boolean cancelAble, boolean cancelTouchOutside,
                                                 final OkCancelDialogListener listener,
                                                 boolean center) {
        if (!checkActivityValid()) {
            MLog.info(TAG, "showNeedCenterOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelTouchOutside);
        mDialog.show();

        Window window = mDialog.getWindow();
        // Uses a layout whose message view has the id message_content rather than message.
        window.setContentView(R.layout.layout_ok_cancel_color_context_link_dialog);
        final TextView messageText = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }

        if (center) {
            messageText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            btn_ok.setText(ok);
        }
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        final TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            btn_cancel.setText(cancel);
        }
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 根据onCancel方法判断，点击取消的话onCancel收到回调
     */
    @Deprecated
    public void showOkCancelDialog(CharSequence message, CharSequence ok,
                                   CharSequence cancel,
                                   boolean cancelAble, boolean cancelTouchOutside,
                                   final OkCancelDialogListener listener) {
        showOkCancelDialog(message, ok, cancel, cancelAble, cancelTouchOutside, listener, true);
    }

    public void showOkCancelFollowDialog(CharSequence title, CharSequence message, CharSequence ok, CharSequence cancel, boolean cancelable,
                                         boolean singleButton, final OkCancelDialogListener listener) {

        if (!checkActivityValid()) {
            MLog.info(TAG, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        // The single cancelable flag controls both back press and touch outside.
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        Window window = mDialog.getWindow();

        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);
        TextView messageText = (TextView) window.findViewById(R.id.message);
        // Title and body are set even when null, which clears the layout text.
        messageText.setText(title);

        TextView messageContent = (TextView) window.findViewById(R.id.message_content);
        messageContent.setText(message);

        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        btn_ok.setText(ok);

        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        final TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        btn_cancel.setText(cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // singleButton hides OK and leaves only the cancel button, which gets a background with
        // both bottom corners. Otherwise each button gets the drawable for its own side. Both
        // click handlers are wired either way.
        if (singleButton) {
            btn_ok.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setBackgroundResource(R.drawable.dialog_btn_color_2bottom_corner);
        } else {
            btn_ok.setVisibility(View.VISIBLE);
            btn_ok.setBackgroundResource(R.drawable.dialog_btn_color_ok_rb_corner);
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setBackgroundResource(R.drawable.dialog_btn_color_cancel_lb_corner);
        }
    }

    public void showTitleMessageOkCancelDialog(CharSequence title, CharSequence message, CharSequence ok,
                                               CharSequence cancel,
                                               boolean cancelAble, boolean cancelTouchOutside,
                                               final OkCancelDialogListener listener) {
        // Forwards with a centred title and a non-clickable message. cancelAble is passed in the
        // parameter slot that feeds setCancelable.
        showTitleMessageClickableOkCancelDialog(title, true, message,
                false, ok, cancel, cancelTouchOutside, cancelAble, listener);
    }

    public void showTitleMessageOkCancelDialog(CharSequence title, CharSequence message, boolean ClickableMessage, CharSequence ok,
                                               CharSequence cancel,
                                               boolean cancelTouchOutside, boolean cancel_on_touch_outsize,
                                               final OkCancelDialogListener listener) {


        if (!checkActivityValid()) {
            MLog.info(TAG, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        // The parameter named cancel_on_touch_outsize feeds setCancelable, and cancelTouchOutside
        // feeds setCanceledOnTouchOutside.
        mDialog.setCancelable(cancel_on_touch_outsize);
        mDialog.setCanceledOnTouchOutside(cancelTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);

        TextView messageText = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            messageText.setText(title);
        }

        TextView messageTextContent = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(message)) {
            messageTextContent.setText(message);
        }
        // LinkMovementMethod makes ClickableSpans in the message respond to taps. It has an effect
        // only when the message carries such spans.
        if (ClickableMessage) {
            messageTextContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            btn_ok.setText(ok);
        }
        // Labels longer than 4 characters get a text size chosen by screen width. For example, a
        // 6-character label gets 14sp on a 480-pixel-wide screen and 16sp on a 720-pixel one. A
        // label of 4 characters or fewer keeps the layout's size, and without a live context 16sp
        // is used.
        if (ok != null && ok.length() > 4) {
            if (mContext != null && mContext.get() != null) {
                if (mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click does nothing and the dialog stays open, because
                // the dismiss sits inside the listener check. The cancel button below behaves the
                // same way.
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onOk();
                }
            }
        });

        final TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            btn_cancel.setText(cancel);
        }
        if (cancel != null && cancel.length() > 4) {
            if (mContext != null && mContext.get() != null) {
                if (mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onCancel();
                }
            }
        });
    }

    public void showTitleMessageClickableOkCancelDialog(CharSequence title, boolean CenterTitle, CharSequence message,
                                                        boolean ClickableMessage, CharSequence ok, CharSequence cancel,
                                                        boolean cancelTouchOutside, boolean cancel_on_touch_outsize,
                                                        final OkCancelDialogListener listener) {

        if (!checkActivityValid()) {
            MLog.info(TAG, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        mDialog.setCancelable(cancel_on_touch_outsize);
        mDialog.setCanceledOnTouchOutside(cancelTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);

        TextView messageText = (TextView) window.findViewById(R.id.message);
        // CenterTitle true applies Gravity.CENTER. false aligns the title left and centres it
        // vertically.
        if (CenterTitle) {
            messageText.setGravity(Gravity.CENTER);
        } else {
            messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        messageText.setText(title);

        TextView messageTextContent = (TextView) window.findViewById(R.id.message_content);
        messageTextContent.setText(message);
        if (ClickableMessage) {
            messageTextContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // ok and cancel are required to be non-null here because length() is called on them
        // directly. A null title or message clears the text.
        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        btn_ok.setText(ok);
        if (ok.length() > 4) {
            if (mContext != null && mContext.get() != null) {
                if (mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        // Unlike showTitleMessageOkCancelDialog, the dialog is dismissed here even when the
        // listener is null.
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        final TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        btn_cancel.setText(cancel);
        if (cancel.length() > 4) {
            if (mContext != null && mContext.get() != null) {
                if (mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void showInputDialog(@LayoutRes int layoutId, CharSequence title, CharSequence description, final CharSequence initialText,
                                CharSequence hint, String okText, boolean cancelOnTouchOutside,
                                final boolean autoShowIme, final boolean autoHideIme,
                                final InputDialogListener listener, boolean showExit) {

        if (!checkActivityValid()) {
            MLog.info(TAG, "showInputDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        // cancelOnTouchOutside is passed only to setCancelable. false therefore blocks both back
        // press and touch outside, while true leaves touch-outside behaviour at the dialog's
        // default.
        mDialog.setCancelable(cancelOnTouchOutside);
        mDialog.show();

        Window window = mDialog.getWindow();

        // layoutId 0 selects the default input layout. A custom layout must contain tv_title,
        // et_input_text, btn_ok and btn_cancel, plus exit_dismiss when showExit is true and
        // tv_description when a description is given.
        window.setContentView(layoutId == 0 ?
                R.layout.layout_link_input_dialog : layoutId);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text input, which
        // keeps the soft keyboard away. Clearing the flag after setContentView lets the EditText
        // raise the keyboard, and the soft-input mode asks for the keyboard to be shown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        final EditText etInput = (EditText) window.findViewById(R.id.et_input_text);
        if (autoShowIme) {
            // Waits for a layout pass in which the field has focus, shows the keyboard, then
            // removes itself so this happens once. Until the field gains focus the listener stays
            // registered and runs on every layout pass.
            etInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (etInput.isFocused()) {
                        if (mContext != null && mContext.get() != null
                                && mContext.get() instanceof Activity) {
                            // The keyboard helper is called only when the context is an Activity.
                            KeyboardUtils.showKeyboard((Activity) mContext.get(), etInput);
                        }
                        // removeOnGlobalLayoutListener exists only from API 16. Older devices use
                        // the earlier method name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            etInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            etInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(hint)) {
            etInput.setHint(hint);
        }

        // The description view is touched and made visible only when text is given. Otherwise it
        // keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(description)) {
            TextView tvDescription = (TextView) window.findViewById(R.id.tv_description);
            tvDescription.setText(description);
            tvDescription.setVisibility(View.VISIBLE);
        }

        // Exit calls onExit, hides the keyboard when requested, then closes through dismissDialog.
        // dismissDialog skips the dismiss while the Activity is finishing.
        View exitView = window.findViewById(R.id.exit_dismiss);
        if (showExit) {
            exitView.setVisibility(View.VISIBLE);
            exitView
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onExit();
                            }
                            if (autoHideIme) {
                                if (mContext != null && mContext.get() != null) {
                                    KeyboardUtils.hideKeyboard(mContext.get(), etInput);
                                }
                            }
                            dismissDialog();
                        }
                    });
        } else {
            if (exitView != null) {
                exitView.setVisibility(View.GONE);
            }
        }


        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (okText != null) {
            btn_ok.setText(okText);
        }
        // A non-null initial text enables OK straight away. With null, the button keeps the
        // layout's enabled state until the user types.
        if (initialText != null) {
            etInput.setText(initialText);
            btn_ok.setEnabled(true);
        }
        // OK is enabled only while the field holds text that BlankUtil does not treat as blank,
        // and this is checked after every edit. The watcher is added after the setText above, so
        // the initial text never passes through it; that is why OK is enabled there directly.
        etInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (BlankUtil.isBlank(s.toString())) {
                    btn_ok.setEnabled(false);
                } else {
                    btn_ok.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // confirm decides whether the dialog closes: true dismisses it, and false keeps it open,
        // for example so the user can correct the input. With no listener the flag stays true and
        // the dialog closes. The keyboard is hidden on request before any dismiss.
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean b = true;
                if (listener != null) {
                    String editTextStr = etInput.getText().toString();
                    b = listener.confirm(editTextStr);
                }
                if (autoHideIme) {
                    if (mContext != null && mContext.get() != null) {
                        KeyboardUtils.hideKeyboard(mContext.get(), etInput);
                    }
                }
                if (b) {
                    dismissDialog();
                }
            }
        });

        // Cancel always reports to the listener when one is present, hides the keyboard on
        // request, and dismisses.
        window.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
                if (autoHideIme) {
                    if (mContext != null && mContext.get() != null) {
                        KeyboardUtils.hideKeyboard(mContext.get(), etInput);
                    }
                }
                dismissDialog();
            }
        });
    }

    public void showInputDialog(CharSequence title, CharSequence description, CharSequence initialText,
                                CharSequence hint, String okText, boolean cancelOnTouchOutside,
                                final boolean autoShowIme, final boolean autoHideIme,
                                final InputDialogListener listener, boolean showExit) {
        // layoutId 0 selects the default input layout.
        showInputDialog(0, title, description, initialText, hint, okText, cancelOnTouchOutside, autoShowIme, autoHideIme, listener, showExit);
    }

    public void showInputDialog(String title, String description, String initialText, String hint, boolean cancelOnTouchOutside, final boolean autoShowIme, final boolean autoHideIme,
                                final InputDialogListener listener, boolean showExit) {
        // A null okText keeps the layout's OK label.
        showInputDialog(title, description, initialText, hint, null, cancelOnTouchOutside, autoShowIme, autoHideIme, listener, showExit);
    }

    public void showInputDialog(String title, String description, String initialText, boolean cancelOnTouchOutside, final boolean autoShowIme, final boolean autoHideIme,
                                final InputDialogListener listener, boolean showExit) {
        // The value named initialText is passed in the hint position, with null as the initial
        // text. It therefore shows as a hint and the field starts empty.
        showInputDialog(title, description, null, initialText, cancelOnTouchOutside, autoShowIme, autoHideIme, listener, showExit);
    }

    /**
     * 显示一个输入框
     *
     * @param description 输入框上方提示文字(可以为null)
     * @param autoShowIme 显示输入框时，是否自动打开输入法键盘
     * @param autoHideIme 确认后是否自动收起输入法键盘
     */
    public void showInputDialog(String title, String description, boolean cancelOnTouchOutside, final boolean autoShowIme, final boolean autoHideIme,
                                final InputDialogListener listener, boolean showExit) {
        // Forwards with null as the third argument. That argument reaches the overload above as
        // its initialText and so becomes a null hint.
        showInputDialog(title, description, null, cancelOnTouchOutside, autoShowIme, autoHideIme, listener, showExit);
    }

    /**
     * 显示一个输入框
     *
     * @param autoShowIme 显示输入框时，是否自动打开输入法键盘
     * @param autoHideIme 确认后是否自动收起输入法键盘
     */
    public void showInputDialog(String title, boolean cancelOnTouchOutside,
                                final boolean autoShowIme, final boolean autoHideIme,
                                final InputDialogListener listener, boolean showExit) {
        // No description is passed, so the description view keeps its layout state.
        showInputDialog(title, null, cancelOnTouchOutside,
                autoShowIme, autoHideIme, listener, showExit);
    }

    public void showInputDialog(String title, boolean cancelOnTouchOutside,
                                final boolean autoShowIme, final boolean autoHideIme,
                                final InputDialogListener listener) {
        // Forwards with showExit false, so no exit button is shown.
        showInputDialog(title, null, cancelOnTouchOutside, autoShowIme, autoHideIme, listener, false);
    }

    /**
     * No-op listener base class. confirm returns false, so a subclass that does not override it
     * leaves the dialog open after OK is pressed.
     */
    public static class InputDialogAdapter implements InputDialogListener {

        @Override
        public boolean confirm(String text) {
            return false;
        }

        @Override
        public void cancel() {
        }

        @Override
        public void onExit() {

        }
    }

    /**
     * confirm receives the field text as typed, and its return value decides whether the dialog
     * dismisses. cancel and onExit fire only from their own buttons, not from back press.
     */
    public interface InputDialogListener {
        boolean confirm(String text);

        void cancel();

        void onExit();
    }

    /**
     * @param message              提示语
     */
    @Deprecated
    public void showOkDialog(CharSequence message, OkDialogListener okOkDialogListener) {
        // Forwards with cancelOnTouchOutside set to false.
        showOkDialog(message, false, okOkDialogListener);
    }

    /**
     * @param message              提示语，不支持点击
     */
    @Deprecated
    public void showOkDialog(CharSequence message, boolean cancelOnTouchOutside,
                             OkDialogListener okOkDialogListener) {
        // The caller's cancelOnTouchOutside lands in the cancelAble slot, touch-outside cancelling
        // is passed as false, and link handling is off.
        showOkDialog(message, cancelOnTouchOutside, false, okOkDialogListener, false);

    }

    /**
     * @param message              提示语
     * @param supportToClick       让string具有可以显示的链接或者电话号码等
     */
    @Deprecated
    public void showOkDialog(CharSequence message, boolean cancelOnTouchOutside,
                             OkDialogListener okOkDialogListener, boolean supportToClick) {
        // The caller's flag becomes cancelAble and touch-outside is passed as true. By Dialog's
        // rule, a true touch-outside flag also makes the dialog cancelable.
        showOkDialog(message, cancelOnTouchOutside, true, okOkDialogListener, supportToClick);
    }

    /**
     * @param message              提示语
     */
    @Deprecated
    public void showOkDialog(CharSequence message, boolean cancelAble,
                             boolean cancelOnTouchOutside, OkDialogListener okOkDialogListener) {
        showOkDialog(message, cancelAble, cancelOnTouchOutside, okOkDialogListener, false);

    }

    @Deprecated
    public void showOkDialog(CharSequence message, boolean cancelAble,
                             boolean cancelOnTouchOutside, OkDialogListener okOkDialogListener, boolean supportToClick) {
        // An empty okText keeps the layout's OK label.
        showOkDialog(message, cancelAble, cancelOnTouchOutside, okOkDialogListener, supportToClick, "");
    }

    @Deprecated
    public void showOkDialog(CharSequence message, boolean cancelAble,
                             boolean cancelOnTouchOutside, final OkDialogListener okOkDialogListener, boolean supportToClick,
                             CharSequence okText) {

        if (!checkActivityValid()) {
            MLog.info(TAG, "showOkDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialog.show();

        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_dialog);
        TextView messageText = (TextView) window.findViewById(R.id.message);
        // Only a non-empty String is parsed as HTML. A Spanned or other CharSequence, or
        // supportToClick false, is set unchanged. Links from the HTML become tappable through
        // LinkMovementMethod, and SpannableUtils.setUrlSpans is then applied to the view.
        if (supportToClick && message instanceof String && !TextUtils.isEmpty(message)) {
            messageText.setText(Html.fromHtml((String) message));
            // 加该方法可以访问网页
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableUtils.setUrlSpans(messageText);
        } else if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls cancel() rather than dismiss(), which dismisses and also fires any
                // OnCancelListener before onOk is reported.
                mDialog.cancel();
                if (okOkDialogListener != null) {
                    okOkDialogListener.onOk();
                }
            }
        });
    }

    @Deprecated
    public void showOkDialog(CharSequence message, CharSequence okText,
                             int ok_color, boolean cancelAble, final OkDialogListener okOkDialogListener) {

        // Single-button dialog with an optional OK colour. cancelAble drives both back press and
        // touch outside, and the OK button dismisses rather than cancels.
        if (!checkActivityValid()) {
            MLog.info(TAG, "showOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelAble);
        mDialog.show();

        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_dialog);
        TextView messageText = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }

        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (ok_color != 0) {
            btn_ok.setTextColor(ok_color);
        }
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okOkDialogListener != null) {
                    okOkDialogListener.onOk();
                }
            }
        });
    }

    public void showTitleAndMessageOkDialog(CharSequence title, CharSequence message, boolean cancelAble,
                                            boolean cancelOnTouchOutside, OkDialogListener okOkDialogListener) {
        // Forwards with an empty okText, so the layout's OK label is kept.
        showTitleAndMessageOkDialog(title, message, "", cancelAble, cancelOnTouchOutside, okOkDialogListener);
    }

    public void showTitleAndMessageOkDialog(CharSequence title, CharSequence message, CharSequence okText, boolean cancelAble,
                                            boolean cancelOnTouchOutside, OkDialogListener okOkDialogListener) {
        showTitleAndMessageOkDialog(title, message, okText, cancelAble,
                cancelOnTouchOutside, okOkDialogListener, false);
    }

    public void showTitleAndMessageOkDialog(CharSequence title, CharSequence message, CharSequence okText, boolean cancelAble,
                                            boolean cancelOnTouchOutside, OkDialogListener okOkDialogListener, boolean supportToClick) {
        // Forwards with no message-click listener, although tapping the message still cancels the
        // dialog.
        showTitleAndMessageOkDialog(title, message, okText, cancelAble,
                cancelOnTouchOutside, okOkDialogListener, null, supportToClick);
    }


    /**
     * @param supportToClick       提示语句是否需要支持点击事件
     */
    public void showTitleAndMessageOkDialog(CharSequence title, CharSequence message, CharSequence okText, boolean cancelAble,
                                            boolean cancelOnTouchOutside, final OkDialogListener okOkDialogListener, final TipTextListener tipTextListener,
                                            boolean supportToClick) {
        if (!checkActivityValid()) {
            MLog.info(TAG, "showOkDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialog.show();

        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_link_dialog);

        TextView titleText = (TextView) window.findViewById(R.id.message);
        TextView messageText = (TextView) window.findViewById(R.id.message_content);

        // With supportToClick, title and message are parsed as HTML only when they are non-empty
        // Strings, and any other CharSequence leaves the layout text in place. The movement method
        // is set on the title only, while SpannableUtils.setUrlSpans runs on both views.
        if (supportToClick) {
            if (!TextUtils.isEmpty(title) && title instanceof String) {
                titleText.setText(Html.fromHtml((String) title));
            }

            if (!TextUtils.isEmpty(message) && message instanceof String) {
                messageText.setText(Html.fromHtml((String) message));
            }

            // 加该方法可以访问网页或者拨打电话
            titleText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableUtils.setUrlSpans(titleText);
            SpannableUtils.setUrlSpans(messageText);
        } else {
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            if (!TextUtils.isEmpty(message)) {
                messageText.setText(message);
            }
        }

        // Tapping the message body cancels the dialog and then calls tipTextListener when one is
        // given. The tap closes the dialog even when the listener is null.
        messageText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();

                if (tipTextListener != null) {
                    tipTextListener.onClick();
                }
            }
        });

        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        // OK cancels rather than dismisses, so any OnCancelListener also fires.
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (okOkDialogListener != null) {
                    okOkDialogListener.onOk();
                }
            }
        });
    }

    public void showTitleAndMessageOkDialog(CharSequence title, CharSequence message, CharSequence okText, boolean cancelAble,
                                            boolean cancelOnTouchOutside, final OkDialogListener okOkDialogListener, final TipTextListener tipTextListener,
                                            boolean supportToClick, boolean isTitleCenter, boolean isMessageCenter) {

        // Same flow as the previous variant, with separate centring flags. true centres the text
        // horizontally and vertically; false aligns it left and centres it vertically.
        if (!checkActivityValid()) {
            MLog.info(TAG, "showOkDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialog.show();

        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_link_dialog);

        TextView titleText = (TextView) window.findViewById(R.id.message);
        if (isTitleCenter) {
            titleText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        TextView messageText = (TextView) window.findViewById(R.id.message_content);
        if (isMessageCenter) {
            messageText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        if (supportToClick) {
            if (!TextUtils.isEmpty(title) && title instanceof String) {
                titleText.setText(Html.fromHtml((String) title));
            }

            if (!TextUtils.isEmpty(message) && message instanceof String) {
                messageText.setText(Html.fromHtml((String) message));
            }
            // 加该方法可以访问网页
            titleText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableUtils.setUrlSpans(titleText);
            SpannableUtils.setUrlSpans(messageText);
        } else {
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            if (!TextUtils.isEmpty(message)) {
                messageText.setText(message);
            }
        }

        messageText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();

                if (tipTextListener != null) {
                    tipTextListener.onClick();
                }
            }
        });

        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (okOkDialogListener != null) {
                    okOkDialogListener.onOk();
                }
            }
        });
    }

    /**
     * Hides the keyboard for the dialog's focused view, then dismisses through dismissDialog. Only
     * an Activity context is handled; with any other context nothing is dismissed.
     */
    public void dismissDialogHideIME() {
        if (mContext == null || mContext.get() == null) {
            return;
        }
        if (mDialog != null && mDialog.getWindow() != null) {
            if (mContext.get() instanceof Activity) {
                KeyboardUtils.hideKeyboard((Activity) mContext.get(), mDialog.getCurrentFocus());
                dismissDialog();
            }
        }
    }

    /**
     * onOk and onCancel come only from the two buttons. Back press and touch outside call neither.
     */
    public interface OkCancelDialogListener {

        void onOk();

        void onCancel();
    }

    /**
     * Adds onTimeout, which the countdown overload calls once, in place of onCancel, when the
     * count reaches 0.
     */
    public interface OkCancelTimeoutDialogListener extends OkCancelDialogListener {
        void onTimeout();
    }

    /**
     * Called after the OK button has dismissed or cancelled the dialog.
     */
    public interface OkDialogListener {

        void onOk();
    }

    public interface OkCancelWithLongDialogListener {
        void onOk(Long time);

        void onCancel();
    }

    public interface OkExitDialogListener {

        void onExit();

        void onOk();

        void onCancel();

        void onMessageClick();
    }


    public interface OkCancelMessageDialogListener {
        void onCancel();

        void onOk(String name, String uid);
    }

    public interface OnMultiPickerCallback {
        public void onOk(String place);
    }

    /**
     * Called after a tap on the message text has cancelled the dialog.
     */
    public interface TipTextListener {
        void onClick();
    }

    public interface NoMoreNoticeOkDialogListener {
        void onOk(boolean isNoLongerPrompt);

        void onCancel();
    }

    public void showCommonPopupDialog(List<ButtonItem> btnList, boolean cancelAble,
                                      boolean cancelOnTouchOutside) {
        // Forwards with no title and an empty line text.
        showCommonPopupDialog(null, btnList, "", cancelAble, cancelOnTouchOutside);
    }

    public void showCommonPopupDialog(String title, boolean cancelAble,
                                      boolean cancelOnTouchOutside) {
        // The given string goes into the third argument, and with a null title and null button
        // list the call resolves to the String lineText overload. The string therefore arrives as
        // lineText, not as the title.
        showCommonPopupDialog(null, null, title, cancelAble, cancelOnTouchOutside);
    }

    public void showCommonPopupDialog(ButtonItem lineItem, boolean cancelAble,
                                      boolean cancelOnTouchOutside) {
        // The ButtonItem argument selects the linesItem overload, with a null title and a null
        // button list.
        showCommonPopupDialog(null, null, lineItem, cancelAble, cancelOnTouchOutside);
    }

    public void showCommonPopupDialog(String title, List<ButtonItem> btnList, boolean cancelAble,
                                      boolean cancelOnTouchOutside) {
        // Forwards with an empty line text.
        showCommonPopupDialog(title, btnList, "", cancelAble, cancelOnTouchOutside);
    }

    public void showCommonPopupDialog(List<ButtonItem> btnList, String title, boolean cancelAble,
                                      boolean cancelOnTouchOutside) {
        // As with the title-only overload, the string named title arrives as lineText and the
        // title is null.
        showCommonPopupDialog(null, btnList, title, cancelAble, cancelOnTouchOutside);
    }

    public void showCommonPopupDialog(List<ButtonItem> btnList, ButtonItem linesItem, boolean cancelAble,
                                      boolean cancelOnTouchOutside) {
        showCommonPopupDialog(null, btnList, linesItem, cancelAble, cancelOnTouchOutside);
    }

    /**
     * The id is handed to the CommonPopupDialog, and getShowingDialogId returns it while this
     * dialog is showing.
     */
    public void showCommonPopupDialog(int id, String title, List<ButtonItem> btnList, ButtonItem linesItem, boolean cancelAble,
                                      boolean cancelOnTouchOutside) {

        if (!checkActivityValid()) {
            MLog.info(TAG, "showCommonPopupDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // Built directly from the context instead of the shared Builder. The context is read here
        // without a null check, relying on checkActivityValid just above.
        mDialog = new CommonPopupDialog(id, mContext.get(), title, btnList, linesItem);
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialog.show();
    }


    /**
     * 显示带样例行的弹窗
     */
    public void showCommonPopupDialog(String title, List<ButtonItem> btnList, ButtonItem linesItem,
                                      boolean cancelAble,
                                      boolean cancelOnTouchOutside) {

        if (!checkActivityValid()) {
            MLog.info(TAG, "showCommonPopupDialog ActivityInvalid.");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // This popup uses a ButtonItem sample line instead of plain line text.
        mDialog = new CommonPopupDialog(mContext.get(), title, btnList, linesItem);
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialog.show();
    }


    public void showCommonPopupDialog(String title, List<ButtonItem> btnList, String lineText,
                                      boolean cancelAble,
                                      boolean cancelOnTouchOutside) {

        if (!checkActivityValid()) {
            MLog.info(TAG, "showCommonPopupDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // Checked again after the dismiss, since the context is handed to the popup below.
        if (mContext == null || mContext.get() == null) {
            return;
        }

        mDialog = new CommonPopupDialog(mContext.get(), title, btnList, lineText);
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialog.show();
    }


    /**
     * Converts dp to whole pixels using the screen density, rounding to the nearest pixel through
     * the added 0.5. For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5px. Without a
     * context the dp value is returned truncated.
     */
    private int dip2px(Context context, float dpValue) {
        if (context == null) {
            return (int) dpValue;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 带标题和内容的取消/确定弹窗
     *
     * @param singleLine 内容是否居中
     */
    public void showTitleMessageOkCancelDialog(CharSequence title, boolean singleLine, CharSequence message, CharSequence ok,
                                               CharSequence cancel,
                                               boolean cancelTouchOutside, boolean cancelAble,
                                               final OkCancelDialogListener listener) {

        if (!checkActivityValid()) {
            MLog.info(TAG, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        // cancelAble drives back press and cancelTouchOutside drives touch outside, in the same
        // way as the named parameters suggest.
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);

        TextView messageText = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            messageText.setText(title);
        }

        TextView messageTextContent = (TextView) window.findViewById(R.id.message_content);
        // singleLine true centres the message. false aligns it left while keeping it vertically
        // centred.
        if (singleLine) {
            messageTextContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            messageTextContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        if (!TextUtils.isEmpty(message)) {
            messageTextContent.setText(message);
        }

        final TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            btn_ok.setText(ok);
        }
        // Same width-based sizing as the other title/message variant: labels over 4 characters get
        // 14sp on screens up to 480 pixels wide and 16sp otherwise.
        if (ok != null && ok.length() > 4) {
            if (mContext != null && mContext.get() != null) {
                if (mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the other title/message variant, a null listener leaves both buttons inert
                // and the dialog open.
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onOk();
                }
            }
        });

        final TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancel)) {
            btn_cancel.setText(cancel);
        }
        if (cancel != null && cancel.length() > 4) {
            if (mContext != null && mContext.get() != null) {
                if (mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onCancel();
                }
            }
        });
    }
}
