/*
 * Shows toasts through two shared static Toasts: sToast with a text-only layout and sToastIcon
 * with text and an icon. Each is created lazily from the application context, passed through
 * SafetyToastUtil.wrap, and then reused by updating its text, gravity and duration before show().
 * The context comes from setApplication, or, if that was never called, from BasicConfig's app
 * context on first use. The icon method and showToast(int, int) rebuild their toast when its view
 * has no parent, while the other showToast overloads create it only once. Only showToast(int, int)
 * throttles repeated shows. The named helpers at the end create a fresh IconTitleToast on every
 * call.
 */
package com.template.util.toast;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.template.util.BasicConfig;
import com.template.util.R;

public class ToastUtil {


    /**
     * Context used to create the shared toasts and inflate their layouts; it is filled from
     * BasicConfig on first use if still null.
     */
    private static Context sApplication;

    //上次显示toast的时间
    private static long sLastShowTime;

    //上次显示toast的时长
    private static long sLastShowInterval;

    //自定义的Toast对象
    private static Toast sToast;

    //自定义的带有图片的Toast对象
    private static Toast sToastIcon;


    /**
     * Toasts already created keep the context they were built with; a later call affects only
     * toasts created afterwards.
     */
    public static void setApplication(Context context) {
        sApplication = context;
    }

    /**
     * Long, centred and throttled; see showToast(int, int).
     */
    public static void showToast(int strId) {
        showToast(strId, Toast.LENGTH_LONG);
    }


    /**
     * @param strId  要显示的字符串Id
     * @param iconId 要显示的图片Id
     */
    public static void showToastWithIcon(int strId, int iconId) {
        // Resolves the string through BasicConfig's app context rather than sApplication, then
        // delegates with a long duration, centred gravity and zero offsets.
        showToastWithIcon(BasicConfig.getInstance().getAppContext().getResources().getString(strId),
                          iconId,
                          Toast.LENGTH_LONG,
                          Gravity.CENTER,
                          0,
                          0);
    }

    /**
     * @param strId    要显示的字符串Id
     * @param iconId   要显示的图片Id
     * @param duration 显示的时间
     */
    public static void showToastWithIcon(int strId, int iconId, int duration) {
        showToastWithIcon(BasicConfig.getInstance().getAppContext().getResources().getString(strId),
                          iconId,
                          duration,
                          Gravity.CENTER,
                          0,
                          0);
    }

    /**
     * @param strId        要显示的字符串Id
     * @param iconId       要显示的图片Id
     * @param gravity      位置
     * @param offsetXValue x方向偏移量
     * @param offsetYValue y方向偏移量
     */
    public static void showToastWithIcon(int strId, int iconId, int gravity, int offsetXValue, int offsetYValue) {
        // Same string resolution as above, with a long duration and the caller's position.
        showToastWithIcon(BasicConfig.getInstance().getAppContext().getResources().getString(strId),
                          iconId,
                          Toast.LENGTH_LONG,
                          gravity,
                          offsetXValue,
                          offsetYValue);
    }

