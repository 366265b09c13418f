/*
 * Holds the download manager's settings as public fields: the strings default to empty, and the
 * context and Cronet config default to null.
 */
package com.yy.transvod.download;

import android.content.Context;

public class DownloadManagerConfigure {
    public Context mApplicationContext = null;
    public String mGslbAppId = "";
    public String mDeviceId = "";
    public String mLocalize = "";
    public String mCacheDir = "";
    public CronetConfig mCronetConfig = null;
}
