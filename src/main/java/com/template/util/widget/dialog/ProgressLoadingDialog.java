/*
 * Shows a small loading dialog that either plays a Lottie animation or shows a circular progress
 * value, with an optional label, close button and final result icon. Callers configure a Builder,
 * whose build() stores it serialized in the fragment arguments. onCreate reads it back before
 * applying the style, onCreateView inflates and configures the views from it, and onStart sizes
 * the window and applies the cancel flags. While shown, setProgress, setProgressText,
 * setIndeterminate and showLastTip update the inflated views, and hide or delayHide dismiss it.
 * Dismissal and cancellation are forwarded to an optional DialogListener, and onDismiss also
 * clears any pending delayed hide.
 */
package com.template.util.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.template.util.R;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.io.Serializable;

/**
 * @description : 加载框ProgressLoadingDialog，支持进度值显示和无进度动画模式
 */
public class ProgressLoadingDialog extends BaseDialogFragment {
    public static final String TAG = "ProgressLoadingDialog";

    /**
     * Callbacks for the host. A close-button click produces onCancel followed by onDismiss,
     * because the click handler reports the cancel itself and then dismisses.
     */
    public interface DialogListener extends Serializable {
        void onDismiss();

        void onCancel();
    }

    /**
     * Arguments key under which newInstance stores the serialized Builder and initArgs reads it
     * back.
     */
    public static final String ARG_BUILDER = "ARG_BUILDER";

    private View mContentView;
    private CircleProgressBar progressView;
    private com.airbnb.lottie.LottieAnimationView indeterminateProgressBar;
    private TextView labelView;
    private ImageView lastTipIcon;
    private ImageView closeButton;
    /**
     * Held only in this field, not in the arguments bundle, so a fragment recreated by the system
     * has no listener until setListener is called again.
     */
    private DialogListener listener;
    private Builder mBuilder;
    /**
     * Pending hide posted to the main thread by delayHide; it is reused across calls and cleared
     * in onDismiss.
     */
    private Runnable mDelayDismissTask = null;

