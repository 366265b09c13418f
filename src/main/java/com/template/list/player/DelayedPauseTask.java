/*
 * Pauses the player held by a PlayerAbnormalOperationHandler, retrying on that handler's mHandler
 * while the player is not yet playing. The retry count lives in the handler's shared
 * pauseRetryCount. It is reset after a pause or after the retries run out. The handler field must
 * be set before the task is posted, because run uses it without a check.
 */
package com.template.list.player;

import com.template.util.log.MLog;

class DelayedPauseTask implements Runnable {

    PlayerAbnormalOperationHandler handler;

    @Override
    public void run() {
        MLog.info("PlayerAbnormalOperationHandler", "delayPausePlayer try to call mPlayer.pausePlay(), try times:%d",
                handler.pauseRetryCount+1);

        // Removing any pending copy of this task keeps at most one retry queued.
        handler.mHandler.removeCallbacks(this);
        if(!PlayerAbnormalOperationHandler.isActivityAlive(handler.activity)) {
            MLog.info("PlayerAbnormalOperationHandler", "delayPausePlayer return because activity invalid");
            return;
        }
        if(handler.player != null && handler.player.isPlaying()) {
            MLog.info("PlayerAbnormalOperationHandler", "delayPausePlayer call mPlayer.pausePlay()");
            handler.player.pausePlay();
            handler.pauseRetryCount = 0;
        }else {
            // Starting from 0, the first run and two retries 100 ms apart make three tries. After
            // that the count resets and nothing more is posted.
            if (handler.pauseRetryCount < 2) {
                handler.pauseRetryCount++;
                handler.mHandler.postDelayed(this, 100);
            }else {
                handler.pauseRetryCount = 0;
            }
        }
    }
}
