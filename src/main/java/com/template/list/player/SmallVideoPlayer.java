/*
 * Wraps one pooled player instance for short-video playback: attachPlayer borrows a player from
 * SmallVideoPlayerPool and registers this object as its message listener, after which play,
 * pausePlayer, resumePlayer and stopPlayer drive it. innerPlay compares the requested URL with
 * mCurPlayUrl to choose one of three paths: a first start, resuming or restarting the same video,
 * or stopping the old video and starting a new one. Player events arrive through handleMsg, which
 * dispatches each type to a handler. The handlers update the shared flags mPlayStopped and
 * mPlayPaused and the progress fields, and forward the event to the ListenerWrapper around the
 * caller's PlayerCallback. The constructor only stores the context, so attachPlayer must run
 * before play, which reads mPlayerPlayInfo.
 */
package com.template.list.player;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.TextureView;

import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.StringUtil;
import com.template.util.log.MLog;
import com.template.util.share.DownloadSpeedMonitor;
import com.template.util.share.VideoBasicInfoDto;
import com.yy.transvod.api.VodMonitorMetric;
import com.yy.transvod.yyplayer.MsgParamsEventArgs;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.OnPlayerStatisticsListener;
import com.yy.transvod.yyplayer.UrlOption;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.io.File;

import tv.athena.util.valid.BlankUtil;

public class SmallVideoPlayer implements OnMessageListenerWrapper {
    private static int sPlayerId;
    private int mPlayerId;
    private Context mContext;
    /**
     * Set when a stop is requested or reported, and cleared when the player reports playing or
     * paused; innerPlay uses it to decide whether the same URL must be handed to playUrl again or
     * can just be resumed.
     */
    private boolean mPlayStopped;
    /**
     * True only from a pausePlayer call on a playing player until the next start, resume or stop;
     * while it is set, handlePlayEnd ignores end reports.
     */
    private boolean mPlayPaused;
    private PlayerCallback mListener;
    private TextureView mPlayerView;
    private YYPlayerProtocol mPlayer;
    /**
     * Reset to 0 by play and raised by handlePlayTimeChange, but capped at the player's reported
     * length.
     */
    private int mMaxProgress;//历史最大进度
    /**
     * Zeroed for every new video and when the end is reached; otherwise updated from getTime on
     * stop and on each position change.
     */
    private long mLastPlayTime; // 上次播放时间点
    /**
     * Captured from mPlayerPlayInfo in stopPlayer, together with mLastVideoType, so they describe
     * the video that was stopped last.
     */
    private long mLastResId;//最后播放的id
    private int mLastVideoType;//最后播放的视频类型
    /**
     * Created once in attachPlayer and reused for every video: play overwrites its resid and
     * playFrom, innerPlay its URL fields, and resumePlayer replays from it.
     */
    private VideoBasicInfoDto mPlayerPlayInfo;
    /**
     * Consulted before a new URL starts; when handleBeginPlay returns true, innerPlay skips
     * playUrl and the onVideoInfoLoaded callback.
     */
    private PlayerAbnormalOperationHandler mPlayerAbnormalOperationHandler;

    /**
     * 播放器当前正在播放的短视频的播放链接
     */
    private String mCurPlayUrl;
    /**
     * 当前播放链接的协议信息
     */
    private SmallVideoPrepareManager.ProtocolUrlInfo mProtocolUrlInfo;

    /**
    * 播放器播放速度，初始为0
    */
    private float mPlaybackRate = 0f;

    private OnPlayerStatisticsListener mPlayerStatisticsListener;
    /**
     * Written by ListenerWrapper on onResume and onReplay with the resid of the last video
     * reported as loaded; stays 0 until then.
     */
    private long lastFinishedResId = 0;

    /**
     * 包装外部传入的listener，并记录最后加载的视频信息
     */
    private class ListenerWrapper implements PlayerCallback {
        /**
         * May be null; every forwarding method checks it before calling, so a wrapper around null
         * still records lastPlayInfo.
         */
        private final PlayerCallback targetListener;
        /**
         * The info from the latest onVideoInfoLoaded; innerPlay always passes the shared
         * mPlayerPlayInfo object there.
         */
        private VideoBasicInfoDto lastPlayInfo;

        ListenerWrapper(PlayerCallback listener) {
            this.targetListener = listener;
        }

        @Override
        public void onPause() {
            if (targetListener != null) {
                targetListener.onPause();
            }
        }

