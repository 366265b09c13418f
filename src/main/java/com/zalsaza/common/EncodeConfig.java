/*
 * Holds process-wide encoding settings in one lazily created instance returned by getInstance().
 * setResolution picks a concrete BaseEncodeConfig subclass for a resolution and records that a
 * choice was made, and getConfig returns that object. The other members are flags, a level and
 * string or array options read through getters, and a few of them also have setters.
 */
package com.zalsaza.common;

import com.zalsaza.api.config.BaseEncodeConfig;
import com.zalsaza.api.config.DefaultConfig;
import com.zalsaza.api.config.HighResolutionConfig;
import com.zalsaza.api.config.LargeResolutionConfig;
import com.zalsaza.api.config.LowResolutionConfig;
import com.zalsaza.api.config.MediumResolutionConfig;
import com.zalsaza.api.config.MidResolutionConfig;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.config.SmallResolutionConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class EncodeConfig {

    // 单例
    private static EncodeConfig instance = null;

    // 基础配置
    private boolean enabled = true;
    private boolean mStoreDataInMemory = true;  //为true时，编码到内存中
    private boolean mRecordEncodeSync = false; // 是否同步编码
    private boolean experimentalFlag = false;
    private boolean switchFlag = false;
    /**
     * Starts at 2 and nothing in this class changes it, so getLevel returns 2.
     */
    private int level = 2;

    // 串参数
    private String[] defaultArgs = null;
    /**
     * These option strings start as null and nothing in this class assigns them, so their getters
     * return null.
     */
    private String modeOption = null;
    private String profileOption = null;
    private String presetOption = null;
    private String variantOption = null;
    private String schemeOption = null;
    private String styleOption = null;
    private String tagOption = null;
    private String[] customArgs = null;
    private String[] reservedArgs = null;

    private String[] extraArgs = null;

    // 具体配置项
    private BaseEncodeConfig config = new LowResolutionConfig();
    /**
     * Every setResolution call sets this to true, even when the type reaches the default branch
     * and the config is unchanged.
     */
    private AtomicBoolean configSet = new AtomicBoolean(false);

    // 构造函数
    private EncodeConfig() {

    }

    /*
     * 获取单例
     */
    public static synchronized EncodeConfig getInstance() {
        // The static method is synchronized, so concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new EncodeConfig();
        }

        return instance;
    }

    /**
     * 设置分辨率
     */
    public void setResolution(ResolutionType resType) {
        configSet.set(true);
        // Each case replaces the config with a new object; for example R720P gives a
        // HighResolutionConfig, and types with no case keep the current config.
        switch (resType) {
            case R1080P:
                config = new LargeResolutionConfig();
                break;
            case R540P:
                config = new DefaultConfig();
                break;
            case R720P:
                config = new HighResolutionConfig();
                break;
            case R576X1024:
                config = new LowResolutionConfig();
                break;
            case R540X720:
                config = new MidResolutionConfig();
                break;
            case R720X960:
                config = new MediumResolutionConfig();
                break;
            case R384X640:
                config = new SmallResolutionConfig();
                break;
            default:
                break;

        }

    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStoreDataInMemory() {
        return mStoreDataInMemory;
    }

    public void setStoreDataInMemory(boolean storeDataInMemory) {
        this.mStoreDataInMemory = storeDataInMemory;
    }

    public boolean isRecordEncodeSync() {
        return mRecordEncodeSync;
    }

    /**
     * Returns the shared object itself, not a copy.
     */
    public BaseEncodeConfig getConfig() {
        return config;
    }

    public String getModeOption() {
        return modeOption;
    }

    public String getProfileOption() {
        return profileOption;
    }

    public String getPresetOption() {
        return presetOption;
    }

    public String getVariantOption() {
        return variantOption;
    }

    public String getSchemeOption() {
        return schemeOption;
    }

    public String getStyleOption() {
        return styleOption;
    }

    public String getTagOption() {
        return tagOption;
    }

    public String[] getDefaultArgs() {
        return defaultArgs;
    }

    public String[] getCustomArgs() {
        return customArgs;
    }

    /**
     * Stores the caller's array reference as it is, so later changes to that array show through
     * getCustomArgs.
     */
    public void setCustomArgs(String[] customArgs) {
        this.customArgs = customArgs;
    }

    public String[] getExtraArgs() {
        return extraArgs;
    }

    public boolean isSwitchFlag() {
        return switchFlag;
    }

    public void setSwitchFlag(boolean switchFlag) {
        this.switchFlag = switchFlag;
    }

    public int getLevel() {
        return level;
    }

    public boolean isExperimentalFlag() {
        return experimentalFlag;
    }

}
