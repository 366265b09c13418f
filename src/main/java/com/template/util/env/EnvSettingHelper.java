/*
 * Exposes environment switches backed by CommonPref. The URI environment is forwarded to
 * EnvUriSetting. The meta-info and play-buffer display flags are read or written only in
 * debuggable builds, while the white-list and jump-to-FPS flags are stored in every build. Callers
 * get the shared object through instance(), and each getter reads the preference again, so a set
 * is seen by the next get.
 */
package com.template.util.env;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;
import com.template.util.pref.CommonPref;
import com.template.util.uriprovider.Env;

public class EnvSettingHelper {
    /**
     * Synchronized on the class, so concurrent first calls create one object. Because mEnv is
     * typed EnvSettingHelper, the instanceof test is false only for null, so every later call
     * returns the same instance.
     */
    public static synchronized EnvSettingHelper instance() {
        if (mEnv == null || !(mEnv instanceof EnvSettingHelper)) {
            synchronized (EnvSettingHelper.class) {
                mEnv = new EnvSettingHelper();
            }
        }
        return mEnv;
    }
    static EnvSettingHelper mEnv;

    // URI设置
    public Env getUriSetting() {
        return EnvUriSetting.getUriSetting();
    }

    public void setUriSetting(Env env) {
        EnvUriSetting.setUriSetting(env);
    }

    // metainfo设置
    public boolean getMetaInfoSetting() {
        // In a non-debuggable build the stored value is ignored and the flag always reads false.
        if (BasicConfig.getInstance().isDebuggable()) {
            boolean preSetting = CommonPref.instance().getBoolean("PREF_METAINFO_SHOW_SETTINGS", false);
            MLog.error("Env", "getSvcSetting ordinal=" + preSetting);
            return preSetting;
        }
        return false;
    }

    public void applyMetaInfoSetting(boolean isShowMetaInfo) {
        // Outside debuggable builds this does nothing, which matches the getter reporting false
        // there.
        if (BasicConfig.getInstance().isDebuggable()) {
            CommonPref.instance().putBoolean("PREF_METAINFO_SHOW_SETTINGS", isShowMetaInfo);
        }
    }

    // PlayBuffer设置
    public boolean getPlayBufferSetting() {
        // Same debug-only rule as the meta-info flag, under its own key; an absent key reads
        // false.
        if (BasicConfig.getInstance().isDebuggable()) {
            boolean preSetting = CommonPref.instance().getBoolean("PREF_PLAYBUFFER_SHOW_SETTINGS", false);
            MLog.error("Env", "getSvcSetting ordinal=" + preSetting);
            return preSetting;
        }
        return false;
    }

    public void applyPlayBufferSetting(boolean isShowMetaInfo) {
        if (BasicConfig.getInstance().isDebuggable()) {
            CommonPref.instance().putBoolean("PREF_PLAYBUFFER_SHOW_SETTINGS", isShowMetaInfo);
        }
    }

    // 服务号设置
    public enum SvcSetting {
        Dev,
        Product
    }

    /**
     * Written in every build, with no debug check, unlike the display flags above.
     */
    public void setRecordWhiteList(boolean isWhiteList) {
        CommonPref.instance().putBoolean("IS_RECORD_WHITE_LIST", isWhiteList);
    }

    public boolean getJumpingToFPS() {
        return CommonPref.instance().getBoolean("PRE_SETTING_JUMP_TO_FPS", false);
    }

    public void setJumpingToFPS(boolean isJumpToFps) {
        CommonPref.instance().putBoolean("PRE_SETTING_JUMP_TO_FPS", isJumpToFps);
    }

    public boolean getPlayWhiteList() {
        return CommonPref.instance().getBoolean("IS_PLAY_WHITE_LIST", false);
    }

    public void setPlayWhiteList(boolean isWhiteList) {
        CommonPref.instance().putBoolean("IS_PLAY_WHITE_LIST", isWhiteList);
    }

    public boolean getPlayHardDecWhiteList() {
        return CommonPref.instance().getBoolean("IS_PLAY_HARDDEC_WHITE_LIST", false);
    }

    public void setPlayHardDecWhiteList(boolean isWhiteList) {
        CommonPref.instance().putBoolean("IS_PLAY_HARDDEC_WHITE_LIST", isWhiteList);
    }
}
