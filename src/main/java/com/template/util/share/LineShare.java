/*
 * Launches, or shares into, the app with the hard-coded package jp.naver.line.android. Each share
 * method first asks getLineShareTarget which of two chat-picker activities resolves on the device.
 * If neither does, it returns false. Otherwise it builds an ACTION_SEND intent aimed at that exact
 * component, wraps it in a chooser with an empty title, starts it and returns true.
 * startLineClient instead asks for confirmation in a dialog and opens the app's launch activity on
 * OK.
 */
package com.template.util.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.template.util.R;

import java.io.File;

public class LineShare {

    public static void startLineClient(final Activity context) {
        // Returns without any dialog if the installed check fails or context is null.
        if (!ShareAccessHistory.INSTANCE.appInstalled("jp.naver.line.android", 0) || context == null) {
            return;
        }

        new DialogLinkManager(context)
                .showOkCancelDialog(context.getString(R.string.delete_video_dialog_msg),
                        context.getString(R.string.btn_ok),
                        context.getString(R.string.btn_cancel),
                        true, false, new DialogLinkManager.OkCancelDialogListener() {
                            @Override
                            public void onOk() {
                                if (context != null) {
                                    String packageName = "jp.naver.line.android";
                                    Intent launchIntent = context.getPackageManager()
                                            .getLaunchIntentForPackage(packageName);
                                    // getLaunchIntentForPackage gives null when the package has no
                                    // launchable activity, and then nothing is started.
                                    if (launchIntent != null) {
                                        context.startActivity(launchIntent);
                                    }
                                }
                            }

                            @Override
                            public void onCancel() { }
                        }, true);
    }

    /**
     * img is a filesystem path, sent as a file URI in EXTRA_STREAM with a JPEG type.
     */
    public static boolean shareImgToLine(Context context, String img) {
        String className = getLineShareTarget(context);
        if (!TextUtils.isEmpty(className)) {
            Intent intent = new Intent();
            ComponentName comp =
                    new ComponentName("jp.naver.line.android", className);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(img)));
            intent.setType("image/jpeg");
            intent.setComponent(comp);
            // The chooser wraps a single explicit component.
            context.startActivity(Intent.createChooser(intent, ""));
            return true;
        } else {
            return false;
        }
    }

    public static boolean shareTextToLine(Context context, String shareUrl, String shareText) {
        String className = getLineShareTarget(context);
        if (!TextUtils.isEmpty(className)) {
            Intent intent = new Intent();
            ComponentName comp =
                    new ComponentName("jp.naver.line.android", className);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // A space joins the URL and the text only when the text is non-empty, so "u" plus "hi"
            // gives "u hi" and "u" plus "" gives "u".
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl + (TextUtils.isEmpty(shareText) ? "" : (" " + shareText)));
            intent.setComponent(comp);
            context.startActivity(Intent.createChooser(intent, ""));
            return true;
        } else {
            return false;
        }
    }

    public static boolean shareFileToLine(Context context, String videoPath) {
        String className = getLineShareTarget(context);
        if (!TextUtils.isEmpty(className)) {
            Intent intent = new Intent();
            ComponentName comp =
                    new ComponentName("jp.naver.line.android", className);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
            // The wildcard type lets any file kind, not just video, be sent.
            intent.setType("*/*");
            intent.setComponent(comp);
            context.startActivity(Intent.createChooser(intent, ""));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prefers the launcher-style activity and falls back to the plain one; returns an empty
     * string, never null, when neither resolves.
     */
    @NonNull
    private static String getLineShareTarget(Context context) {
        String className = "";
        //LINE发送图片call stack解析：
        //1 /jp.naver.line.android/jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity
        //2 /jp.naver.line.android/jp.naver.line.android.activity.selectchat.SelectChatActivity
        Intent intent = new Intent();
        intent.setClassName("jp.naver.line.android",
                "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            intent.setClassName("jp.naver.line.android",
                    "jp.naver.line.android.activity.selectchat.SelectChatActivity");
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                className = "jp.naver.line.android.activity.selectchat.SelectChatActivity";
            }
        } else {
            className = "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity";
        }
        return className;
    }
}