        @Override
        public void onResume() {
            if (targetListener != null) {
                targetListener.onResume();
            }
            if (lastPlayInfo != null) {
                lastFinishedResId = lastPlayInfo.resid;
            }
        }

        @Override
        public void onVideoInfoLoaded(final @Nullable VideoBasicInfoDto info) {
            if (targetListener != null) {
                targetListener.onVideoInfoLoaded(info);
            }
            lastPlayInfo = info;
        }

        @Override
        public void onResourceChanged(long channelId, String urlStr) {
            if (targetListener != null) {
                targetListener.onResourceChanged(channelId, urlStr);
            }
        }

        @Override
        public void onStop() {
            if (targetListener != null) {
                targetListener.onStop();
            }
        }

        @Override
        public void onComplete() {
            if (targetListener != null) {
                targetListener.onComplete();
            }
        }

        @Override
        public void onSeekStart() {
            if (targetListener != null) {
                targetListener.onSeekStart();
            }
        }

        @Override
        public void onVideoSizeChanged(int duration, int currentPosition, int progressMax) {
            if (targetListener != null) {
                targetListener.onVideoSizeChanged(duration, currentPosition, progressMax);
            }
        }

        @Override
        public void onError(int error) {
            if (targetListener != null) {
                targetListener.onError(error);
            }
        }

        @Override
        public void onProgress(long resId, long playTime, long totalTime) {
            if (targetListener != null) {
                targetListener.onProgress(resId, playTime, totalTime);
            }
        }

        @Override
        public void onPlayPositionUpdate(long playTime, long totalTime) {
            if (targetListener != null) {
                targetListener.onPlayPositionUpdate(playTime, totalTime);
            }
        }

        @Override
        public void onReplay() {
            if (targetListener != null) {
                targetListener.onReplay();
            }
            if (lastPlayInfo != null) {
                lastFinishedResId = lastPlayInfo.resid;
            }
        }

        @Override
        public void onTitleChanged(final String title) {
            if (targetListener != null) {
                targetListener.onTitleChanged(title);
            }
        }
    }

    /**
     * Must run before play, resumePlayer and the event handlers that need mPlayerPlayInfo or the
     * abnormal-operation handler. The context given to the constructor must be an Activity, or the
     * cast at the end throws ClassCastException. Each call replaces mPlayerPlayInfo with an empty
     * object and takes a player from the pool.
     */
    public void attachPlayer(boolean statisticsSwitch) {
        mPlayerPlayInfo = new VideoBasicInfoDto();
        mPlayer = SmallVideoPlayerPool.getInstance().getPlayer(mContext);
        MLog.debug(TAG, "attachPlayer mPlayerid=" + mPlayer.getPlayerUID());
        // Routes every player event to handleMsg on this object.
        mPlayer.setOnMessageWrapperListener(this);
        mPlayer.setDisplayMode(2);

        // 缓存时间500
        mPlayer.setCacheTime(500);

        mPlayerView = (TextureView) mPlayer.getPlayerView();

        // 设置player的native层的日志存储路径
        if (BasicConfig.getInstance().getLogDir() != null) {
            String logDir = BasicConfig.getInstance().getLogDir().getAbsolutePath() + File.separator + "/sdklog";
            mPlayer.initPlayerLog(logDir, "playercore.txt");
        }

        mPlayerStatisticsListener = new OnPlayerStatisticsListener() {
            @Override
            public void handleEagleEyesMetrics(VodMonitorMetric metric) {

            }

            @Override
            public void handleHiidoStats(String statName) {

            }
        };
        // The statistics listener object is always built, but it is registered with the player
        // only when statisticsSwitch is true.
        if (statisticsSwitch) {
            mPlayer.setOnPlayerStatisticsListener(mPlayerStatisticsListener);
        }

        mPlayerAbnormalOperationHandler = new PlayerAbnormalOperationHandler((Activity) mContext, mPlayer);
    }

    public SmallVideoPlayer(Context context) {
        mContext = context;
    }

    public TextureView getPlayerView() {
        return mPlayerView;
    }

    /**
     * Each call wraps the listener anew, so the recorded lastPlayInfo starts over as null; a null
     * listener is accepted.
     */
    public void setListener(final PlayerCallback listener) {
        mListener = new ListenerWrapper(listener);
    }

