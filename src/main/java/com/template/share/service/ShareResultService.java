package com.template.share.service;

import android.app.Activity;
import android.content.Context;

import com.template.share.ShareActivity;
import com.template.util.share.ShareIntent;

public class ShareResultService implements IShareResultService {
    @Override
    public void startShareActivity(Context context, ShareIntent shareIntent) {
        ShareActivity.Companion.launch(context, shareIntent);
    }

    @Override
    public void startStartActivityForResult(Activity activity, ShareIntent shareIntent) {
        ShareActivity.Companion.launchForResult(activity, shareIntent, shareIntent.requestCode);
    }
}
