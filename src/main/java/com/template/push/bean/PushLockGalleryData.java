package com.template.push.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A received push shown as the lock-screen gallery; its message's docs hold the gallery items.
 */
public class PushLockGalleryData implements Serializable {
    public String channelType;
    public String message;
    public long messageId;
    public int pushType;
    public Map<String, String> extend;
    /** Local file of the first item's downloaded poster. */
    public String firstPosterPath;
    /** Set when the item at position is to be opened once the user unlocks the screen. */
    public boolean gotoPageWhenUnlock;
    public int position;
}
