// Stand-in for the outside part of the TikTok open SDK (aweme api/authorize/common/core), which no
// registry serves: the members the tree's copied share code calls, written from those callers.
// Extra share fields: the hashtags shown with the post.
package com.bytedance.sdk.open.aweme.core;

import android.os.Bundle;

import java.util.ArrayList;

public class AudioPlayer {
    public ArrayList<String> hashtags = new ArrayList<>();

    public void writeToBundle(Bundle bundle) {
        bundle.putStringArrayList("_aweme_open_sdk_params_hashtag_list", hashtags);
    }

    public static AudioPlayer fromBundle(Bundle bundle) {
        ArrayList<String> tags = bundle.getStringArrayList("_aweme_open_sdk_params_hashtag_list");
        if (tags == null) {
            return null;
        }
        AudioPlayer extras = new AudioPlayer();
        extras.hashtags = tags;
        return extras;
    }
}
