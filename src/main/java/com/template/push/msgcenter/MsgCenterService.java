package com.template.push.msgcenter;

import android.content.Context;
import android.content.SharedPreferences;

import tv.athena.klog.api.KLog;
import tv.athena.util.AppContexts;

/**
 * Keeps the unread count that pushes announce in preferences, so it survives restarts.
 */
public class MsgCenterService implements IMsgCenterService {
    private static final String PREF_NAME = "msg_center";
    private static final String KEY_UNREAD = "unread_count";

    private BaseRedHotMsgGroup mainGroup;
    private int badgeAbTest;

    @Override
    public synchronized void initRedhotGroup() {
        if (mainGroup == null) {
            mainGroup = new BaseRedHotMsgGroup("main");
            mainGroup.addMsg(new BaseRedHotMsg("push", prefs().getInt(KEY_UNREAD, 0)));
        }
    }

    @Override
    public void setBadgeAbTest(int group) {
        badgeAbTest = group;
    }

    @Override
    public synchronized void receRedInfoPush(int unreadNum, int fakeMsgCount, boolean fromPush, String extras) {
        initRedhotGroup();
        BaseRedHotMsg push = mainGroup.getMsgs().get(0);
        push.count += Math.max(unreadNum, 0) + Math.max(fakeMsgCount, 0);
        prefs().edit().putInt(KEY_UNREAD, push.count).apply();
        KLog.i("MsgCenterService", "unread = " + push.count + ", fromPush = " + fromPush + ", badgeAbTest = " + badgeAbTest);
    }

    @Override
    public synchronized int getUnreadCount() {
        initRedhotGroup();
        return mainGroup.getCount();
    }

    private SharedPreferences prefs() {
        return AppContexts.sAppContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
