/*
 * Handles a tapped push notification. It reads the push fields from the intent extras, cancels the
 * matching notification, reports the open to PushManager and then finishes. Its window does not
 * take touches, and any touch that still reaches dispatchTouchEvent finishes it. It stays
 * registered with Sly from onCreate until onDestroy.
 */
package com.template.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import tv.athena.core.sly.Sly;
import tv.athena.core.sly.SlyMessage;

/**
 * 该页面打开后在处理完点击事件后即刻关闭，不做页面展示
 */
public class FcmNotificationClickActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@NonNull Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Sly.Companion.register(this);
		//不可触摸，并接收外部触摸事件
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		handleClickIntent();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Sly.Companion.unregister(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes handleClickIntent read the extras of the new intent rather than those of
		// the one that launched the activity.
		setIntent(intent);
		handleClickIntent();
		finish();
	}

	private void handleClickIntent() {
		if (getIntent() == null) {
			return;
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		// Missing numeric extras read as 0, so an absent messageId fails the check below and
		// nothing is reported.
		long pushId = bundle.getLong("pushId");
		long messageId = bundle.getLong("messageId");
		String action = bundle.getString("action");
		String serviceType = bundle.getString("serviceType");
		int pushStyle = bundle.getInt("pushStyle");
		String pushChannelType = bundle.getString("pushChannelType");
		int pushType = bundle.getInt("pushType");
		// Both conditions are required; otherwise the tap is dropped without cancelling or
		// reporting anything.
		if (messageId > 0 && !TextUtils.isEmpty(action)) {
			PushUtils.cancelNotification(this, messageId);
			PushManager.getInstance().onPushOpened(pushChannelType, pushId, messageId, action, serviceType, pushStyle, pushType);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/**
		 * 拦截所有事件，禁止点击及拖拽
		 */
		finish();
		return true;
	}

	/**
	 * An empty message type that carries no data.
	 */
	public static class NotificationClickCallback implements SlyMessage {

	}
}
