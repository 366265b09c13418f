/*
 * Holds one push's fields, public and set directly, with no checks of their own. Being
 * Serializable lets a whole message go into an Intent or Bundle.
 */
package com.template.push;

import java.io.Serializable;

/**
 * A push message as PushUtils parses it from the payload JSON and the channel's extras.
 */
public class PushMessage implements Serializable {
    public long messageId;
    /**
     * PushFloatViewActivity hands pushId and action to PushFloatManager.startMainActivity when its
     * pop-up is tapped.
     */
    public long pushId;
    public String action;
    public String title;
    public String desc;
    public int vibrate;
    public int sound;
    public int led;
    public String serviceType;
    public int pushStyle;
    public int pushType;
    public int unreadNum;
    public int floatWindow;
    public String poster;
    public String smallPoster;
    public String portrait;
    public String btnText;
    public int userType;
    public int pushGroup;
    public int showType;
    public String floatPoster;
    public int screenLockShow;
    public int fakeMsgCount;
    public String uploadLog;
    public String logStartTime;
    public String logEndTime;
    public int foregroundShowPush;
    public String docs;
    public int stickyPush;
}
