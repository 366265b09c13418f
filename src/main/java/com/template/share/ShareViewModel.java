package com.template.share;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

/**
 * State shared by the share screen's fragments: the aspect ratio (width / height) of the result
 * video once the player knows it.
 */
public class ShareViewModel extends ViewModel {
    private final MutableLiveData<Float> videoAspectRatio = new MutableLiveData<>();

    public MutableLiveData<Float> getVideoAspectRatio() {
        return videoAspectRatio;
    }
}
