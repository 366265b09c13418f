package com.template.push.msgcenter;

/**
 * A push that was shown as a notification, kept for the unread red dot.
 */
public class ShownPushData {
    public String channelType;
    public long messageId;
    public long pushId;
    public long showTime;
    public int channel;

    public ShownPushData(String channelType, long messageId, long pushId, long showTime, int channel) {
        this.channelType = channelType;
        this.messageId = messageId;
        this.pushId = pushId;
        this.showTime = showTime;
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "ShownPushData{" + channelType + ", messageId=" + messageId + ", pushId=" + pushId + "}";
    }
}
