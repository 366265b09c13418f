package com.template.push.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A received push shown as a floating pop-up: the raw message and where it came from.
 */
public class PushFloatData implements Serializable {
    public String channelType;
    /** The message JSON, parsed again by PushUtils.parseMessageWithExtras. */
    public String message;
    public long messageId;
    public int pushType;
    public Map<String, String> extend;
    /** Local file of the downloaded float poster, "" when the download failed. */
    public String imageFilePath;
}