    /**
     * @param str    要显示的字符串
     * @param iconId 要显示的图片Id
     */
    public static void showToastWithIcon(String str, int iconId) {
        showToastWithIcon(str, iconId, Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
    }

    /**
     * @param str          要显示的字符串
     * @param iconId       要显示的图片Id
     * @param gravity      位置
     * @param offsetXValue x方向偏移量
     * @param offsetYValue y方向偏移量
     */
    public static void showToastWithIcon(String str, int iconId, int gravity, int offsetXValue, int offsetYValue) {
        showToastWithIcon(str, iconId, Toast.LENGTH_LONG, gravity, offsetXValue, offsetYValue);
    }

    /**
     * @param str      要显示的字符串
     * @param iconId   要显示的图片Id
     * @param duration 显示的时间
     */
    public static void showToastWithIcon(String str, int iconId, int duration) {
        showToastWithIcon(str, iconId, duration, Gravity.CENTER, 0, 0);
    }

    /**
     * @param str          要显示的字符串
     * @param iconId       要显示的图片Id
     * @param duration     显示的时间
     * @param gravity      位置
     * @param offsetXValue x方向偏移量
     * @param offsetYValue y方向偏移量
     */
    public static void showToastWithIcon(String str, int iconId, int duration, int gravity, int offsetXValue, int offsetYValue) {
        // A new toast is built when none exists or when its view has no parent. While the toast is
        // on screen, its view is attached, so a second call updates the text and icon in place.
        // After the toast is hidden, the next call builds a fresh Toast.
        if (sToastIcon == null || (sToastIcon.getView() != null && sToastIcon.getView().getParent() == null)) {
            if (sApplication == null) {
                setApplication(BasicConfig.getInstance().getAppContext());
            }
            sToastIcon = new Toast(sApplication);

            // wrap returns the same instance, so this reassignment does not change which toast is
            // used; the view is set after wrapping.
            sToastIcon = SafetyToastUtil.wrap(sToastIcon);

            // Inflated with a null parent, so the root's XML layout params are not resolved
            // against a parent.
            View root = LayoutInflater.from(sApplication).inflate(R.layout.toast_image, null);

            sToastIcon.setView(root);
        }

        // 显示文字消息
        TextView tv = (TextView) (sToastIcon.getView().findViewById(R.id.tv_content));
        tv.setText(str);
        sToastIcon.setGravity(gravity, offsetXValue, offsetYValue);
        sToastIcon.setDuration(duration);

        // 显示图片
        ImageView iv = (ImageView) (sToastIcon.getView().findViewById(R.id.iv_icon));
        // iconId must be a drawable resource; it is applied on every call, even when the toast is
        // reused.
        iv.setImageResource(iconId);
        sToastIcon.show();
    }

    public static void showToast(int strId, int duration) {
        // Same rebuild rule as the icon toast: a toast whose view is detached is replaced by a new
        // one.
        if (sToast == null || (sToast.getView() != null && sToast.getView().getParent() == null)) {
            if (sApplication == null) {
                setApplication(BasicConfig.getInstance().getAppContext());
            }

            sToast = new Toast(sApplication);

            sToast = SafetyToastUtil.wrap(sToast);

            View root = LayoutInflater.from(sApplication).inflate(R.layout.toast_no_image, null);

            sToast.setView(root);
        }

        // 显示文字消息
        TextView tv = (TextView) (sToast.getView().findViewById(R.id.tv_content));
        // setText(int) resolves strId against the TextView's context, which is the context the
        // toast was built from.
        tv.setText(strId);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(duration);

        // A show is skipped if the previous show from this method was within 3500 ms when it was
        // LENGTH_LONG, or 2500 ms otherwise. Example: after a long toast at t=0, a call at t=3000
        // updates the text but does not call show(), while a call at t=3600 shows it.
        long curTime = System.currentTimeMillis();

        long interval = Toast.LENGTH_LONG == duration ? 3500 : 2500;

        // The gap is compared with the previous show's interval, not this call's. For example, a
        // short toast at t=0 followed by a long request at t=2600 is shown, because 2600 > 2500. A
        // skipped call has still changed the text, gravity and duration of the toast already on
        // screen.
        if (curTime - sLastShowTime > sLastShowInterval) {
            sToast.show();

            // Time and interval are recorded only when show() runs, so skipped calls do not extend
            // the window.
            sLastShowTime = curTime;
            sLastShowInterval = interval;
        }
    }

    /**
     * @param gravity      位置
     * @param offsetXValue x方向偏移量
     * @param offsetYValue y方向偏移量
     */
    public static void showToast(int strId, int gravity, int offsetXValue, int offsetYValue) {
        // Unlike showToast(int, int), this creates sToast only when it is null and never rebuilds
        // a detached one. It also shows on every call without throttling and leaves sLastShowTime
        // unchanged.
        if (sToast == null) {
            if (sApplication == null) {
                setApplication(BasicConfig.getInstance().getAppContext());
            }

            sToast = new Toast(sApplication);

            sToast = SafetyToastUtil.wrap(sToast);

            View root = LayoutInflater.from(sApplication).inflate(R.layout.toast_no_image, null);

            sToast.setView(root);
        }

        // 显示文字消息
        TextView tv = (TextView) (sToast.getView().findViewById(R.id.tv_content));
        tv.setText(strId);
        sToast.setGravity(gravity, offsetXValue, offsetYValue);
        sToast.setDuration(Toast.LENGTH_LONG);
        sToast.show();
    }


    /**
     * Short duration and centred; because sToast is shared, this overrides the gravity and
     * duration left by any earlier call.
     */
    public static void showToast(String str) {
        if (sToast == null) {
            if (sApplication == null) {
                setApplication(BasicConfig.getInstance().getAppContext());
            }
            sToast = new Toast(sApplication);
            sToast = SafetyToastUtil.wrap(sToast);

            View root = LayoutInflater.from(sApplication).inflate(R.layout.toast_no_image, null);

            sToast.setView(root);
        }

        TextView tv = (TextView) (sToast.getView().findViewById(R.id.tv_content));
        tv.setText(str);

        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * duration goes straight to setDuration, which takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(String str, int duration) {
        if (sToast == null) {
            if (sApplication == null) {
                setApplication(BasicConfig.getInstance().getAppContext());
            }
            sToast = new Toast(sApplication);
            sToast = SafetyToastUtil.wrap(sToast);

            View root = LayoutInflater.from(sApplication).inflate(R.layout.toast_no_image, null);

            sToast.setView(root);
        }

        TextView tv = (TextView) (sToast.getView().findViewById(R.id.tv_content));
        tv.setText(str);

        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(duration);
        sToast.show();
    }




    /**
     * @param gravity      位置
     * @param offsetXValue x方向偏移量
     * @param offsetYValue y方向偏移量
     */
    public static void showToast(String str, int gravity, int offsetXValue, int offsetYValue) {
        // Long duration at the caller's position; like the other String overloads, it creates
        // sToast only when it is null.
        if (sToast == null) {
            if (sApplication == null) {
                setApplication(BasicConfig.getInstance().getAppContext());
            }
            sToast = new Toast(sApplication);
            sToast = SafetyToastUtil.wrap(sToast);

            View root = LayoutInflater.from(sApplication).inflate(R.layout.toast_no_image, null);

            sToast.setView(root);

        }

        TextView tv = (TextView) (sToast.getView().findViewById(R.id.tv_content));
        tv.setText(str);

        sToast.setGravity(gravity, offsetXValue, offsetYValue);
        sToast.setDuration(Toast.LENGTH_LONG);
        sToast.show();
    }

    /**
     * Each of these helpers builds a new IconTitleToast from the given context with a fixed icon
     * and text, shows it, and returns it so the caller can keep or cancel it.
     */
    public static Toast showSaveSucToast(Context context) {
        return showIconTitleToast(context, R.drawable.toast_ico_success, "保存成功");
    }


    public static Toast showBindSucToast(Context context) {
        return showIconTitleToast(context, R.drawable.toast_ico_success, "绑定成功");
    }

    public static Toast showDownFailureToast(Context context) {
        return showIconTitleToast(context, R.drawable.toast_ico_failure, "下载失败");
    }

    public static Toast showBindFailureToast(Context context) {
        return showIconTitleToast(context, R.drawable.toast_ico_failure, "绑定失败");
    }

    public static Toast showNetWorkFailureToast(Context context) {
        return showIconTitleToast(context, R.drawable.toast_ico_failure, "网络");
    }


    /**
     * The returned toast has already been shown with IconTitleToast's forced long, centred
     * settings; it uses neither sApplication nor the shared instances.
     */
    public static Toast showIconTitleToast(Context context, @DrawableRes int resId, String content) {
        IconTitleToast toast = IconTitleToast.build(context).setIcon(resId).setTitle(content);
        toast.show();

        return toast;
    }
}
