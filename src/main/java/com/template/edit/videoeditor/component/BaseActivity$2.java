package com.template.edit.videoeditor.component;

import com.template.edit.R;

/**
 * listener and activity must be set before either method is called.
 */
class BaseActivity$2 implements BaseActivity.PermissionCallback2 {

    @Override
    public void hasPermission() {
        listener.hasPermission();
    }

    @Override
    public void noPermission() {
        // On denial, the camera-permission dialog is shown before the listener is told.
        activity.showConfirmDialog(activity.getString(R.string.no_camera_permission), null);
        listener.noPermission();
    }

    BaseActivity.PermissionListener listener;
    BaseActivity activity;
}
