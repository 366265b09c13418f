/*
 * Shares an intent through a chooser that leaves out chosen packages.
 */
package com.template.util.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.template.util.R;
import com.template.util.toast.NorToast;

import java.util.ArrayList;
import java.util.List;

public class OthersShareUtils {

    /**
     * 分享到其它地方
     */
    public static void share(Context context, Intent intent, List<String> exceptPackages) {
        // Lists every activity that can handle the intent, skips those whose package is in
        // exceptPackages, which must not be null, and makes an explicit copy for each one left.
        // Returns quietly if nothing resolves or all are excluded. The first copy becomes the
        // chooser's main intent and the rest go in EXTRA_INITIAL_INTENTS; with three handlers and
        // one excluded, the chooser wraps one and lists one extra. A failed start shows an error
        // toast.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            List<Intent> targetShareIntents = new ArrayList<>();
            for (ResolveInfo resInfo : resolveInfos) {
                ActivityInfo childActivityInfo = resInfo.activityInfo;
                if (exceptPackages.contains(childActivityInfo.packageName)) {
                    continue;
                }

                Intent targetIntent = new Intent(intent);
                targetIntent.setPackage(childActivityInfo.packageName);
                targetIntent.setClassName(childActivityInfo.packageName, childActivityInfo.name);
                targetShareIntents.add(targetIntent);
            }

            if (targetShareIntents.isEmpty()) {
                return;
            }

            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), context.getString(R.string.str_share_to));
            if (chooserIntent == null) {
                return;
            }
            // Add the rest of the intents
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                targetShareIntents.toArray(new Parcelable[0]));

            try {
                context.startActivity(chooserIntent);
            } catch (ActivityNotFoundException e) {
                NorToast.error("Can't find share component to share");
            }
        }
    }
}
