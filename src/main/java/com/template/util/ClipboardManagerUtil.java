/*
 * Copies plain text to the system clipboard and reads it back, each call fetching the
 * ClipboardManager from the given context.
 */
package com.template.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import tv.athena.klog.api.KLog;

public class ClipboardManagerUtil {

    public static void copy(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        try {
            // The clip has no label; errors while setting it are logged, not thrown.
            ClipData data = ClipData.newPlainText(null, text);
            cmb.setPrimaryClip(data);
        } catch (Exception e) {
            KLog.e("copy", "error", e);
        }
    }

    public static String paste(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns trimmed text, or "" when the clipboard holds no text.
        CharSequence clip = cmb.getText();
        return clip == null ? "" : clip.toString().trim();
    }
}
