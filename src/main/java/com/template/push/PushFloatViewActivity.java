/*
 * Launched with FLAG_ACTIVITY_NEW_TASK and shown over the keyguard. onCreate parses the
 * PushFloatData into a PushMessage through PushUtils and finishes at once when that yields
 * nothing. Otherwise it fills the views and registers itself with PushFloatManager. The content
 * tap hands pushId and action to PushFloatManager without posting anything, while the close button
 * posts the notification first. notificationShown lets showNotification post at most once per
 * screen.
 */
package com.template.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.push.bean.PushFloatData;

/**
 * The floating pop-up of a push (showType 1): poster, title and text over the lock screen. A tap
 * opens the push's action; closing it leaves the push behind as a normal notification.
 */
public class PushFloatViewActivity extends AppCompatActivity {
    private static final String EXTRA_FLOAT_DATA = "push_float_data";

    private PushFloatData floatData;
    private PushMessage pushMessage;
    private boolean notificationShown;

    public static void launch(Context context, PushFloatData floatData) {
        Intent intent = new Intent(context, PushFloatViewActivity.class);
        intent.putExtra(EXTRA_FLOAT_DATA, floatData);
        // Needed to start an activity from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        floatData = (PushFloatData) getIntent().getSerializableExtra(EXTRA_FLOAT_DATA);
        if (floatData != null) {
            pushMessage = PushUtils.parseMessageWithExtras(floatData.messageId, floatData.message, floatData.extend);
        }
        // Also reached when the intent carries no float data. Finishing before setContentView
        // means no view is touched.
        if (pushMessage == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_push_float_view);
        ((TextView) findViewById(R.id.push_float_title)).setText(pushMessage.title);
        ((TextView) findViewById(R.id.push_float_desc)).setText(pushMessage.desc);
        if (!TextUtils.isEmpty(floatData.imageFilePath)) {
            ((ImageView) findViewById(R.id.push_float_image))
                    .setImageBitmap(BitmapFactory.decodeFile(floatData.imageFilePath));
        }
        findViewById(R.id.push_float_content).setOnClickListener(v -> openPush());
        findViewById(R.id.push_float_close).setOnClickListener(v -> {
            showNotification();
            finish();
        });
        // Only a screen whose message parsed is registered with PushFloatManager.
        PushFloatManager.getInstance().setCurrentActivity(this);
    }

    private void openPush() {
        PushFloatManager.getInstance().startMainActivity(pushMessage.pushId, pushMessage.action);
        finish();
    }

    /** Posts the push as a normal notification, once. */
    public void showNotification() {
        // The flag is set before posting, so the close button and any outside call to this public
        // method post only once between them.
        if (pushMessage != null && !notificationShown) {
            notificationShown = true;
            PushUtils.buildNotification(this, pushMessage, floatData.channelType, floatData.pushType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including the early finish when nothing was parsed.
        PushFloatManager.getInstance().unregisterReceivers();
    }
}
