/*
 * Runs a command string through the inherited MediaBase executeCmd and turns its listener
 * callbacks into a blocking boolean result.
 */
package com.template.edit.videoeditor.util;

import com.template.util.log.MLog;
import com.zalsaza.mediarecord.MediaBase;

import java.util.concurrent.CountDownLatch;

public class SyncCmdExecutor extends MediaBase{
    /**
     * 同步的方式执行ffmpeg命令
     */
    public boolean executeSync(String cmd) {
        // Success flag written by the listener: true after onEnd, and left false after onError.
        final boolean[] tryAgain = {false};
        //等待功能，确保转码一定结束
        final CountDownLatch finishSignal = new CountDownLatch(1);
        setMediaListener(new com.zalsaza.api.transcode.TranscodeListener() {
            @Override
            public void onExtraInfo(int key, String extra) {
                // Nothing
            }

            @Override
            public void onError(int type, String errorMsg) {
                MLog.error("NorMeiaBase", "syncExecCmd fail, errorCode:" + type + ", msg:" + errorMsg);
                tryAgain[0] = false;
                finishSignal.countDown();
            }

            @Override
            public void onProgress(float progress) {
                // nothing
            }

            @Override
            public void onEnd() {
                tryAgain[0] = true;
                finishSignal.countDown();
            }
        });
        executeCmd(cmd);
        try {  //一直等待转码结束
            // Waiting on the latch means the method returns only after a callback reports an
            // outcome. An interrupt returns early with the flag as it stands.
            finishSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return tryAgain[0];
    }

}
