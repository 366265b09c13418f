/*
 * Builds ACTION_SEND intents aimed at one installed app's package, carrying a file uri and
 * optional text. It also keeps one static string of share text for the share in progress.
 * getFileUri picks the uri form by platform version. shareFile returns false, rather than
 * throwing, when no uri can be made or the target app cannot take the intent.
 */
package com.template.util.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.template.util.R;

import java.io.File;

/**
 * Shares a made video or picture by intent to an installed app (Instagram, Facebook), and keeps
 * the text that goes with the share in progress.
 */
public class ShareUtils {
    private static final String TAG = "ShareUtils";
    private static final String INSTAGRAM = "com.instagram.android";
    private static final String FACEBOOK = "com.facebook.katana";

    /**
     * Process-wide and unsynchronized; cacheShareContent turns null into "", so readers never get
     * null.
     */
    private static String cachedShareContent = "";

    public static void cacheShareContent(String content) {
        cachedShareContent = content == null ? "" : content;
    }

    public static String getCacheShareContent() {
        return cachedShareContent;
    }

    /** A content uri through the app's FileProvider from Android 7 on, a file uri before. */
    public static Uri getFileUri(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // From Android 7 on, handing a file uri to another app throws FileUriExposedException, so
        // a content uri is made through the FileProvider whose authority is the
        // file_provider_authorities string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "no FileProvider path for " + path, e);
                return null;
            }
        }
        return Uri.fromFile(file);
    }

    public static boolean shareVideoToInstagram(Activity activity, String content, String path) {
        return shareFile(activity, INSTAGRAM, "video/*", path, content);
    }

    public static boolean sharePicFacebook(Context context, String path, String hashTag) {
        return shareFile(context, FACEBOOK, "image/*", path, hashTag);
    }

    public static boolean shareVideoFacebook(Context context, String path, String hashTag) {
        return shareFile(context, FACEBOOK, "video/*", path, hashTag);
    }

    /** Sends the file to one app; false when there is no file uri or the app can't take it. */
    private static boolean shareFile(Context context, String packageName, String type, String path, String text) {
        Uri uri = getFileUri(context, path);
        if (uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        // Pinning the package sends the intent only to that app, with no chooser; if the app is
        // not installed, startActivity throws ActivityNotFoundException, caught below.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Gives the receiving app temporary read access to the content uri, which it could not
        // open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs NEW_TASK,
            // otherwise the platform refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, packageName + " can't take the share", e);
            return false;
        }
    }
}
