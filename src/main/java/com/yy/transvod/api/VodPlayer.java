/*
 * Wraps a MediaPlaySession behind the YYPlayerProtocol API. Construction builds the session, a
 * SurfaceView or TextureView for it to render into, and a Handler on the main looper. Session
 * callbacks arrive in handleMessage, which turns numeric what codes into MsgParamsEventArgs and
 * updates cached totals (size, duration, played and cache time, seeking flag). It then queues the
 * args on the main Handler, which drops stale or mid-seek events before calling the weakly held
 * OnMessageListenerWrapper. Control methods forward to the session after null checks, and
 * releasePlayer must come last because it nulls the session, handler and listener.
 */
package com.yy.transvod.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.TextureView;

import com.yy.transvod.download.CronetInitializer;
import com.yy.transvod.mediafilter.MediaPlaySession;
import com.yy.transvod.utils.LightService;
import com.yy.transvod.utils.TLog;
import com.yy.transvod.yyplayer.MsgParamsEventArgs;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.OnPlayerStatisticsListener;
import com.yy.transvod.yyplayer.UrlOption;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class VodPlayer implements IVideoRender.Callback, IVodPlayer.Callback, YYPlayerProtocol {
    private final String tag = VodPlayer.class.getSimpleName();
    /**
     * Starts as the object's hash code, used only in logs until doInit replaces it with the
     * session's uid.
     */
    private int mPlayerUID = hashCode();

    private IVodPlayer mVodPlayer = null;
    private String mMediaSource = null;
    private Handler mHandler = null;
    /**
     * Held weakly, so once the caller drops its listener, events are silently discarded rather
     * than keeping the listener alive.
     */
    private WeakReference<OnMessageListenerWrapper> mMsgListener = new WeakReference<>(null);
    private WeakReference<OnPlayerStatisticsListener> mPlayerStatsListener = new WeakReference<>(null);

    private static final int MSG_CALLBACK_MAIN_LOOPER = 1;
    /**
     * Makes the first-frame notifications fire once per media. innerPlayerTotalTime clears it,
     * onFirstFramePresented sets it, and play() clears it again to re-emit them.
     */
    private AtomicBoolean mFirstFrameUpdated = new AtomicBoolean(false);

    // message statics
    private int mTotalSize = 0;
    /**
     * Gates progress: while this is 0, played-time and cache-time messages produce no event.
     */
    private int mTotalTime = 0;
    private int mPlayedTime = 0;
    private int mCacheTime = 0;
    private int mSendMsgCnt = 0;
    private int mHandleMsgCnt = 0;
    /**
     * Set only by seekToTime in session states 2 or 4, and cleared by message 5016 or stopPlay.
     * While it is true, the main Handler drops type 3 progress events.
     */
    private boolean mIsSeeking = false;
    /**
     * Either a TextureView or a SurfaceView, passed to the session's setup and returned unchanged
     * by getPlayerView.
     */
    private Object mPlayerView = null;

    /**
     * Same as the three-argument constructor with a null config, which gives a SurfaceView and a
     * default session.
     */
    public VodPlayer(Context context, Bundle options) {
        doInit(context, options, null);
    }

    public VodPlayer(Context context, Bundle options, PlayerConfig playerConfig) {
        doInit(context, options, playerConfig);
    }

    /**
     * doInit never runs here, so mVodPlayer and mHandler stay null and every public method takes
     * its null branch.
     */
    private VodPlayer() {
    }

    /**
     * Returns a bare session with no wrapper, Handler or view. The caller must do setup and set
     * the callbacks itself.
     */
    public static IVodPlayer alloc() {
        return new MediaPlaySession(null);
    }

    public static IVodPlayer alloc(PlayerConfig config) {
        return new MediaPlaySession(config);
    }

    /**
     * Order matters here. The session callback is set before setup, but the render callback only
     * after setup, because getVideoRender may be null until then. The Handler is created last, so
     * session messages arriving earlier are dropped by the mHandler null check in handleMessage.
     */
    private void doInit(Context context, Bundle options, PlayerConfig playerConfig) {
        TLog.info(this, String.format("========== VodPlayer ========== create(%d)", mPlayerUID));

        // initialize cronet before creating the session.
        CronetInitializer.initial(context);

        mVodPlayer = new MediaPlaySession(playerConfig);
        mVodPlayer.setCallback(this);
        if (playerConfig != null && playerConfig.mIsTextureView) {
            mPlayerView = new TextureView(context);
        } else {
            mPlayerView = new SurfaceView(context);
        }

        mVodPlayer.setup(context, mPlayerView);
        if (mVodPlayer.getVideoRender() != null) {
            mVodPlayer.getVideoRender().setCallback(this);
        }
       
        // Runs on the main looper, so every listener call and innerMsgPlayerEnd happen on the main
        // thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mHandleMsgCnt++;
                if (msg.what == VodPlayer.MSG_CALLBACK_MAIN_LOOPER) {
                    MsgParamsEventArgs args = (MsgParamsEventArgs) msg.obj;

                    OnMessageListenerWrapper msgWrapper = mMsgListener.get();
                    if (msgWrapper != null) {
                        // 14: statistics, 3: playing progress, 6: player end
                        if (args.type == 14) {
                            TLog.warn(this, "OnPlayerStatisticsListener is not set!!!");
                        } else {
                            // Type 3 arriving while mIsSeeking is true is dropped entirely. Type 6
                            // first lets innerMsgPlayerEnd fix the session state, then goes on to
                            // delivery.
                            if (3 != args.type || !mIsSeeking) {
                                if (args.type == 6) {
                                    innerMsgPlayerEnd();
                                }
                                // Discards events from an earlier URL. For example, after
                                // playUrl(A) then playUrl(B), a late event carrying A fails the
                                // compare and is logged as expired. param3 is set only when the
                                // session sent a String obj.
                                if (args.param3 != null && args.param3.compareTo(mMediaSource) == 0) {
                                    msgWrapper.handleMsg(args);
                                } else {
                                    // Events without a matching URL still reach the listener when
                                    // their type is 18 or 23.
                                    if (args.type == 18 || args.type == 23) {
                                        msgWrapper.handleMsg(args);
                                    } else {
                                        TLog.warn(this, String.format("msg(%d, %d, %d) is expired, ignore this.", args.type, args.param1, args.param2));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };

        // From here on, logs and getPlayerUID use the session's own uid.
        mPlayerUID = mVodPlayer.getUid();
    }

    /**
     * Stops the session. For type 17 it changes the decoder settings in the shared VodConfig,
     * chosen by getNetCodec, and replays mMediaSource.
     */
    private void innerMsgPlayerError(MsgParamsEventArgs args) {
        if (mVodPlayer != null) {
            mVodPlayer.stop();

            int errType = args.type;
            if (args.type == 17) {
                // switch the decoder and replay.
                if (mVodPlayer.getNetCodec() == 2000) {
                    VodConfig.getInstance().setCodecType(true, 2);
                    VodConfig.getInstance().setCodecType(false, 2);
                } else if (mVodPlayer.getNetCodec() == 2002) {
                    VodConfig.getInstance().setIttiamH265DecodeEnable(false);
                }

                mVodPlayer.play(mMediaSource);
            }
        }
    }

    /**
     * If the session is still in state 4 or 5 when the end event is delivered, it forces state 3.
     * That is the same state whose change message innerPlayerStateChange maps to type 6.
     */
    private void innerMsgPlayerEnd() {
        if (mVodPlayer != null) {
            int nState = mVodPlayer.getState();
            TLog.warn(this, mPlayerUID + " jdoe end with state = " + nState);
            if (4 == nState
                    || 5 == nState) {
                mVodPlayer.setState(3);
            }
        }
    }

    @Override
    public Object getPlayerView() {
        TLog.info(this, mPlayerUID + " enter.");
        return mPlayerView;
    }

    @Override
    public int getPlayerUID() {
        TLog.info(this, mPlayerUID + " enter.");
        return mPlayerUID;
    }

    @Override
    public void playUrl(String url) {
        TLog.info(this, mPlayerUID + " enter.");
        playUrl(url, new UrlOption());
    }

    @Override
    public void playUrl(String url, UrlOption urlOption) {
        TLog.info(this, mPlayerUID + " enter. " + url);
        if (mVodPlayer == null) {
            TLog.error(this, "player is null, playUrl return false");
            return;
        }

        if (url == null || url.length() == 0) {
            return;
        }

        if (urlOption == null) {
            urlOption = new UrlOption();
        }

        if (!url.startsWith("http") && !url.startsWith("https")) {
            urlOption.mProtocol = UrlOption.UrlProto.URL_PROTO_LOCAL;
        }

        long t1 = System.currentTimeMillis();
        String lastPlayUrl = mMediaSource;
        // mMediaSource changes before play starts, so events for the new URL already pass the
        // Handler's URL filter.
        mMediaSource = url;
        mVodPlayer.play(mMediaSource, urlOption != null ? urlOption : new UrlOption());
        long t2 = System.currentTimeMillis();
        TLog.info(this, mPlayerUID + " playUrl cost " + (t2 - t1));
    }

    /**
     * Resumes the session. If data is cached and the first frame was already reported,
     * compareAndSet clears the flag so onFirstFramePresented sends types 15, 21 and 20 again,
     * provided mTotalTime is above 0.
     */
    @Override
    public void play() {
        if (mVodPlayer == null) {
            TLog.error(this, "player is null, play return");
            return;
        }

        TLog.info(this, mPlayerUID + " enter.");

        if (mVodPlayer != null) {
            mVodPlayer.resume();
        }

        if (mCacheTime > 0 && mFirstFrameUpdated.compareAndSet(true, false)) {
            onFirstFramePresented(mMediaSource);
        }
    }

    @Override
    public void seekToTime(long time) {
        TLog.info(this, mPlayerUID + " enter.  seekToTime: " + time);
        if (mVodPlayer == null) {
            TLog.error(this, "player is null, seekToTime return false");
            return;
        }

        // Only states 2 and 4 raise the seeking flag. In other states the seek proceeds but
        // progress events are not suppressed.
        int state = mVodPlayer.getState();
        if (2 == state
                || 4 == state) {
            TLog.info(this, mPlayerUID + "==>  enter Seeking");
            mIsSeeking = true;
        }

        mVodPlayer.seekTo(time);
    }

    @Override
    public void setNumberOfLoops(int nCount) {
        TLog.info(this, mPlayerUID + " enter.  setNumberOfLoops: " + nCount);
        if (mVodPlayer == null) {
            TLog.error(this, "player is null, setNumberOfLoops return false");
            return;
        }

        mVodPlayer.setNumberOfLoops(nCount);
    }
    
    @Override
    public void setOnMessageWrapperListener(OnMessageListenerWrapper w) {
        mMsgListener = new WeakReference<>(w);
    }

    @Override
    public void setOnPlayerStatisticsListener(OnPlayerStatisticsListener l) {
        mPlayerStatsListener = new WeakReference<>(l);
    }

    @Override
    public boolean initPlayerLog(String param1, String param2) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented. " + param1 + ", " + param2);
        return false;
    }

    /**
     * Returns the last played time reported through message 5003, in whatever unit the session
     * uses. It is 0 before any report and after stopPlay or an end state.
     */
    @Override
    public long getTime() {
        return mPlayedTime;
    }

    @Override
    public long getLength() {
        return mTotalTime;
    }

    @Override
    public boolean isPlaying() {
        // True only when the session reports state 2.
        boolean isPlaying = false;
        if (mVodPlayer == null) {
            TLog.error(this, "player is null, isPlaying return false");
            return false;
        } else {
            TLog.info(this, "isPlaying() = " + mVodPlayer.getState());
            if (2 == mVodPlayer.getState()) {
                isPlaying = true;
            }
        }
        return isPlaying;
    }

    @Override
    public void pausePlay() {
        TLog.info(this, mPlayerUID + " enter.");
        if (mVodPlayer != null) {
            mVodPlayer.pause();
        }
    }

    @Override
    public void stopPlay() {
        TLog.info(this, mPlayerUID + " enter.");
        if (mVodPlayer != null) {
            mVodPlayer.stop();
        }

        // Clearing these means getTime and getLength read 0, and progress stays gated until a new
        // total time arrives.
        mTotalTime = 0;
        mCacheTime = 0;
        mPlayedTime = 0;
        mTotalSize = 0;
        mIsSeeking = false;
    }

    /**
     * Must be the last call on this object. Afterwards mVodPlayer, mHandler and mMsgListener are
     * null, and most methods become no-ops.
     */
    @Override
    public void releasePlayer() {
        TLog.info(this, mPlayerUID + " enter.");
        if (mVodPlayer == null) {
            TLog.error(this, "player is null, releasePlayer return false");
            return;
        }

        mVodPlayer.stop();
        mVodPlayer.release();
        LightService.getInstance().shutdown();

        // Runs under the same lock that handleMessage and onFirstFramePresented take before
        // sending. Once this block finishes, neither can queue onto the Handler.
        synchronized (this) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        
        mVodPlayer = null;
        // A null listener makes handleMessage return at its first check.
        mMsgListener = null;

        TLog.info(this, String.format("sendMsg:%d, handleMsg:%d", mSendMsgCnt, mHandleMsgCnt));
        TLog.info(this, String.format("========== VodPlayer ========== destroy(%d)", mPlayerUID));
    }

    @Override
    public void setVolume(int volume) {
        TLog.info(this, mPlayerUID + "volume:" + volume + " enter.");
        if (mVodPlayer != null) {
            mVodPlayer.setVolume(volume);
        }
    }

    @Override
    public String getPlayingUrl() {
        TLog.info(this, mPlayerUID + " enter.");
        return mMediaSource;
    }

    @Override
    public void setFullViewMode(boolean isFullViewMode, boolean isEnableRotation) {
        setFullViewMode(isFullViewMode, isEnableRotation, false);
    }

    /**
     * Writes the process-wide VodConfig singleton, then applies the values read back from it. Full
     * view maps to display mode 2, rotation to 3 and landscape to 1, otherwise 0.
     */
    @Override
    public void setFullViewMode(boolean isFullViewMode, boolean isEnableRotation, boolean isScreenLandscape) {
        TLog.info(this, mPlayerUID + " enter.");

        VodConfig config = VodConfig.getInstance();
        config.setDisplayMode(isFullViewMode ? 2 : 0);
        config.setRotateMode(isEnableRotation ? 3 : 0);
        config.setOrientateMode(isScreenLandscape ? 1 : 0);
        if (mVodPlayer != null) {
            if (mVodPlayer.getVideoRender() != null) {
                mVodPlayer.getVideoRender().setMode(config.getDisplayMode(), config.getRotateMode(), config.getOrientateMode());
            }
        }
    }

    /**
     * Unlike setFullViewMode, this and the next three setters go straight to the render and leave
     * VodConfig unchanged.
     */
    @Override
    public void setDisplayMode(int nMode) {
        if (mVodPlayer != null) {
            if (mVodPlayer.getVideoRender() != null) {
                mVodPlayer.getVideoRender().setDisplayMode(nMode);
            }
        }
    }

    @Override
    public void setRotateMode(int nMode) {
        if (mVodPlayer != null) {
            if (mVodPlayer.getVideoRender() != null) {
                mVodPlayer.getVideoRender().setRotateMode(nMode);
            }
        }
    }

    @Override
    public void setOrientateMode(int nMode) {
        if (mVodPlayer != null) {
            if (mVodPlayer.getVideoRender() != null) {
                mVodPlayer.getVideoRender().setOrientateMode(nMode);
            }
        }
    }

    @Override
    public void setClearColor(float r, float g, float b, float a) {
        if (mVodPlayer != null) {
            if (mVodPlayer.getVideoRender() != null) {
                mVodPlayer.getVideoRender().setClearColor(r, g, b, a);
            }
        }
    }

    @Override
    public void setCacheTime(int nCache) {
        TLog.info(this, mPlayerUID + " enter.");
        if (mVodPlayer != null) {
            // The second argument is always 0 from this entry point.
            mVodPlayer.setCacheTime(nCache, 0);
        }
    }

    @Override
    public String getMeta(int i) {
        TLog.error(this, mPlayerUID + " enter.");
        if (mVodPlayer != null) {
            // Queries the session with the total size cached from message 5005. It returns ""
            // after release.
            return mVodPlayer.getMeta(mTotalSize);
        }

        return "";
    }

    @Override
    public void setFullViewMode(boolean isFullViewMode) {
        setFullViewMode(isFullViewMode, false, false);
    }

    @Override
    public void clearRender() {
        TLog.info(this, "clearRender");
        if (mVodPlayer != null) {
            mVodPlayer.clearRender();
        }
    }

    @Override
    public IVideoRender getVideoRender() {
        if (mVodPlayer != null) {
            return mVodPlayer.getVideoRender();
        }

        return null;
    }

    /**
     * Session callback that maps what codes to event types. A type of 0 means no event is posted.
     * For example, 5003 before any total time, 5016, or 5009 with a statistics listener set all
     * leave the type at 0.
     */
    @Override
    public void handleMessage(Message msg) {
        if (mMsgListener == null || mMsgListener.get() == null) {
            return;
        }

        // param3 is filled only when the session passed a String. The Handler's URL filter depends
        // on it.
        MsgParamsEventArgs args = new MsgParamsEventArgs();
        if (msg.obj instanceof String) {
            args.param3 = (String) msg.obj;
        }

        switch (msg.what) {
            case 5005: {
                innerPlayerTotalSize(msg.arg1, args);
            }
            break;
            case 5002: {
                innerPlayerTotalTime(msg.arg1, args);
            }
            break;
            case 5003: {
                innerPlayerPlayedTimeChange(msg, args);
            }
            break;
            case 5004: {
                innerPlayerCacheTimeChange(msg, args);
            }
            break;
            case 5001: {
                innerPlayerBufferingChange(msg, args);
            }
            break;
            case 5000: {
                innerPlayerStateChange(msg.arg1, args);
            }
            break;
            case 5010: {
                // The log text marks 5010 as the player error callback. errCode and statusCode are
                // passed on as param1 and param2.
                TLog.info(this, String.format("mPlayerUID = %d, MET_CALLBACK_PLAYER_ERROR errCode = %d, statusCode = %d", mPlayerUID, msg.arg1, msg.arg2));
                args.type = 7;
                args.param1 = msg.arg1;
                args.param2 = msg.arg2;
            }
            break;
            case 5100: {
                args.type = 17;
            }
            break;
            case 5009: {
                innerPlayerStatics(msg, args);
            }
            break;
            case 5012: {
                args.type = 16;
                args.param1 = msg.arg1;
                args.param2 = msg.arg2;
            }
            break;
            case 5013: {
                args.type = 18;
                args.param1 = msg.arg1;
                args.param2 = msg.arg2;
                args.paramObj = msg.obj;
            }
            break;
            case 5014: {
                args.type = 23;
                args.paramObj = msg.obj;
            }
            break;
            case 5015: {
                args.type = 24;
                args.param1 = msg.arg1;
                args.param2 = msg.arg2;
            }
            break;
            case 5016: {
                TLog.info(this, String.format("MET_CALLBACK_PLAYER_SEEK_FINISH"));
                // The log text marks 5016 as seek finish. It only clears the flag, so the listener
                // gets nothing.
                mIsSeeking = false;
            }
            break;
            case 5017: {
                // Reports played and total time like an end event, then zeroes played and cache
                // time for the next pass.
                mVodPlayer.resetSeekTime();

                args.type = 25;
                args.param1 = mPlayedTime;
                args.param2 = mTotalTime;
                mCacheTime = 0;
                mPlayedTime = 0;
            }
            break;
            case 5101: {
                args.type = 19;
            }
            break;
        }

        // The outer check skips locking after release. The inner check, under the lock
        // releasePlayer uses, closes the window between check and send.
        if (args.type != 0) {
            if (mHandler != null) {
            synchronized (this) {
                if (mHandler != null) {
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_CALLBACK_MAIN_LOOPER, args));
                    ++mSendMsgCnt;
                }
            }
            }
        }
    }

    @Override
    public boolean isSeeking() {
        TLog.info(this, mPlayerUID + " enter.");
        return mIsSeeking;
    }

    /**
     * The cached size is later passed to getMeta, both in getMeta() and in the first-frame
     * metadata runnable.
     */
    private void innerPlayerTotalSize(int nFileSize, MsgParamsEventArgs args) {
        args.type = 11;
        args.param1 = nFileSize;
        mTotalSize = nFileSize;
    }

    private void innerPlayerTotalTime(int totTime, MsgParamsEventArgs args) {
        args.type = 22;
        args.param1 = totTime;
        mTotalTime = totTime;
        // A new total time re-arms the first-frame notification for the next
        // onFirstFramePresented.
        mFirstFrameUpdated.set(false);
    }

    /**
     * Example: with total 60000, arg1 1500 and cached time 4000, the event is type 3 with param1
     * 1500 and param2 4000.
     */
    private void innerPlayerPlayedTimeChange(Message msg, MsgParamsEventArgs args) {
        if (mTotalTime > 0) {
            mPlayedTime = msg.arg1;
            args.type = 3;
            args.param1 = mPlayedTime;
            args.param2 = mCacheTime;
        }
    }

    /**
     * Produces the same type 3 pair as a played-time change, but updates the cache side.
     */
    private void innerPlayerCacheTimeChange(Message msg, MsgParamsEventArgs args) {
        if (mTotalTime > 0) {
            mCacheTime = msg.arg1;
            args.type = 3;
            args.param1 = mPlayedTime;
            args.param2 = mCacheTime;
            TLog.info(this, String.format("mPlayerUID = %d, jdoe playerTime %d, cacheTime %d", mPlayerUID, mPlayedTime, mCacheTime));
        }
    }

    /**
     * The raw arg1 is passed through. onFirstFramePresented sends this same type with a fixed
     * value of 100.
     */
    private void innerPlayerBufferingChange(Message msg, MsgParamsEventArgs args) {
        args.type = 21;
        args.param1 = msg.arg1;
    }

    /**
     * Session states 1 to 8 map to listener types. Any other state leaves the type at 0 and posts
     * nothing.
     */
    private void innerPlayerStateChange(int nState, MsgParamsEventArgs args) {
        TLog.info(this, String.format("mPlayerUID = %d, MET_CALLBACK_PLAYER_STATE_CHANGE state = %d", mPlayerUID, nState));
        switch (nState) {
            case 1: {
                args.type = 5;
            }
            break;
            case 2: {
                args.type = 1;
            }
            break;
            case 3: {
                // The end event carries the final played and total times before played and cache
                // time are zeroed.
                args.type = 6;
                args.param1 = mPlayedTime;
                args.param2 = mTotalTime;
                mCacheTime = 0;
                mPlayedTime = 0;
            }
            break;
            case 4: {
                args.type = 4;
            }
            break;
            case 5: {
                args.type = 2;
            }
            break;
            case 6: {
                args.type = 7;
            }
            break;
            case 7: {
                args.type = 8;
            }
            break;
            case 8: {
                args.type = 9;
            }
            break;
        }
    }

    /**
     * Non-String statistics are ignored. With a statistics listener set, it is called directly on
     * the session's callback thread and nothing is posted. Without one, type 14 is posted, which
     * the main Handler only logs as a warning.
     */
    private void innerPlayerStatics(Message msg, MsgParamsEventArgs args) {
        if (!(msg.obj instanceof String)) {
            return;
        }

            OnPlayerStatisticsListener l = mPlayerStatsListener.get();
            if (l != null) {
                l.handleHiidoStats((String) msg.obj);
                l.handleEagleEyesMetrics(VodMonitorMetric.parse((String) msg.obj));
            } else {
                args.type = 14;
                args.param3 = (String) msg.obj;
            }
    }

    /**
     * Only defers to the superclass. No native or session cleanup happens here, so releasePlayer
     * is the only teardown path.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Render callback that runs once per media. It needs a known total time and an unset flag,
     * otherwise it does nothing. It sends, in order, the first-frame event, a 100% buffering
     * event, and a metadata event.
     */
    @Override
    public void onFirstFramePresented(final String playUrl) {
        if (mTotalTime > 0 && !mFirstFrameUpdated.get()) {
            mFirstFrameUpdated.set(true);
            //notify first frame
            MsgParamsEventArgs firstFrmArgs = new MsgParamsEventArgs();
            firstFrmArgs.type = 15;
            firstFrmArgs.param3 = playUrl;
            if (mHandler != null) {
            synchronized (this) {
                if (mHandler != null) {
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_CALLBACK_MAIN_LOOPER, firstFrmArgs));
                    ++mSendMsgCnt;
                }
            }
            }

            //notify buffer 100%
            MsgParamsEventArgs bufferArgs = new MsgParamsEventArgs();
            bufferArgs.type = 21;
            bufferArgs.param1 = 100;
            bufferArgs.param3 = playUrl;
            if (mHandler != null) {
            synchronized (this) {
                if (mHandler != null) {
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_CALLBACK_MAIN_LOOPER, bufferArgs));
                    ++mSendMsgCnt;
                }
            }
            }

            //notify player meta data
            final MsgParamsEventArgs args = new MsgParamsEventArgs();
            args.type = 20;
            args.param3 = playUrl;
            if (mHandler != null) {
            synchronized (this) {
                if (mHandler != null) {
                    // Posted as a Runnable so getMeta runs on the main looper. The metadata
                    // message is queued after the first-frame and buffering messages.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mVodPlayer != null) {
                                String metaData = mVodPlayer.getMeta(mTotalSize);
                                // A null metadata string becomes "", so the listener's paramObj is
                                // never null for type 20.
                                args.paramObj = (metaData != null) ? metaData : "";
                                mHandler.sendMessage(Message.obtain(mHandler, MSG_CALLBACK_MAIN_LOOPER, args));
                                ++mSendMsgCnt;
                            }
                        }
                    });
                }
            }
        }
    }
    }

    /**
     * Reports an EGL setup failure as type 26 with its URL. Like most types, it reaches the
     * listener only if that URL equals mMediaSource.
     */
    @Override
    public void onEglSetupFailed(String playUrl) {
        MsgParamsEventArgs args = new MsgParamsEventArgs();
        args.type = 26;
        args.param3 = playUrl;
        if (mHandler != null) {
        synchronized (this) {
            if(mHandler != null) {
                mHandler.sendMessage(Message.obtain(mHandler, MSG_CALLBACK_MAIN_LOOPER, args));
                ++mSendMsgCnt;
            }
        }
        }
    }
}
