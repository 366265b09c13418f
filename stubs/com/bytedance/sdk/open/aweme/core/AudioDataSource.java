// Stand-in for the outside part of the TikTok open SDK (aweme api/authorize/common/core), which no
// registry serves: the members the tree's copied share code calls, written from those callers.
// The shared media: local file paths of images or videos.
package com.bytedance.sdk.open.aweme.core;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

public class AudioDataSource {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public int mediaType = TYPE_VIDEO;
    public ArrayList<String> mediaPaths = new ArrayList<>();

    public boolean checkArgs() {
        if (mediaPaths == null || mediaPaths.isEmpty()) {
            return false;
        }
        for (String path : mediaPaths) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
        }
        return true;
    }

    public static class MediaBundles {
        public static Bundle toBundle(AudioDataSource media, boolean fallback) {
            Bundle bundle = new Bundle();
            if (media == null) {
                return bundle;
            }
            bundle.putInt("_aweme_open_sdk_params_media_type", media.mediaType);
            bundle.putStringArrayList(fallback ? "AWEME_EXTRA_MEDIA_PATHS" : "_aweme_open_sdk_params_media_paths",
                    media.mediaPaths);
            return bundle;
        }

        public static AudioDataSource fromBundle(Bundle bundle) {
            ArrayList<String> paths = bundle.getStringArrayList("_aweme_open_sdk_params_media_paths");
            if (paths == null) {
                paths = bundle.getStringArrayList("AWEME_EXTRA_MEDIA_PATHS");
            }
            if (paths == null) {
                return null;
            }
            AudioDataSource media = new AudioDataSource();
            media.mediaType = bundle.getInt("_aweme_open_sdk_params_media_type", TYPE_VIDEO);
            media.mediaPaths = paths;
            return media;
        }
    }
}
