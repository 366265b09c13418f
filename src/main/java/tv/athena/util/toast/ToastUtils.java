/*
 * Each method forwards its arguments unchanged to the matching ToastUtil overload, so the
 * threading and duration rules are ToastUtil's.
 */
package tv.athena.util.toast;

/**
 * ToastUtil under the name some callers use.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(int resId) {
        ToastUtil.showToast(resId);
    }

    public static void showToast(CharSequence text) {
        ToastUtil.showToast(text);
    }

    public static void showToast(CharSequence text, int duration) {
        ToastUtil.showToast(text, duration);
    }
}
