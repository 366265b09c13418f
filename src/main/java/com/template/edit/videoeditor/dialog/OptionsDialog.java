/*
 * Shows a bottom sheet of selectable options built from a Builder. The builder travels in the
 * fragment arguments. onCreate reads it back and picks the window style, onCreateView inflates the
 * layout and adds one row per Option, and onStart sizes the window to full width at the bottom.
 * Picking an option or the cancel row runs its callback and then dismisses through hide. Every
 * dismissal ends in the optional DismissListener.
 */
package com.template.edit.videoeditor.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.template.edit.R;

import java.io.Serializable;
import java.util.List;

/**
 * 选项弹窗
 *
 */
public class OptionsDialog extends DialogFragment {

    public interface CancelListener {
        void onCancel();
    }

    public interface DismissListener {
        void onDismiss();
    }

    private Builder builder;
    private TextView cancelView;
    private LinearLayout optionsContainer;
    private TextView labelView;
    private List<Option> options;
    private DismissListener dismissListener;
    private CancelListener cancelListener;

    /**
     * The builder travels in the fragment arguments as a Serializable, so it is restored, less its
     * options, when the fragment is recreated.
     */
    private static OptionsDialog newInstance(Builder builder) {
        OptionsDialog dialog = new OptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARG_BUILDER", builder);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initArgs must run before setStyle, because setStyle reads the restored builder.
        initArgs();
        setStyle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // In DialogFragment, requesting the layout inflater is also what creates the dialog, so a
        // missing one is made here before the base method attaches the view to it.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void setStyle() {
        // A styleId of 0 means no style was set and falls back to the LoadingDialog style.
        if (builder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    private void initArgs() {
        Bundle args = getArguments();
        builder = (Builder) args.getSerializable("ARG_BUILDER");
        // This is null after the fragment is recreated, because options are not serialized;
        // initView then adds no rows.
        options = builder.options;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs before inflation, on the dialog window that exists by now. With showFullScreen
        // false it does nothing.
        showFullScreen();
        View view = inflater.inflate(R.layout.layout_popup_option_dialog, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.windowAnimations = R.style.DialogAnimation;
        }

        initView(view);
        return view;
    }

    private void showFullScreen() {
        if (getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Hides the status and navigation bars. The sticky immersive flag lets a swipe show
            // them briefly without clearing the flags.
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void initView(View view) {

        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        optionsContainer = (LinearLayout) view.findViewById(R.id.layout_option);
        labelView = (TextView) view.findViewById(R.id.tv_title);

        // An empty cancel text keeps whatever text the layout sets.
        if (!TextUtils.isEmpty(builder.cancel)) {
            cancelView.setText(builder.cancel);
        }
        // The cancel listener runs before the dialog is dismissed.
        cancelView.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            hide();
        });

        if (options != null) {
            for (Option option : options) {
                addOptionView(option);
            }
        }

        if (!TextUtils.isEmpty(builder.title)) {
            labelView.setText(builder.title);
        } else {
            // With no title, the label row is hidden rather than left blank.
            labelView.setVisibility(View.GONE);
        }
    }

    private void addOptionView(Option option) {
        TextView optionView = new TextView(getContext());
        // Each option is a centered 48 dp row followed by a 1 dp divider, so a divider also
        // follows the last row. Three options give 6 children.
        LinearLayout.LayoutParams optionViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48));
        optionView.setGravity(Gravity.CENTER);
        optionView.setText(option.title);
        optionView.setTextColor(option.isHighLight ? 0xFFFD3D66 : 0xFF111111);
        optionView.setOnClickListener(v -> onOptionClicked(option, v));
        View divider = new View(getContext());
        LinearLayout.LayoutParams dividerViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
        divider.setBackgroundColor(0xFFF8F8F8);
        optionsContainer.addView(optionView, optionViewLP);
        optionsContainer.addView(divider, dividerViewLP);
    }

    private void onOptionClicked(Option option, View view) {
        if (option.listener != null) {
            // The option's callback runs before the dialog is dismissed.
            option.listener.onSelected();
        }
        hide();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Full width, with the height wrapped to the content, anchored to the bottom edge.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            // setCancelable(false) blocks both back-key and outside-touch cancellation, so this
            // one flag covers both.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    public void hide() {
        try {
            // Exceptions from dismiss, such as one raised after the host has saved its state, are
            // printed rather than thrown to the caller.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal: an option pick, the cancel row, the back key or an outside
        // touch.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static class Builder implements Serializable {
        private boolean showFullScreen;
        private String title;
        private String cancel;
        private int styleId;
        /**
         * Not saved with the builder, as an option's listener need not be Serializable; a dialog
         * restored from saved state has no options.
         */
        private transient List<Option> options;
        /**
         * Defaults to true, so the dialog can be cancelled unless this is turned off.
         */
        private boolean canceledOnTouchOutside = true;

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder cancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder options(List<Option> options) {
            this.options = options;
            return this;
        }

        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public OptionsDialog build() {
            // Each call makes a new fragment that carries this builder.
            return newInstance(this);
        }
    }
}
