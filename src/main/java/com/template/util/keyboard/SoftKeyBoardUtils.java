/*
 * Static helpers for the soft keyboard that show or hide it through InputMethodManager, using
 * either a given view or the activity's focused view. They also guess whether the keyboard is up
 * from how far the visible window frame, or a resized view, falls short of the screen. Visibility
 * changes are reported through a global-layout listener. watchKeyboardStatus and
 * unwatchKeyboardStatus must receive the same listener instance, and the listener reports only
 * transitions, not every layout pass.
 */
package com.template.util.keyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.SoftReference;

/**
 * <p>SoftKeyBoardUtils</p>
 * 软键盘相关工具
 */
public class SoftKeyBoardUtils {

    public static void hideSoftKeyboard(Context ctx, View view) {
        // A null context or view returns quietly. Hiding uses the view's window token rather than
        // focus, so any view in the target window serves.
        if (ctx == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Does nothing when no view has focus or the focused view has no window token yet; flag 0 asks
     * for no special hide behaviour.
     */
    public static void hideSoftKeyboard(Activity activity) {
        //当前有获得焦点的 View 时，hide
        if (activity != null && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);//隐藏键盘
        }
    }

    public static void showSoftKeyboard(Context ctx, View view) {
        if (ctx == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This only shows: a keyboard that is already visible stays visible.
        // SHOW_FORCED keeps it up until it is hidden explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void showSoftKeyboard(Activity activity) {
        //当前有获得焦点的 View 时，show
        if (activity != null && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.getCurrentFocus(),
                    InputMethodManager.SHOW_FORCED);//显示键盘
        }
    }

    //判断键盘是否弹起: 根 View 底部与可见区域底部的差值大于 100dp 时为 true, 否则 false
    public static boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;

        final Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);

        final DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
        // At density 3 the threshold is 300 px, so a root bottom of 2340 with the visible frame
        // ending at 1500 gives 840 and counts as shown. rootView must not be null.
        final int heightDiff = rootView.getBottom() - r.bottom;
        // Threshold size: dp to pixels, multiply with display density
        /*判断键盘高度是否大于100dp*/
        final boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * metrics.density;
        return isKeyboardShown;
    }

    //判断键盘是否弹起, layout  windowSoftInputMode为 adjustResize
    public static boolean isKeyboardShownAdjustResize(View adjustResizeView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 200;
        final DisplayMetrics metrics = adjustResizeView.getResources().getDisplayMetrics();
        //设置了adjustResizeView, 我们可以认为 adjustResizeView 是全屏的 measuredheight = rootView height;
        final int heightDiff = metrics.heightPixels - adjustResizeView.getMeasuredHeight();
        // Threshold size: dp to pixels, multiply with display density
        /*判断键盘高度是否大于200dp*/
        final boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * metrics.density;
        return isKeyboardShown;
    }

    /**
     * 注册键盘状态监听，不再需要时通过 unwatchKeyboardStatus 移除.
     */
    public static void watchKeyboardStatus(View lsnerView,OnKeyboardShowListener listener) {
        // The listener runs on every global layout of the view's tree until it is removed; the
        // view must not be null.
        lsnerView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void unwatchKeyboardStatus(View lsnerView,OnKeyboardShowListener listener) {
        // removeOnGlobalLayoutListener exists from API 16, hence the TargetApi marker.
        lsnerView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * call back for keyboard
     */
    public static abstract class OnKeyboardShowListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Captured once from the display metrics at construction and not refreshed afterwards.
         */
        private int screenHeight = 0;
        private boolean mIsSoftKeyboardShowing = false;
        /**
         * Held softly so that the listener does not by itself keep the Activity alive;
         * onGlobalLayout stops reporting once the reference is cleared.
         */
        private SoftReference<Activity> mActivity;
        public OnKeyboardShowListener(Activity activity) {
            screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            mActivity = new SoftReference<>(activity);
        }

        @Override
        public void onGlobalLayout() {
            Activity activity = mActivity.get();
            if (activity == null)
                return;

            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // With a 2400 px screen and a visible frame 1400 px tall this gives 1000 px, which is
            // above 800 (a third of the screen), so the keyboard counts as shown.
            int keyboardHeight = screenHeight - (rect.bottom - rect.top);
            boolean isShown = keyboardHeight > screenHeight / 3;
            // The starting state is hidden, so a first layout without a keyboard fires nothing;
            // onShow runs only when the state flips.
            if (mIsSoftKeyboardShowing != isShown) {
                mIsSoftKeyboardShowing = isShown;
                onShow(mIsSoftKeyboardShowing);
            }
        }
        public abstract void onShow(boolean show);
    }

}