    /**
     * Returns without effect for null info. Resets the max progress and copies only resid and
     * playFrom into the shared mPlayerPlayInfo, leaving the URL fields to innerPlay, which is
     * asked here to fetch fresh URL info.
     */
    public void play(final VideoBasicInfoDto playInfo) {
        long startTime = System.currentTimeMillis();
        if (null == playInfo) {
            MLog.error(TAG, "play null == playInfo");
            return;
        }

        mMaxProgress = 0;
        MLog.info(TAG, "play mPlayerId:%d getPlayerUID()=%d playInfo:%s mPlayerPlayInfo: %s", mPlayerId, getPlayerUID(),
                playInfo, mPlayerPlayInfo);
        mPlayerPlayInfo.resid = playInfo.resid;
        mPlayerPlayInfo.playFrom = playInfo.playFrom;
        innerPlay(playInfo, true);
        MLog.debug(TAG, "play costTime=%d", (System.currentTimeMillis() - startTime));
    }


    /**
     * refresh true fetches URL info from SmallVideoPrepareManager; false reuses mProtocolUrlInfo
     * from the last start. Returns silently when the player is missing, the info or its resUrl is
     * empty, or the prepared URL is blank.
     */
    private void innerPlay(VideoBasicInfoDto playInfo, boolean refresh) {
        if (null == mPlayer) {
            MLog.info(TAG, "innerPlay playInfo:" + playInfo + ",mPlayer is null ");
            return;
        }

        MLog.info(TAG, "innerPlay playInfo:" + playInfo + ",mPlayerId:" + mPlayerId + " getPlayerUID()=" + mPlayer.getPlayerUID());
        if ((BlankUtil.isNull(playInfo))) {
            return;
        }

        if (StringUtil.isEmpty(playInfo.resUrl)) {
            return;
        }

        SmallVideoPrepareManager.ProtocolUrlInfo info = prepareUrlInfo(playInfo, refresh);
        MLog.info(TAG, "innerPlay PlayUrl=" + info.getUrl() + ";resid =" + playInfo.resid);
        if (BlankUtil.isBlank(info.getUrl())) {
            return;
        }

        // First video since attach: copy all URL fields into mPlayerPlayInfo so resumePlayer can
        // replay it. The URL and protocol are stored before the abnormal-operation check, so they
        // stay set even if playback is held back.
        if (null == mCurPlayUrl) {
            MLog.info(TAG, "innerPlay first play");
            setLastPlayTime(0L);
            mPlayerPlayInfo.resUrl = playInfo.resUrl;
            mPlayerPlayInfo.resUrlH265 = playInfo.resUrlH265;
            mPlayerPlayInfo.resUrlLowBitrate = playInfo.resUrlLowBitrate;
            mPlayerPlayInfo.multiBitrates = playInfo.multiBitrates;
            mPlayerPlayInfo.multiBitratesH265 = playInfo.multiBitratesH265;
            mPlayerPlayInfo.multiBitrateResource = playInfo.multiBitrateResource;
            mCurPlayUrl = info.getUrl();
            mProtocolUrlInfo = info;
            if (!mPlayerAbnormalOperationHandler.handleBeginPlay(playInfo.resid)) {
                mPlayer.playUrl(mCurPlayUrl, info.getProtocol());

                if (null != mListener) {
                    mListener.onVideoInfoLoaded(mPlayerPlayInfo);
                }
            }

        } else if (mCurPlayUrl.equals(info.getUrl())) {
            // 播放当前视频
            MLog.info(TAG, "innerPlay play the same video mPlayStopped:%b", mPlayStopped);

            // Same URL: a stopped player must be given the URL again, while a paused or still
            // loaded one is only resumed through handlePlayLocal.
            if (mPlayStopped) {
                mPlayer.playUrl(info.getUrl(), info.getProtocol());
                mPlayPaused = false;
                if (null != mListener) {
                    mListener.onVideoInfoLoaded(mPlayerPlayInfo);
                }
            } else {
                handlePlayLocal();
            }
        } else {
            // Different URL: stop first so that stopPlayer records the progress and id of the
            // outgoing video, then overwrite the URL fields; mCurPlayUrl changes only when the
            // abnormal-operation check allows the start.
            MLog.info(TAG, "innerPlay stop current video and play new video");
            //停止当前播放中的视频，播放新视频
            setLastPlayTime(0L);
            stopPlayer();
            mPlayerPlayInfo.resUrl = playInfo.resUrl;
            mPlayerPlayInfo.resUrlH265 = playInfo.resUrlH265;
            mPlayerPlayInfo.resUrlLowBitrate = playInfo.resUrlLowBitrate;
            mPlayerPlayInfo.multiBitrates = playInfo.multiBitrates;
            mPlayerPlayInfo.multiBitratesH265 = playInfo.multiBitratesH265;
            mPlayerPlayInfo.multiBitrateResource = playInfo.multiBitrateResource;
            // 检查是否为异常操作
            if (!mPlayerAbnormalOperationHandler.handleBeginPlay(playInfo.resid)) {
                mCurPlayUrl = info.getUrl();
                mProtocolUrlInfo = info;
                MLog.info(TAG, "innerPlay stop current video and play new video innner:" + mCurPlayUrl);
                mPlayer.playUrl(mCurPlayUrl, info.getProtocol());
                mPlayPaused = false;
                if (null != mListener) {
                    mListener.onVideoInfoLoaded(mPlayerPlayInfo);
                }
            }
        }
    }

