/*
 * Whenever any config key changes, whatever its name, hands YYTaskExecutor a job that applies the
 * native-window setting through EffectUtils once; after nativeWindowApplied is set, later changes
 * do nothing.
 */
package com.template.edit.videoeditor.util;

import com.template.util.taskexecutor.YYTaskExecutor;

import org.jetbrains.annotations.NotNull;

import tv.athena.config.manager.event.ConfigChangeListener;

final class NativeWindowConfigListener implements ConfigChangeListener {

    private static void applyIfNeeded(){
        if (!EffectUtils.nativeWindowApplied) {
            EffectUtils.applyNativeWindowConfig();
            EffectUtils.nativeWindowApplied = true;
        }
    }

    @Override
    public void keyChanged(@NotNull String s) {
        YYTaskExecutor.execute(() -> applyIfNeeded());
    }
}
