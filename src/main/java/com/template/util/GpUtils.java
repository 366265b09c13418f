package com.template.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens app pages in the Play Store, in the web store when no store app is installed.
 */
public class GpUtils {
    private static final String PLAY_STORE = "com.android.vending";

    /** This app's store page, for rating it; from tells which screen sent the user. */
    public static void go2ThisApp(Context context, int from) {
        openStorePage(context, context.getPackageName(), from);
    }

    /** The store page of the cross-promoted app named by the promote_app_package setting. */
    public static void go2Noizz(Context context, int from) {
        openStorePage(context, context.getString(R.string.promote_app_package), from);
    }

    private static void openStorePage(Context context, String packageName, int from) {
        String query = "id=" + packageName + "&referrer=utm_source%3Dapp%26utm_content%3D" + from;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        intent.setPackage(PLAY_STORE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?" + query));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
                // no store and no browser: nothing to open
            }
        }
    }
}
