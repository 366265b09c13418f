/*
 * Builds and starts the explicit intent that hands a share request to the host app. sendShare
 * rejects empty input and invalid requests, serialises the request in the format chosen by the
 * host's SDK version, and adds caller identity extras. It then targets an activity under a fixed
 * package prefix and adds launch flags by platform level. It returns false for rejected input or a
 * launch that throws, and true otherwise.
 */
package com.bytedance.sdk.open.aweme.share;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.ClientConfig;
import com.bytedance.sdk.open.aweme.common.handler.ResponseHandler;
import com.bytedance.sdk.open.aweme.platform.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class ShareActivityStarter {
    private Context mContext;
    private ClientConfig clientConfig;

    private List<ResponseHandler> handlers = new ArrayList<>();

    public ShareActivityStarter(Context ctx, ClientConfig clientConfig) {
        this.mContext = ctx;
        this.clientConfig = clientConfig;

        handlers.add(new ShareHandler());
    }

    public boolean sendShare(String entry, String packageName, String forward, ShareModels.ShareRequest request, String version) {
        if (TextUtils.isEmpty(packageName) || request == null || mContext == null) {
            return false;
        }

        if (!request.checkArgs()) {
            return false;
        }

        Intent intent;
        Bundle bundle = new Bundle();
        // 按目标应用的 SDK 版本选择写入方式
        int sdkVersion = AppUtils2.getPlatformSdkVersion(mContext, packageName, version);
        if (sdkVersion >= 3) {
            request.writeToBundle(bundle);
        } else {
            request.writeToBundleFallback(bundle);
        }

        // 添加额外参数
        bundle.putString("_aweme_open_sdk_params_client_key", clientConfig.clientKey);
        bundle.putString("_aweme_open_sdk_params_caller_package", mContext.getPackageName());
        bundle.putString("_aweme_open_sdk_params_caller_sdk_version", "1");
        // This is filled only when the request has none. For example, caller package
        // com.example.app with entry tiktokapi.TikTokEntryActivity gives
        // com.example.app.tiktokapi.TikTokEntryActivity.
        if (TextUtils.isEmpty(request.callerLocalEntry)) {
            bundle.putString("_aweme_open_sdk_params_caller_local_entry", mContext.getPackageName() + "." + entry);
        }

        intent = new Intent();
        // buildComponentName ignores its package argument: forward share.SystemShareActivity
        // becomes the fixed prefix plus .share.SystemShareActivity, while packageName sets only
        // the component's package.
        intent.setComponent(new ComponentName(packageName, buildComponentName(packageName, forward)));
        intent.putExtras(bundle);

        // An Application context has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (mContext instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // A target activity that cannot be started, for example one that throws
        // ActivityNotFoundException, is reported as false.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private String buildComponentName(String pkg, String cls) {
        // com.ss.android.ugc.aweme.*
        return "com.ss.android.ugc.aweme" + "." + cls;
    }
}
