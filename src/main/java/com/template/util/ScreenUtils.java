/*
 * Holds screen sizes and density in one shared instance that fills itself from the application
 * context on first use, and converts dp to pixels. Static helpers read the display and real screen
 * width straight from the WindowManager.
 */
package com.template.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen and window sizes.
 */
public class ScreenUtils {

    /**
     * Created eagerly but left empty; getInstance fills it lazily.
     */
    private static final ScreenUtils sInstance = new ScreenUtils();

    /**
     * The window size in pixels, set by init (the display's until then).
     */
    public int widthPixels;
    public int heightPixels;
    private float mDensity;

    public static ScreenUtils getInstance() {
        // A density of zero marks the instance as not yet initialised.
        if (sInstance.mDensity == 0) {
            sInstance.init(RuntimeContext.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Can be called again to overwrite the sizes with another context's metrics.
     */
    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        mDensity = metrics.density;
    }

    public int dip2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which
        // truncates to 28.
        return (int) (dp * mDensity + 0.5f);
    }

    public int getWindowWidthPixels() {
        return widthPixels;
    }

    public static Display getDisplay(Activity activity) {
        return ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * The display's full width in pixels, system bars included.
     */
    public static int getScreenRealWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        // getRealMetrics counts the system bars as well, unlike the resources' metrics used in
        // init.
        return metrics.widthPixels;
    }
}
