/*
 * Holds the activity, Handler and player that DelayedPauseTask works on, plus its shared
 * pauseRetryCount. It also keeps a background flag and a short list of recently started resource
 * ids. handleBeginPlay records a new id, keeps at most three, and returns the flag. handleOnResume
 * clears the flag. isActivityAlive is the liveness check DelayedPauseTask uses before pausing.
 */
package com.template.list.player;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import com.template.util.log.MLog;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.util.ArrayList;

public class PlayerAbnormalOperationHandler extends Object {

    Activity activity;
    Handler mHandler;
    YYPlayerProtocol player;
    private boolean inBackground;
    /**
     * Shared with DelayedPauseTask so the retry budget carries across its posted runs.
     */
    int pauseRetryCount;
    private ArrayList<Long> recentResIds;

    public PlayerAbnormalOperationHandler(Activity activity, YYPlayerProtocol player) {
        this.player = player;
        pauseRetryCount = 0;
        inBackground = false;
        this.activity = activity;
        recentResIds = new ArrayList<>(3);
    }

    public void handleOnResume(long lastResId) {
        MLog.info("PlayerAbnormalOperationHandler", "handleOnResume mIsInBackground:%b, resId:%d",
                inBackground, lastResId);
        inBackground = false;
    }

    /**
     * 起播时记录最近播放的资源id（最多3个）
     *
     * @return 是否处于后台
     */
    public boolean handleBeginPlay(long currentResId) {
        // Logs the current flag before recording currentResId.
        MLog.info("PlayerAbnormalOperationHandler", "handleBeginPlay mIsInBackground:%b, resId:%d",
                inBackground, currentResId);
        // The oldest id is dropped before the duplicate check, so a repeat still evicts. For
        // example, [1,2,3] plus 2 gives [2,3].
        if (recentResIds.size() >= 3) {
            recentResIds.remove(0);
        }
        if (!recentResIds.contains(currentResId)) {
            recentResIds.add(currentResId);
        }
        return inBackground;
    }

    public static boolean isActivityAlive(Activity activity) {
        if (null == activity) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older systems rely on the null and isFinishing
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }
        return true;
    }
}
