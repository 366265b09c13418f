/*
 * Shows a two-button confirmation dialog whose title, body, button labels, callbacks, style and
 * window behavior all come from a Parcelable Builder. Builder.build() stores the Builder in the
 * fragment arguments. onCreate reads it back and picks the style, onCreateView inflates the layout
 * and applies each option, and onStart sizes the window and sets the cancel rules. The Builder
 * must be in the arguments before onCreate, because most methods use it without a null check.
 * Button clicks run the Builder's callbacks and then dismiss, and each dismissal is reported to
 * the separate DialogListener set through setListener.
 */
package com.template.util.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.template.util.R;
import com.template.util.log.MLog;

public class ConfirmDialog extends DialogFragment {

    public static final String TAG = "ComfirmDialog";

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvConfirm;

    /**
     * Receives onDismiss. It is set only through setListener and is not part of the Builder, so it
     * is not stored in the arguments.
     */
    private DialogListener listener;
    private View divider;

    /**
     * Read from the arguments in onCreate; every later lifecycle method takes its options from
     * here.
     */
    private Builder mBuilder;

    public static final String ARG_BUILDER = "ARG_BUILDER";

    /**
     * Private so that instances come only from Builder.build(), which guarantees that ARG_BUILDER
     * is in the arguments initArgs reads.
     */
    private static ConfirmDialog newInstance(Builder builder) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BUILDER, builder);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initArgs must run before setStyle, which reads mBuilder to choose the theme.
        initArgs();
        setStyle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // DialogFragment creates its Dialog in onGetLayoutInflater. Calling it when no dialog
        // exists yet gives super.onActivityCreated a dialog to attach the content view to.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);

    }


    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    private void setStyle() {
        if (mBuilder == null) {
            return;
        }

        // A styleId of 0, the default when style() is never called, falls back to
        // R.style.confirmDialog; either way the dialog has no title bar.
        if (mBuilder.styleId != 0) {
            setStyle(STYLE_NO_TITLE, mBuilder.styleId);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.confirmDialog);
        }

    }

    private void initArgs() {
        // Throws if the fragment has no arguments, which is why creation goes through newInstance.
        mBuilder = getArguments().getParcelable(ARG_BUILDER);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Applied to the dialog's decor view before the content is inflated; onStart applies it
        // again after the window is shown.
        showFullScreen();
        View view = inflater.inflate(R.layout.layout_confirm_dialog, container, false);
        initView(view);
        return view;
    }

    private void showFullScreen() {
        // Does nothing unless the dialog and its window exist and the Builder asked for full
        // screen. The flags hide the navigation bar, keep it hidden in sticky immersive mode, and
        // lay content out as if the bar were gone.
        if (getDialog() != null && getDialog().getWindow() != null &&
                mBuilder.showFullScreen) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void initView(View view) {
        divider = view.findViewById(R.id.divider);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // A null or empty label keeps the layout's default text.
        if (!TextUtils.isEmpty(mBuilder.cancel)) {
            tvCancel.setText(mBuilder.cancel);
        }
        // The cancel callback runs before dismissal, and dismissal follows even when no callback
        // is set.
        tvCancel.setOnClickListener((v) -> {
            if (mBuilder.cancelListener != null) {
                mBuilder.cancelListener.onCancel();
            }
            hide();
        });
        // Hiding either button also hides the single divider between them.
        if (mBuilder.hideCancel) {
            tvCancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        if (!TextUtils.isEmpty(mBuilder.confirm)) {
            tvConfirm.setText(mBuilder.confirm);
        }
        tvConfirm.setOnClickListener((v) -> {
            if (mBuilder.confirmListener != null) {
                mBuilder.confirmListener.onConfirm();
            }
            hide();
        });
        if (mBuilder.hideConfirm) {
            tvConfirm.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        // A null or empty title removes the title view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(mBuilder.title)) {
            tvTitle.setText(mBuilder.title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mBuilder.content)) {
            // With parseContentHtml set, markup in the content is rendered through Html.fromHtml;
            // otherwise it is shown as literal text.
            if (mBuilder.parseContentHtml) {
                tvContent.setText(Html.fromHtml(mBuilder.content));
            } else {
                tvContent.setText(mBuilder.content);
            }

        } else {
            tvContent.setVisibility(View.GONE);
        }
        // Applied even when the content view is hidden.
        tvContent.setTextIsSelectable(mBuilder.canSelectText);
    }

    @Override
    public void onStart() {
        final Dialog dialog = getDialog();
        // The window is made unfocusable before super.onStart shows it. The immersive flags are
        // applied after that, and only then is FLAG_NOT_FOCUSABLE cleared so the dialog can take
        // input again.
        if (mBuilder.showFullScreen && dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.onStart();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Fixed width of 280 dp, with the height fitting the content; at density 2.0 the
                // width is 560 px.
                dialog.getWindow().setLayout(dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // One Builder flag drives both rules: with canceledOnTouchOutside false, neither the
            // back key nor an outside tap cancels the dialog.
            dialog.setCancelable(mBuilder.canceledOnTouchOutside);
            dialog.setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
            if (mBuilder.showFullScreen) {
                showFullScreen();

                if (dialog.getWindow() != null) {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }

        }
    }

    public void hide() {
        // dismissAllowingStateLoss also works after the host has saved its state. Any exception is
        // printed rather than thrown, so callers need not guard the call.
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the dialog under the fixed tag confirm_dialog. Any exception from the transaction is
     * printed, not thrown.
     */
    public void show(FragmentActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), "confirm_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the fragment's child manager, so the dialog belongs to that fragment rather than to its
     * activity.
     */
    public void show(Fragment fragment) {
        try {
            show(fragment.getChildFragmentManager(), "confirm_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as show(activity), but with a tag chosen by the caller, so several dialogs can be told
     * apart.
     */
    public void show(FragmentActivity activity, String trace) {
        try {
            show(activity.getSupportFragmentManager(), trace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including button clicks through hide() and outside taps, after
        // DialogFragment's own handling.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Converts with the system display density and truncates: 280 dp at density 2.625 gives 735
     * px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public interface DialogListener {
        void onDismiss();
    }

    /**
     * Holds every display option and both callbacks. It is Parcelable so it can travel in the
     * fragment arguments Bundle.
     */
    public static class Builder implements Parcelable {
        private boolean showFullScreen;
        private String title;
        private String content;
        private boolean hideCancel;
        private boolean hideConfirm;
        private boolean parseContentHtml;
        private String confirm;
        private String cancel;
        private ConfirmListener confirmListener;
        private CancelListener cancelListener;
        private int styleId;
        /**
         * Defaults to true, so the dialog can be cancelled unless this is turned off.
         */
        private boolean canceledOnTouchOutside = true;
        private boolean canSelectText = false;


        /**
         * Turns on the immersive navigation-bar handling in showFullScreen and onStart.
         */
        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        /**
         * 标题
         *
         * @param title 标题
         * @return Build
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * 内容
         *
         * @param content 内容
         * @return Build
         */
        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * 是否隐藏取消按钮
         *
         * @param hideCancel true 隐藏取消按钮
         * @return Builder
         */
        public Builder hideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        /**
         * 是否隐藏确定按钮
         *
         * @param hideConfirm true 隐藏确定按钮
         * @return Builder
         */
        public Builder hideConfirm(boolean hideConfirm) {
            this.hideConfirm = hideConfirm;
            return this;
        }

        /**
         * 内容是否解析为Html
         *
         * @param parseContentHtml true 解析为Html
         * @return builder
         */
        public Builder parseContentHtml(boolean parseContentHtml) {
            this.parseContentHtml = parseContentHtml;
            return this;
        }

        /**
         * 确认按钮显示内容
         *
         * @param confirm 确认按钮显示内容
         * @return Builder
         */
        public Builder confirmText(String confirm) {
            this.confirm = confirm;
            return this;
        }

        /**
         * 取消按钮显示内容
         *
         * @param cancel 取消按钮显示内容
         * @return Builder
         */
        public Builder cancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        /**
         * 点击确定回调
         *
         * @param confirmListener ConfirmListener
         * @return Builder
         */
        public Builder confirmListener(ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * 点击取消回调
         *
         * @param cancelListener CancelListener
         * @return Builder
         */
        public Builder cancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * 自定义Style
         *
         * @param styleId style id
         * @return Builder
         */
        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }

        /**
         * Controls both back-key and outside-tap cancellation, as applied in onStart.
         */
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder canSelectText(boolean canSelectText) {
            this.canSelectText = canSelectText;
            return this;
        }

        /**
         * Each call returns a new dialog that carries this Builder in its arguments.
         */
        public ConfirmDialog build() {
            return ConfirmDialog.newInstance(this);
        }

        public Builder() {
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them. showFullScreen and
         * canSelectText come last, after both listeners.
         */
        protected Builder(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.hideConfirm = in.readByte() != 0;
            this.hideCancel = in.readByte() != 0;
            this.parseContentHtml = in.readByte() != 0;
            this.confirm = in.readString();
            this.cancel = in.readString();
            this.canceledOnTouchOutside = in.readByte() != 0;
            this.styleId = in.readInt();
            // Records where the confirm listener's entry starts, so a failed read can rewind to
            // it.
            int listenerStart = in.dataPosition();
            try {
                // writeParcelable stores the listener's class name followed by an empty body. When
                // that class cannot be rebuilt from the parcel, reading throws; the catch then
                // rewinds and reads the class-name string so later fields stay aligned, and the
                // listener is left null.
                this.confirmListener = in.readParcelable(OnConfirmListener.class.getClassLoader());
            } catch (Throwable e) {
                MLog.error(TAG, Log.getStackTraceString(e));
                in.setDataPosition(listenerStart);
                in.readString();
            }
            // Same rewind-and-skip handling for the cancel listener's entry.
            listenerStart = in.dataPosition();
            try {
                this.cancelListener = in.readParcelable(OnCancelListener.class.getClassLoader());
            } catch (Throwable e) {
                MLog.error(TAG, Log.getStackTraceString(e));
                in.setDataPosition(listenerStart);
                in.readString();
            }

            this.showFullScreen = in.readByte() != 0;
            this.canSelectText = in.readByte() != 0;
        }


        /**
         * Callbacks behind the public abstract listener classes; being private, they are reached
         * by extending ConfirmListener or CancelListener.
         */
        private interface OnConfirmListener {
            void onConfirm();
        }

        private interface OnCancelListener {
            void onCancel();
        }

        /**
         * Implements Parcelable only so it can sit in the Builder's parcel. It writes no data and
         * declares no CREATOR, so a subclass without one cannot be read back, and the Builder's
         * parcel constructor then leaves this listener null.
         */
        @SuppressLint("ParcelCreator")
        public static abstract class ConfirmListener implements Parcelable, OnConfirmListener {
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public abstract void onConfirm();
        }

        /**
         * Same arrangement as ConfirmListener, for the cancel button.
         */
        @SuppressLint("ParcelCreator")
        public static abstract class CancelListener implements Parcelable, OnCancelListener {
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public abstract void onCancel();
        }

        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * The Parcel constructor reads fields back in this order; a new field must be added at the
         * same position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeByte((byte) (this.hideConfirm ? 1 : 0));
            dest.writeByte((byte) (this.hideCancel ? 1 : 0));
            dest.writeByte((byte) (this.parseContentHtml ? 1 : 0));
            dest.writeString(this.confirm);
            dest.writeString(this.cancel);
            dest.writeByte((byte) (this.canceledOnTouchOutside ? 1 : 0));
            dest.writeInt(this.styleId);
            dest.writeParcelable(this.confirmListener, flags);
            dest.writeParcelable(this.cancelListener, flags);

            dest.writeByte((byte) (this.showFullScreen ? 1 : 0));
            dest.writeByte((byte) (this.canSelectText ? 1 : 0));


        }

        /**
         * Lets Bundle rebuild the Builder through the Parcel constructor.
         */
        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel source) {
                return new Builder(source);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };
    }


}
