package com.template.edit.videoeditor.component;

class BaseActivity$3 implements BaseActivity.PermissionCallback2 {

    @Override
    public void hasPermission() {
        // Camera and audio are checked again even after a grant, with showTip passed as
        // jumpPermSetting; if either fails, the listener gets noPermission and a dialog follows.
        if (activity.isCameraAuthorized(showTip) && activity.checkAudioAuth()) {
            listener.hasPermission();
        } else {
            listener.noPermission();
            activity.showMissingPermissionDialogIfNeeded(showTip);
        }

    }

    @Override
    public void noPermission() {
        listener.noPermission();
        activity.showMissingPermissionDialogIfNeeded(showTip);
    }

     boolean showTip;
     BaseActivity.PermissionListener listener;
     BaseActivity activity;
}