    /**
     * Reached only through Builder.build(). Keeping the builder in the arguments lets it survive
     * fragment recreation, which is why Builder is Serializable.
     */
    private static ProgressLoadingDialog newInstance(Builder builder) {
        MLog.info(TAG, "newInstance，" + builder);
        ProgressLoadingDialog d = new ProgressLoadingDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER, builder);
        d.setArguments(args);
        return d;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initArgs must run first because setStyle, and later onCreateView and onStart, all read
        // mBuilder.
        initArgs();
        setStyle();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // In DialogFragment the dialog is created inside onGetLayoutInflater. Calling it here when
        // no dialog exists yet means super.onActivityCreated finds a dialog to attach the content
        // view to.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * 设置默认的样式 style
     */
    private void setStyle() {
        // A styleId of 0, the Builder default, falls back to the library's LoadingDialog style;
        // both paths drop the title bar.
        if (mBuilder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, mBuilder.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    /***
     * 初始化 Args
     */
    private void initArgs() {
        mBuilder = (Builder) getArguments().getSerializable(ARG_BUILDER);
        MLog.info(TAG, "builder: " + mBuilder);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs before inflation so the window flags are in place when the content is attached; it
        // does nothing while the dialog or its window is unavailable.
        showFullScreen();
        View view = inflater.inflate(R.layout.layout_dialog_progress_loading, container, false);
        initView(view);
        return view;
    }

    /***
     * 是否全屏显示
     */
    private void showFullScreen() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (mBuilder.showFullScreen) {
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getDialog().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    /***
     * 初始化 View
     */
    private void initView(View view) {
        labelView = (TextView) view.findViewById(R.id.content);
        progressView = (CircleProgressBar) view.findViewById(R.id.loading_progress);
        closeButton = (ImageView) view.findViewById(R.id.close);
        indeterminateProgressBar = (com.airbnb.lottie.LottieAnimationView) view.findViewById(R.id.loading_progress_indeterminate);
        mContentView = view.findViewById(R.id.loading_content);
        //设置动画过滤
        SimpleColorFilter filter = new SimpleColorFilter(Color.WHITE);
        // The "**" key path matches every layer of the animation, so the white color filter tints
        // the whole indeterminate indicator.
        KeyPath keyPath = new KeyPath("**");
        LottieValueCallback<android.graphics.ColorFilter> callback = new LottieValueCallback<>(filter);
        indeterminateProgressBar.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);

        //引用最后阶段提示图片
        lastTipIcon = (ImageView) view.findViewById(R.id.icon);
        if (labelView != null) {
            // Null or empty text hides the label entirely. Otherwise the single-line and ellipsize
            // settings are applied together with the text.
            if (!TextUtils.isEmpty(mBuilder.content)) {
                labelView.setText(mBuilder.content);
                labelView.setSingleLine(mBuilder.singleLineText);
                labelView.setEllipsize(mBuilder.ellipsizeText);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }
        }

        if (mBuilder.showCloseBtn) {
            closeButton.setVisibility(View.VISIBLE);
            // Reports onCancel directly instead of going through the dialog's cancel path.
            // dismiss() then triggers onDismiss, so the listener sees both callbacks in that
            // order.
            closeButton.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            });
        }
        // Called only after both progress views are bound, since setIndeterminate returns early
        // while either is null.
        setIndeterminate(mBuilder.indeterminate);

        if (mBuilder.transparentBackground) {
            try {
                if (getDialog() != null && getDialog().getContext() != null && getDialog().getContext().getResources() != null) {
                    //清除 titleDivider 分隔线的背景色
                    int divierId = getDialog().getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    if (getDialog().findViewById(divierId) != null) {
                        getDialog().findViewById(divierId).setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //窗口背景色透明
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Replaces the themed window background so only the inflated layout shows. The dim
                // behind the window is removed separately in onStart.
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /**
     * @param indeterminate true 表示无进度样式
     */
    public void setIndeterminate(boolean indeterminate) {
        // Calls made before onCreateView has bound the views are ignored, so the mode from the
        // Builder is what applies on first show.
        if (progressView == null || indeterminateProgressBar == null) {
            return;
        }
        // Only one indicator is visible at a time. The Lottie animation is paused while hidden so
        // it does not keep running behind the determinate bar.
        if (indeterminate) {
            progressView.setVisibility(View.GONE);
            indeterminateProgressBar.setVisibility(View.VISIBLE);
            indeterminateProgressBar.playAnimation();
        } else {
            progressView.setVisibility(View.VISIBLE);
            indeterminateProgressBar.setVisibility(View.GONE);
            indeterminateProgressBar.pauseAnimation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // A custom size is used only when both width and height are non-zero; for example,
                // width(300) alone still gives the default 100dp square. The values go to
                // setLayout unchanged, as pixels.
                if (mBuilder.width != 0 && mBuilder.height != 0) {
                    dialog.getWindow().setLayout(mBuilder.width, mBuilder.height);
                } else {
                    // 100dp converted with the system density, e.g. 300 px at density 3.0.
                    dialog.getWindow().setLayout(dpToPx(100), dpToPx(100));
                }
            }
            dialog.setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
            dialog.setCancelable(mBuilder.cancelable);
            // DialogFragment.setCancelable(false) also updates the dialog, so it overrides the
            // dialog-level cancelable set just above.
            if (!mBuilder.dialogFragmentCancelable) {
                //DialogFragment 不可取消
                setCancelable(false);
            }

            if (mBuilder.transparentBackground) {
                if (dialog.getWindow() != null) {
                    // Removes the dim behind the dialog, matching the transparent window
                    // background set in initView.
                    dialog.getWindow().setDimAmount(0f);
                }
            }
        }
    }

    public void setProgress(float progressRatio) {
        setProgress(progressRatio, false);
    }

    /**
     * @param progressRatio 进度比例，1 表示 100%
     * @param showFinish    到达100%后是否自动隐藏
     */
    public void setProgress(float progressRatio, boolean showFinish) {
        if (progressView != null) {
            // The ratio is scaled to a whole percent and truncated, e.g. 0.456 becomes 45 and 1.2
            // becomes 120.
            progressView.setProgress((int) (progressRatio * 100));
        }
        // Auto-dismiss happens only when requested and the ratio has reached 1 or more; the bar
        // still receives the final value first.
        if (showFinish) {
            if (progressRatio >= 1) {
                hide();
            }
        }
    }

    public float getProgress() {
        return progressView.getProgress();
    }

    /**
     * set progress text
     */
    public void setProgressText(String text) {
        if (labelView != null) {
            labelView.setText(text);
        }
    }

    /**
     * Exceptions from dismiss are logged instead of thrown, so a failed dismiss does not reach the
     * caller.
     */
    public void hide() {
        try {
            dismiss();
            MLog.info(TAG, "Loading Fragment dismiss! Hash: %d Tag:%s", hashCode(), getTag());
        } catch (Exception e) {
            MLog.error(TAG, "loading dialog hide failed:" + e);
        }
    }

    public void show(final FragmentActivity activity, String tag) {
        // A finishing activity is skipped silently, and any exception from showing is logged
        // rather than rethrown.
        if (activity.isFinishing()) {
            return;
        }
        try {
            // A null or empty tag falls back to a shared default tag.
            if (TextUtils.isEmpty(tag)) {
                tag = "common_progress_loading";
            }
            show(activity.getSupportFragmentManager(), tag);
        } catch (Exception e) {
            MLog.error(TAG, "loading dialog show failed:" + e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MLog.debug(TAG, "onAttach! Hash:%d Tag:%s", hashCode(), getTag());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MLog.debug(TAG, "onDetach! Hash:%d Tag:%s", hashCode(), getTag());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MLog.info(TAG, "onDismiss Hash:%d Tag:%s", hashCode(), getTag());
        // Reached for dismissals from hide(), a delayed hide and the close button alike.
        if (listener != null) {
            listener.onDismiss();
        }
        // Removes a still-pending delayed hide so it cannot run after this dismissal, and drops
        // the reference so the next delayHide creates a fresh task.
        if (mDelayDismissTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(mDelayDismissTask);
        }
        mDelayDismissTask = null;
    }

    /**
     * 关闭前提示最后一个清晰的结果状态
     */
    @SuppressLint("CheckResult")
    @CheckResult
    public void showLastTip(@DrawableRes int iconResource, String tip) {
        // Needs the views from onCreateView. Both indicators are hidden and the icon shown in
        // their place. The label's visibility is left as initView set it, so when the builder had
        // no text the tip text stays hidden.
        lastTipIcon.setVisibility(View.VISIBLE);
        lastTipIcon.setImageResource(iconResource);
        indeterminateProgressBar.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        labelView.setText(tip);
    }

    /**
     * Repeated calls reschedule one shared task: an already posted instance is removed before
     * being posted again, so only the latest delay counts. For example, delayHide(2000) followed
     * by delayHide(500) dismisses about 500 ms after the second call.
     */
    public void delayHide(long delay) {
        if (mDelayDismissTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(mDelayDismissTask);
        } else {
            mDelayDismissTask = () -> hide();
        }
        YYTaskExecutor.postToMainThread(mDelayDismissTask, delay);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached when the dialog itself is cancelled, as allowed by the cancel flags; the close
        // button does not pass through here.
        super.onCancel(dialog);
        MLog.info(TAG, "onCancel Hash:%d Tag:%s", hashCode(), getTag());
        if (listener != null) {
            listener.onCancel();
        }
    }

    private int dpToPx(int dp) {
        // Uses the system display metrics rather than the fragment's context; 100 dp at density
        // 2.0 gives 200 px, and any fraction is truncated.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Serializable so it can travel in the fragment arguments. The dialog reads its private fields
     * directly rather than through getters.
     */
    public static class Builder implements Serializable {
        /**
         * 默认不全屏
         */
        private boolean showFullScreen;
        private boolean singleLineText;
        private boolean indeterminate;
        /**
         * True by default, so a dialog built from an untouched Builder closes when the user
         * touches outside it.
         */
        private boolean canceledOnTouchOutside = true;
        /**
         * 默认可取消
         */
        private boolean cancelable = true;
        /**
         * 是否显示关闭按钮
         */
        private boolean showCloseBtn = false;
        /**
         * 是否设置背景色透明
         */
        private boolean transparentBackground = false;

        /**
         * Applied only when text is non-empty; START cuts off the beginning of long text.
         */
        private TextUtils.TruncateAt ellipsizeText = TextUtils.TruncateAt.START;
        /**
         * When false, onStart makes the fragment non-cancelable, which overrides cancelable(true).
         */
        private boolean dialogFragmentCancelable = true;
        /**
         * 0 selects the default LoadingDialog style.
         */
        private int styleId;
        /**
         * Pixels for the window layout, applied only when width is also non-zero; otherwise a
         * 100dp square is used.
         */
        private int height;
        private int width;
        private String content;

        public Builder() {
        }

        /**
         * 设置是否弹框显示是否清屏
         */
        public Builder showFullScreen(boolean fullScreen) {
            this.showFullScreen = fullScreen;
            return this;
        }

        /**
         * indeterminate 表示无进度样式
         */
        public Builder indeterminate(boolean indeterminate) {
            this.indeterminate = indeterminate;
            return this;
        }

        /**
         * dialog 文字内容
         */
        public Builder text(String content) {
            this.content = content;
            return this;
        }

        /**
         * 设置样式
         *
         * @param styleId 样式的 ID
         */
        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }

        /**
         * 设置高度
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * 设置宽度
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * true dialog 外触摸可以取消
         */
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * dialog 是否可取消
         *
         * @param cancelable 传入 true，可以退出
         */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 描述信息是否为单行
         */
        public Builder singleLineText(boolean singleLineText) {
            this.singleLineText = singleLineText;
            return this;
        }

        /***
         * 描述文字溢出显示的位置
         */
        public Builder ellipsizeStyle(TextUtils.TruncateAt ellipsizeText) {
            this.ellipsizeText = ellipsizeText;
            return this;
        }

        /**
         * DialogFragment 是否可取消
         */
        public Builder dialogFragmentCancelable(boolean dialogFragmentCancelable) {
            this.dialogFragmentCancelable = dialogFragmentCancelable;
            return this;
        }

        /**
         * 是否提供手动控制是否关闭的按钮
         */
        public Builder showCloseButton(boolean show) {
            this.showCloseBtn = show;
            return this;
        }

        /**
         * 是否设置透明背景
         */
        public Builder transparentBackground(boolean transparent) {
            this.transparentBackground = transparent;
            return this;
        }

        public ProgressLoadingDialog build() {
            return ProgressLoadingDialog.newInstance(this);
        }
    }

}
