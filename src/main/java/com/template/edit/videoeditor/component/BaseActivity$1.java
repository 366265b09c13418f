package com.template.edit.videoeditor.component;

import android.os.Build;

import com.template.util.widget.ConfirmDialog;

class BaseActivity$1 extends ConfirmDialog.Builder.ConfirmListener {
    final BaseActivity activity;

    BaseActivity$1(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Finishes only if not already finishing and, on API 17 or later where isDestroyed exists,
        // not yet destroyed.
        if (!this.activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !this.activity.isDestroyed())) {
            this.activity.finish();
        }

    }
}
