/*
 * Holds immutable startup options built through a nested Builder. At present it carries one flag
 * that controls whether tracking events may be reported to the statistics platform.
 */
package com.yy.pushsvc.core;

import com.yy.pushsvc.util.PushLog;

/**
 * 启动配置
 */
public final class OptionConfig {

    public static final String TAG = "OptionConfig";

     /**
     * 是否允许上报埋点上报到统计平台
     */
    public final boolean optEnableExtReport;

    public OptionConfig(Builder builder) {
        // Copies the builder's value at construction time, so later builder changes do not affect
        // this config.
        this.optEnableExtReport = builder.optEnableExtReport;
    }

    public static class Builder {
        /**
         * 默认关闭（false）
         * 是否允许上报埋点上报到统计平台
         */
        private boolean optEnableExtReport = false;

        /**
         * 是否允许上报埋点上报到统计平台
         */
        public Builder setOptEnableExtReport(boolean abEnable){
            // Returns the builder so setter calls can be chained before build.
            optEnableExtReport = abEnable;
            return this;
        }

        public OptionConfig build() {
            OptionConfig config = new OptionConfig(this);
            // Logs through toString, so each built config records the flag's value, for example
            // "optEnableExtReport=true".
            PushLog.inst().log(TAG + " AB:" + config);
            return config;
        }
    }

    @Override
    public String toString(){
        return "OptionConfig{" +
                " optEnableExtReport=" + optEnableExtReport  +
                "}";
    }
}
