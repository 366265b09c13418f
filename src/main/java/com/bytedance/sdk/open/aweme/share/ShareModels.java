/*
 * Share request and response models that convert to and from an Android Bundle using fixed SDK
 * parameter keys. ShareRequest reports type 3 and ShareResponse type 4, the codes that
 * ResponseDispatcher and ShareHandler route on. The keys each write method stores are the keys
 * readFromBundle reads. Media content and extra share data are passed to
 * AudioDataSource.MediaBundles and AudioPlayer for their own keys.
 */
package com.bytedance.sdk.open.aweme.share;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.common.model.BaseRequest;
import com.bytedance.sdk.open.aweme.common.model.BaseResponse;
import com.bytedance.sdk.open.aweme.core.AudioDataSource;
import com.bytedance.sdk.open.aweme.core.AudioPlayer;

public class ShareModels {


    /**
     * 请求宿主应用分享内容
     */
    public static class ShareRequest extends BaseRequest {
        public String callerSdkVersion;

        public String callerPackage;

        public String state;

        public Bundle extras;

        public String clientKey;

        /**
         * readFromBundle also falls back to zero when the target scene key is absent.
         */
        public int targetScene = 0;

        public String targetSceneText;

        /**
         * Neither readFromBundle nor either write method touches this field, so it never crosses
         * the bundle.
         */
        @Deprecated
        public int legacyShareMode = 2;

        public AudioDataSource mediaContent;

        public AudioPlayer shareExtras;

        public ShareRequest() {
        }

        public ShareRequest(Bundle bundle) {
            this.readFromBundle(bundle);
        }

        @Override
        @SuppressLint("MissingSuperCall")
        public void readFromBundle(Bundle bundle) {
            this.callerPackage = bundle.getString("_aweme_open_sdk_params_caller_package");
            this.callerSdkVersion = bundle.getString("_aweme_open_sdk_params_caller_sdk_version");
            this.extras = bundle.getBundle("_aweme_open_sdk_params_extra");
            this.callerLocalEntry = bundle.getString("_aweme_open_sdk_params_caller_local_entry");
            this.state = bundle.getString("_aweme_open_sdk_params_state");
            this.clientKey = bundle.getString("_aweme_open_sdk_params_client_key");
            this.targetScene = bundle.getInt("_aweme_open_sdk_params_target_scene", 0);
            this.targetSceneText = bundle.getString("_aweme_open_sdk_params_target_scene_text", "");
            this.mediaContent = AudioDataSource.MediaBundles.fromBundle(bundle);
            this.shareExtras = AudioPlayer.fromBundle(bundle);
        }

        @Override
        @SuppressLint("MissingSuperCall")
        public void writeToBundle(Bundle bundle) {
            // This is the type key that handleIntent reads to send the bundle to ShareHandler's
            // request branch.
            bundle.putInt("_aweme_open_sdk_params_type", this.getType());
            bundle.putBundle("_aweme_open_sdk_params_extra", this.extras);
            bundle.putString("_aweme_open_sdk_params_caller_local_entry", this.callerLocalEntry);
            bundle.putString("_aweme_open_sdk_params_client_key", this.clientKey);
            bundle.putString("_aweme_open_sdk_params_caller_sdk_version", this.callerSdkVersion);
            bundle.putString("_aweme_open_sdk_params_caller_package", this.callerPackage);
            bundle.putString("_aweme_open_sdk_params_state", this.state);

            // putAll merges the media keys into the same flat bundle rather than nesting them. The
            // false argument is the only difference from writeToBundleFallback.
            bundle.putAll(AudioDataSource.MediaBundles.toBundle(this.mediaContent, false));

            bundle.putInt("_aweme_open_sdk_params_target_scene", this.targetScene);
            bundle.putString("_aweme_open_sdk_params_target_scene_text", this.targetSceneText);
            if (this.shareExtras != null) {
                this.shareExtras.writeToBundle(bundle);
            }
        }

        // 目标平台 SDK 版本低于 3 时使用
        public void writeToBundleFallback(Bundle bundle) {
            bundle.putInt("_aweme_open_sdk_params_type", this.getType());
            bundle.putBundle("_aweme_open_sdk_params_extra", this.extras);
            bundle.putString("_aweme_open_sdk_params_caller_local_entry", this.callerLocalEntry);
            bundle.putString("_aweme_open_sdk_params_client_key", this.clientKey);
            bundle.putString("_aweme_open_sdk_params_caller_sdk_version", this.callerSdkVersion);
            bundle.putString("_aweme_open_sdk_params_caller_package", this.callerPackage);
            bundle.putString("_aweme_open_sdk_params_state", this.state);

            // This call passes true where writeToBundle passes false; every other key written is
            // identical.
            bundle.putAll(AudioDataSource.MediaBundles.toBundle(this.mediaContent, true));

            bundle.putInt("_aweme_open_sdk_params_target_scene", this.targetScene);
            bundle.putString("_aweme_open_sdk_params_target_scene_text", this.targetSceneText);
            if (this.shareExtras != null) {
                this.shareExtras.writeToBundle(bundle);
            }
        }

        @Override
        @SuppressLint("MissingSuperCall")
        public boolean checkArgs() {
            // Validation rests on the media content alone: a request with no media logs and fails,
            // and otherwise the media's own checkArgs decides.
            if (this.mediaContent == null) {
                Log.e("Aweme.OpenSDK.Share", "checkArgs fail ,mediaContent is null");
                return false;
            } else {
                return this.mediaContent.checkArgs();
            }
        }

        @Override
        public int getType() {
            // This matches case 3 in ShareHandler and is written under the type key by both write
            // methods.
            return 3;
        }
    }


    public static class ShareResponse extends BaseResponse {

        public String state;

        public ShareResponse() {
        }

        public ShareResponse(Bundle bundle) {
            this.readFromBundle(bundle);
        }

        @Override
        @SuppressLint("MissingSuperCall")
        public void readFromBundle(Bundle bundle) {
            // getInt gives 0 for an absent error code, so a bundle without that key reads as error
            // code 0. The type key is not read back, because getType always returns 4.
            this.errorCode = bundle.getInt("_aweme_open_sdk_params_error_code");
            this.errorMsg = bundle.getString("_aweme_open_sdk_params_error_msg");
            this.extras = bundle.getBundle("_aweme_open_sdk_params_extra");
            this.state = bundle.getString("_aweme_open_sdk_params_state");
        }

        @Override
        @SuppressLint("MissingSuperCall")
        public void writeToBundle(Bundle bundle) {
            bundle.putInt("_aweme_open_sdk_params_error_code", this.errorCode);
            bundle.putString("_aweme_open_sdk_params_error_msg", this.errorMsg);
            // Unlike readFromBundle, this also writes the type, which lets handleIntent on the
            // receiving side route the bundle to ShareHandler's response branch.
            bundle.putInt("_aweme_open_sdk_params_type", this.getType());
            bundle.putBundle("_aweme_open_sdk_params_extra", this.extras);
            bundle.putString("_aweme_open_sdk_params_state", this.state);
        }

        @Override
        public int getType() {
            return 4;
        }

    }
}