    /**
     * 开始播放本地视频
     */
    private void handlePlayLocal() {
        if (null == mPlayer) {
            MLog.info(TAG, "playLocalVideo mPlayer is null ");
            return;
        }

        // Resume only if the player's current URL is an existing file or starts with http;
        // otherwise the listener gets onError with code 2 and nothing is played.
        String playUrl = mPlayer.getPlayingUrl();

        if (FileUtil.isFileExist(playUrl) || (playUrl != null && playUrl.startsWith("http"))) {
            MLog.info(TAG, "playLocalVideo play time:%d", mPlayer.getTime());
            mPlayer.play();
            mPlayPaused = false;
        } else {
            MLog.info(TAG, "playLocalVideo file not exist");
            if (null != mListener) {
                mListener.onError(2);
            }
        }
    }

    /**
     * Reports the resume to the abnormal-operation handler, then does nothing if the player is
     * already playing. With a known current URL it replays through innerPlay without refreshing,
     * so the cached protocol info is reused and the same-URL branch applies. Otherwise it asks for
     * fresh URL info, which returns early when mPlayerPlayInfo has no resUrl yet.
     */
    public void resumePlayer() {
        if (null == mPlayer) {
            MLog.info(TAG, "resumePlayer mPlayer is null ");
            return;
        }
        MLog.info(TAG, "resumePlayer mPlayerId:" + mPlayerId + " getPlayerUID()=" + mPlayer.getPlayerUID());
        mPlayerAbnormalOperationHandler.handleOnResume(mPlayerPlayInfo.resid);
        if (!mPlayer.isPlaying()) {
            if (mPlayerPlayInfo != null && !TextUtils.isEmpty(mCurPlayUrl)) {
                MLog.info(TAG, "resumePlayer:" + mPlayerPlayInfo);
                innerPlay(mPlayerPlayInfo, false);
            } else {
                innerPlay(mPlayerPlayInfo, true);
            }
        }
    }

