package com.template.push.msgcenter.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Interface for badge counter providers.
 */
public interface BadgeCounterProvider {

    /**
     *
     * @param context Caller context
     * @param tag Component the badge belongs to
     * @param counter Current counter value
     * @throws ShortcutBadgeException
     */
    abstract void setBadgeCount(Context context, ComponentName tag, int counter) throws ShortcutBadgeException;

    /**
     *
     * @return Supported launchers
     */
    abstract List<String> getSupportedLaunchers();

}
