package com.template.push;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells whether the notification shade is dark, so that custom notification views pick their dark
 * layouts.
 */
public class NotificationStyleHelper {
    public boolean isDarkNotificationBar(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
