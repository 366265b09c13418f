/*
 * Passes home key and recent-apps key presses on to a single listener. The system signals these as
 * a close-system-dialogs broadcast with a reason extra.
 */
package com.template.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.athena.klog.api.KLog;

public class HomeKeyBroadcastReceiver extends BroadcastReceiver {

	private static String TAG = "HomeKeyBroadcastReceiver";
	private HomeKeyListener listener;
	private String action = null;

	public HomeKeyBroadcastReceiver(HomeKeyListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		action = intent.getAction();
		// The action is stored before this check, even when there is no listener to notify.
		if (listener == null) return;
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			String reason = intent.getStringExtra("reason");
			KLog.i(TAG, "homekey pressed reason: " + reason);
			// Any other reason, or no reason at all, is logged and then ignored.
			if (reason != null && (reason.equals("homekey") || reason.equals("recentapps"))) {
				// 按下Home键或最近任务键
				listener.onHomeKeyPressed();
			}
		}
	}

	public interface HomeKeyListener {
		void onHomeKeyPressed();
	}
}