    public void pausePlayer() {
        if (null == mPlayer) {
            MLog.info(TAG, "pausePlayer mPlayer is null ");
            return;
        }
        MLog.info(TAG, "pausePlayer mPlayerId:" + mPlayerId + " getPlayerUID()=" + mPlayer.getPlayerUID());
        // Only a playing player is paused, so mPlayPaused stays false after a pause call on an
        // idle player.
        if (mPlayer.isPlaying()) {
            MLog.info(TAG, "pausePlayer");
            mPlayer.pausePlay();
            mPlayPaused = true;
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying() && mPlayerPlayInfo != null;
    }

    public void stopPlayer() {
        if (null == mPlayer) {
            MLog.info(TAG, "stopPlayer mPlayer is null ");
            return;
        }
        // A repeated stop is only logged; the stop sequence still runs again.
        if (mPlayStopped) {
            MLog.info(TAG, "stopPlayer mPlayerId: " + mPlayerId + ",has stopped getPlayerUID()=" + mPlayer.getPlayerUID());
        }
        MLog.info(TAG, "stopPlayer mPlayerId: " + mPlayerId + " getPlayerUID()=" + mPlayer.getPlayerUID());
        mPlayStopped = true;
        // The position is read before stopPlay; a position of 0 keeps the previously recorded
        // time.
        long lastTime = mPlayer.getTime();
        //播放时间大于0记录播放进度
        if (lastTime > 0L) {
            setLastPlayTime(lastTime);
        }
        if (mPlayerPlayInfo != null) {
            mLastResId = mPlayerPlayInfo.resid;
            mLastVideoType = mPlayerPlayInfo.videoType;
        }
        mPlayer.stopPlay();
        mPlayPaused = false;
    }

    /*
    * Player回调
    */
    private void handleBuffering(long bufferingPercent, String sourceUrl) {
        // Every report is first forwarded through onResourceChanged. A percent of 0 is then
        // reported as a pause plus a stop. Above 99 it counts as finished only when sourceUrl
        // matches the current URL, so a late report from a previous URL does not trigger onResume.
        if (null != mListener) {
            mListener.onResourceChanged(bufferingPercent, sourceUrl);
            if (bufferingPercent == 0) {
                MLog.info(TAG, "handleBuffering onVideoLoadStart");
                mListener.onPause();
                mListener.onStop();
            }
            if (bufferingPercent > 99 && null != sourceUrl && sourceUrl.equals(mCurPlayUrl)) {
                // 当前链接缓冲完成
                MLog.info(TAG, "handleBuffering onVideoLoadFinished");
                mListener.onResume();
            }
        }
    }

    private void handleCompletion(long bufferingPercent) {
        // Only a value above 99 produces onComplete.
        if (bufferingPercent > 99 && null != mListener) {
            mListener.onComplete();
        }
    }

    private void handlePlaying() {
        MLog.info(TAG, "handlePlaying mPlayerId= " + mPlayerId + " getPlayerUID()=" + getPlayerUID());
        // Clearing the flag lets innerPlay's same-URL branch resume instead of handing the URL to
        // playUrl again.
        mPlayStopped = false;
        if (null != mListener) {
            mListener.onSeekStart();
        }
    }

    private void handlePlayPause() {
        MLog.info(TAG, "handlePlayPause  mPlayerId= " + mPlayerId + " getPlayerUID()=" + getPlayerUID());
        mPlayStopped = false;
    }

    private void handlePlayStop() {
        if (null == mPlayer) {
            MLog.info(TAG, "handlePlayStop mPlayer is null ");
            return;
        }
        MLog.info(TAG, "handlePlayStop mPlayerId= " + mPlayerId + " getPlayerUID()=" + getPlayerUID());
        mPlayStopped = true;
        // Unlike stopPlayer, this stores the time even when it is 0.
        setLastPlayTime(mPlayer.getTime());
    }

    private void handlePlayEnd(long playedLength, long videoTotalLength) {
        MLog.info(TAG, "handlePlayEnd  getPlayerUID()=" + getPlayerUID() + " mPlayerId= " + mPlayerId + " playedLength:%d, videoTotalLength:%d",
                playedLength, videoTotalLength);
        // End reports are ignored while stopped or paused; otherwise isPlayEndReached decides. On
        // a real end the resume time goes back to 0, and onProgress gets the resid together with
        // both lengths.
        if (mPlayStopped) {
            MLog.info(TAG, "handlePlayEnd has stoped");
            return;
        }

        if (mPlayPaused) {
            MLog.info(TAG, "handlePlayEnd has paused");
            return;
        }

        if (isPlayEndReached(playedLength, videoTotalLength)) {
            MLog.info(TAG, "handlePlayEnd really end");
            setLastPlayTime(0L);
            if (null != mListener) {
                mListener.onProgress(mPlayerPlayInfo.resid, playedLength, videoTotalLength);
            }
        }
    }

    //监听播放位置变化
    private void handlePlayTimeChange(int playTime, int totalTime) {
        if (null == mPlayer) {
            MLog.info(TAG, "handlePlayTimeChange mPlayer is null ");
            return;
        }
        // 记录视频播放的进度
        setLastPlayTime(mPlayer.getTime());

        // mMaxProgress keeps the largest totalTime seen, but is cut to the player's length when
        // totalTime exceeds it. Example: a length of 15000 and a totalTime of 16000 give 15000; a
        // later totalTime of 14000 leaves it at 15000. The listener receives the length, the
        // position and this maximum, in that order.
        int progressMax = (int) mPlayer.getLength();
        if (mMaxProgress < totalTime) {
            mMaxProgress = totalTime;
        }

        if (totalTime > progressMax) {
            mMaxProgress = progressMax;
        }

        if (null != mListener) {
            mListener.onVideoSizeChanged(progressMax, playTime, mMaxProgress);
        }
    }

    /**
     * 记录播放的进度
     */
    private void setLastPlayTime(long lastPlayTime) {
        mLastPlayTime = lastPlayTime;
    }

    private void handleOnError(int error) {
        MLog.info(TAG, "handleOnError  mPlayerId=" + mPlayerId + " getPlayerUID()=" + getPlayerUID());
        // 暂停播放器
        pausePlayer();
        if (null != mListener) {
            mListener.onError(error);
        }
    }

    /**
     * 第一帧显示时回调
     */
    private void handleFirstFrameShow() {
        MLog.info(TAG, "handleBuffering handleFirstFrameShow  mPlayerId= " + mPlayerId + " getPlayerUID()=" + getPlayerUID());
        if (null != mListener) {
            // Falls back to -1 as the id and 0 as the length when no info or player exists.
            long resId = mPlayerPlayInfo != null ? mPlayerPlayInfo.resid : -1;
            long max = mPlayer != null ? mPlayer.getLength() : 0;
            mListener.onPlayPositionUpdate(resId, max);
        }
    }

    @Override
    public void handleMsg(MsgParamsEventArgs msgParamsEvent) {
        if (null == msgParamsEvent) {
            return;
        }

        // Each listed event type goes to one handler; all other types are ignored.
        switch (msgParamsEvent.type) {
            case 1:
                handlePlaying();
                break;
            case 2:
                handlePlayStop();
                break;
            case 3:
                handlePlayTimeChange((int) msgParamsEvent.param1, (int) msgParamsEvent.param2);
                break;
            case 4:
                handlePlayPause();
                break;
            case 5:
                handleBuffering(msgParamsEvent.param1, msgParamsEvent.param3);
                break;
            case 7:
                handleOnError((int) msgParamsEvent.param1);
                break;
            case 15:
                handleFirstFrameShow();
                break;
            case 18: {
                // The sample passed on is param1 times param2, and param2 is also given as a
                // separate argument.
                long speed = msgParamsEvent.param2 * msgParamsEvent.param1;
                DownloadSpeedMonitor.INSTANCE.addSpeedSample(speed, msgParamsEvent.param2, 1);
                break;
            }
            case 19: {
                if (mListener != null) {
                    mListener.onReplay();
                }
                break;
            }
            case 20: {
                if (mListener != null) {
                    mListener.onTitleChanged((String)msgParamsEvent.paramObj);
                }
                break;
            }
            case 21:
                handleCompletion(msgParamsEvent.param1);
                break;
            case 25:
                handlePlayEnd(msgParamsEvent.param1, msgParamsEvent.param2);
                break;
            default:
                break;
        }
    }

    /**
     * 清除播放器内部render
     */
    public void clearRender() {
        if (null != mPlayer) {
            mPlayer.clearRender();
        }
    }

    public long getPlayerUID() {
        if (null != mPlayer) {
            return mPlayer.getPlayerUID();
        }

        return 0;
    }

    public String getPlayingUrl() {
        if (mPlayer != null) {
            return mPlayer.getPlayingUrl();
        } else {
            // Without a player, this falls back to the last requested URL and never returns null.
            return mCurPlayUrl == null ? "" : mCurPlayUrl;
        }
    }

    private static final String TAG = "SmallVideoPlayer";

    private SmallVideoPrepareManager.ProtocolUrlInfo prepareUrlInfo(VideoBasicInfoDto videoBasicInfoDto, boolean refresh) {
        // The cached info is only reused here; callers pass false only when mCurPlayUrl is set,
        // and mCurPlayUrl is always assigned together with mProtocolUrlInfo.
        if (!refresh) {
            return mProtocolUrlInfo;
        }

        SmallVideoPrepareManager.ProtocolUrlInfo info =
                SmallVideoPrepareManager.instance.getProtocolUrlInfo(videoBasicInfoDto);
        if (info.getUrl().startsWith("/")) {
            // 本地路径使用本地协议
            info.setProtocol(new UrlOption(UrlOption.UrlProto.URL_PROTO_LOCAL));
        }

        return info;
    }

    public YYPlayerProtocol getPlayer() {
        return mPlayer;
    }

    /**
     * The tolerance grows with the video length. Example: a 30000 ms video played to 26000 leaves
     * 4000, which is under the 5000 threshold, so the result is true. A 10000 ms video stays in
     * the 500 ms band, so 9600 of 10000 returns true but 9400 returns false.
     */
    private boolean isPlayEndReached(long playedLength, long videoTotalLength) {
        long deltaTime = videoTotalLength - playedLength;

        //不超过10s的视频，剩余小于500ms return true
        long timeThresh = 500;

        //大于10s但不超过60s，剩余小于5s return true
        if (videoTotalLength > 10 * 1000 && videoTotalLength <= 60 * 1000) {
            timeThresh = 5 * 1000;
            //大于60s，剩余小于10s return true
        } else if (videoTotalLength > 60 * 1000) {
            timeThresh = 10 * 1000;
        }

        return deltaTime < timeThresh;
    }


}
