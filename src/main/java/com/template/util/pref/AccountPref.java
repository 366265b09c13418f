/*
 * Keeps one cached preferences wrapper for the most recently requested uid. It is backed by a
 * private file named after the uid's decimal text, and asking for a different uid replaces the
 * cached instance.
 */
package com.template.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.template.util.BasicConfig;

/**
 * 用户配置，每个登录用户拥自己的配置。
 */
public class AccountPref extends YSharedPref {

    private final long mUid;

    private static AccountPref mInstance;
    /**
     * 获取指定用户的配置实例。
     * */
    public static synchronized AccountPref instance(long uid) {
        // Only one uid is cached, so alternating uids reopens each time: instance(5), then
        // instance(7), then instance(5) build three objects.
        if (mInstance != null && mInstance.mUid == uid) {
            return mInstance;
        }

        SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(BasicConfig.getInstance().getAppContext(), String.valueOf(uid), Context.MODE_PRIVATE);
        mInstance = new AccountPref(sharedPreferences, uid);
        return mInstance;
    }


    private AccountPref(SharedPreferences pref, long uid) {
        super(pref);
        mUid = uid;
    }

    public long getUid() {
        return mUid;
    }




}
