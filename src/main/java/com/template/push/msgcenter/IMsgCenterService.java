package com.template.push.msgcenter;

/**
 * The message centre: counts the unread messages that pushes announce, for the red dot.
 */
public interface IMsgCenterService {
    /** Builds the red-dot group of the main screen and loads the stored unread count. */
    void initRedhotGroup();

    /** The badge experiment group the main screen runs in; 0 is the control group. */
    void setBadgeAbTest(int group);

    /**
     * Adds the unread messages of a shown push.
     *
     * @param fromPush true when the counts come from a push message
     * @param extras   the push message JSON
     */
    void receRedInfoPush(int unreadNum, int fakeMsgCount, boolean fromPush, String extras);

    int getUnreadCount();
}
