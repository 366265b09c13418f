package com.template.edit.videoeditor.record;

import android.content.Context;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;

/**
 * Picks the edit screen's layout: templates with a camera input get the camera layout, which
 * carries a round view over the camera preview; all others get the normal one.
 */
public class EditLayoutProxy {

    public enum LayoutType {
        NORMAL,
        CAMERA
    }

    private final LayoutType layoutType;

    public EditLayoutProxy(Context context, VideoEditOptions options) {
        layoutType = options != null && options.containCameraType() ? LayoutType.CAMERA : LayoutType.NORMAL;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public int getLayoutId() {
        switch (LayoutSwitchMapping.$EnumSwitchMapping$0[layoutType.ordinal()]) {
            case 2:
                return R.layout.ve_video_edit_camera_fragment;
            default:
                return R.layout.ve_video_edit_fragment;
        }
    }

    /** The id of the round view, or null when the layout has none. */
    public Integer getRoundViewId() {
        switch (LayoutSwitchMapping.$EnumSwitchMapping$1[layoutType.ordinal()]) {
            case 2:
                return R.id.ve_camera_round_view;
            default:
                return null;
        }
    }
}
