package com.template.edit.videoeditor.orangefilter;

import com.template.util.GsonUtil;

/**
 * Filter command codes; an instance is serialized to JSON by {@link #toJson()}.
 */
public class FilterConfig {
    public static int CODE_10 = 10;

    public static int CODE_11 = 11;

    public static int CODE_12 = 12;

    public static int CODE_13 = 13;

    public static int CODE_14 = 14;

    public static int CODE_15 = 15;

    public static int CODE_16 = 16;

    /** The states the record screen tells its effect, as command codes. */
    public static int STATE_EFFECT_LOADED = CODE_10;

    public static int STATE_RECORD_START = CODE_11;

    public static int STATE_RECORD_FINISH = CODE_12;

    public int id;

    public String toJson() {
        return GsonUtil.toJson(this);
    }
}
