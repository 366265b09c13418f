/*
 * Every public overload resolves its text and ends in show. show reads AppContexts.sAppContext and
 * posts the toast to a main-looper handler, so calls from any thread behave alike. Resource ids
 * are resolved on the calling thread. Every call is dropped while the context or text is null.
 */
package tv.athena.util.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import tv.athena.util.AppContexts;

/**
 * Toasts on the main thread from any thread; duration 0 is short, anything else long.
 */
public final class ToastUtil {
    /**
     * Bound to the main looper when the class loads, so it works even if the class is first used
     * off the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        Context context = AppContexts.sAppContext;
        if (context != null) {
            show(context.getString(resId), duration, -1, 0, 0);
        }
    }

    public static void showToast(int resId, int gravity, int xOffset, int yOffset) {
        Context context = AppContexts.sAppContext;
        if (context != null) {
            show(context.getString(resId), Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
        }
    }

    public static void showToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text, int duration) {
        show(text, duration, -1, 0, 0);
    }

    private static void show(final CharSequence text, final int duration, final int gravity, final int x, final int y) {
        final Context context = AppContexts.sAppContext;
        if (context == null || text == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                // A gravity of -1 keeps the toast's default placement. The overloads without a
                // position pass -1 with zero offsets.
                if (gravity != -1) {
                    toast.setGravity(gravity, x, y);
                }
                toast.show();
            }
        });
    }
}
