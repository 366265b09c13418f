/*
 * Offers a synchronized static initial method that DownloadManager calls before native setup.
 */
package com.yy.transvod.download;

import android.content.Context;

public class CronetInitializer {
    private static boolean s_initial = false;
    public synchronized static void initial(Context context)
    {
    }
}
