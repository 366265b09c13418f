/*
 * Shows a short text strip at the top of the screen, set up by a Serializable Builder passed in
 * the fragment arguments. onCreate reads the builder and applies a frameless style. onCreateView
 * inflates either the builder's layout or the default one and fills in the text and background,
 * and onStart sizes and pins the window, which never takes focus. On dismissal any held Disposable
 * is disposed and the DialogListener, if set, is told.
 */
package com.template.edit.videoeditor.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.template.edit.R;
import com.template.util.log.MLog;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

/**
 * 简单文字提示Dialog
 *
 */
public class SimpleTipsDialog extends DialogFragment {

    public static class Builder implements Serializable {
        private boolean showFullScreen;
        private String content;
        @ColorInt
        private int backGroundColor = -1;
        private boolean canceledOnTouchOutside = true;

        /**
         * Height in dp; zero or less falls back to 25 dp.
         */
        int dialogDpHeight = -1;

        /**
         * A positive resource id replaces the default layout. That layout then needs a view with
         * id label when text is given, and one with id parent when a color is given.
         */
        int layoutId = -1;

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder backGroundColor(int color) {
            this.backGroundColor = color;
            return this;
        }

        public Builder text(String text) {
            this.content = text;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder dialogDpHeight(int dialogDpHeight) {
            this.dialogDpHeight = dialogDpHeight;
            return this;
        }

        public Builder layoutId(int layoutId){
            this.layoutId = layoutId;
            return this;
        }
        public SimpleTipsDialog build() {
            return newInstance(this);
        }
    }

    /**
     * Extends Serializable, so a listener object can be put into a Bundle.
     */
    public interface DialogListener extends Serializable {
        void onDismiss();
    }

    private Builder builder;
    private TextView labelView;

    /**
     * Disposed when the dialog is dismissed, which ties any subscription held here to the dialog's
     * life.
     */
    private Disposable disposable;

    private DialogListener dialogListener;

    private static SimpleTipsDialog newInstance(Builder builder) {
        MLog.info("SimpeTipsDialog", "newInstance，" + builder);
        SimpleTipsDialog dialog = new SimpleTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARG_BUILDER", builder);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgs();
        // The builder is read here, so it is in place before onCreateView and onStart use it.
        setStyle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            // Requesting the inflater creates the dialog when there is none yet, so the base
            // method can attach the view to it.
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 此页面用无边框模式
     */
    private void setStyle() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SimpleDialog);
    }

    private void initArgs() {
        Bundle args = getArguments();
        builder = (Builder) args.getSerializable("ARG_BUILDER");
        MLog.info("SimpeTipsDialog", "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        showFullScreen();
        View view;
        // Only a positive layoutId is used; the default -1 and also 0 both pick
        // dialog_simple_text.
        if(builder.layoutId > 0){
            view = inflater.inflate(builder.layoutId, container, false);
        }else{
            view = inflater.inflate(R.layout.dialog_simple_text, container, false);
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.windowAnimations = R.style.UpToDownAnimation;
        }
        initView(view);
        return view;
    }

    private void showFullScreen() {
        if (getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void initView(View view) {

        labelView = (TextView) view.findViewById(R.id.label);

        // Empty text keeps the layout's own text.
        if (!TextUtils.isEmpty(builder.content)) {
            labelView.setText(builder.content);
        }
        View parent = view.findViewById(R.id.parent);
        if (builder.backGroundColor != -1) {
            parent.setBackgroundColor(builder.backGroundColor);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // For example, dialogDpHeight 40 at density 3 gives a full-width strip 120 px
                // tall; when unset, the strip is 25 dp tall.
                if (builder.dialogDpHeight > 0) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(builder.dialogDpHeight));
                } else {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(25));
                }

                //设置不能获取焦点
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // Pinned to the top edge rather than centered.
                dialog.getWindow().setGravity(Gravity.TOP);
            }
            // false blocks both back-key and outside-touch cancellation.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (disposable != null) {
            // Disposed before the listener is called.
            disposable.dispose();
        }
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    private int dpToPx(int dp) {
        // Truncates: 25 dp at density 2.625 gives 65 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
