package com.template.share.service;

import android.app.Activity;
import android.content.Context;

import com.template.util.share.ShareIntent;

/**
 * Opens the result and share screen for a made video or picture.
 */
public interface IShareResultService {
    void startShareActivity(Context context, ShareIntent shareIntent);

    /** Starts the share screen for a result, with the intent's requestCode. */
    void startStartActivityForResult(Activity activity, ShareIntent shareIntent);
}
