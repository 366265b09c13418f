/*
 * Presents several decoders, one per MIME type, as a single ICodec so that playback can move
 * between sources of different formats. Calls on the input side go to the codec under the current
 * input key, and calls on the output side go to the codec under the current output key. Each codec
 * decodes into its own InputSurface, and on a switch the caller's surface is reset from the active
 * one. An extractor compositor reports source changes through onExtractorChanged, which either
 * rebuilds the target codec at once or defers the switch: input is held back, the old codec drains
 * to end of stream, and the switch completes when that last output buffer is released. With
 * caching enabled, the codec for the following source is prepared on a background thread and
 * swapped in at switch time; initCodecs must supply the extractor compositor before any switch can
 * happen.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.zalsaza.svplayer.surface.InputSurface;
import com.zalsaza.toolbox.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@TargetApi(16)
public class MediaCodecWrapperCompositor implements ICodec, MediaExtractorCompositorListener
{
    public static final boolean ENABLE_LOG = false;

    /**
     * Input-side calls (configure, start, stop, flush, dequeue/queue input) use this key, and
     * output-side calls use mCurrOutputCodecKey. The two differ only while a deferred switch is in
     * progress, when the old codec's output is still being drained and the input key has already
     * moved on; switchCodecIfNeed makes them equal again.
     */
    protected String mCurrInputCodecKey = null;
    protected String mCurrOutputCodecKey = null;

    /**
     * The surface passed to configure(MediaFormat, InputSurface, ...). The codecs never render
     * into it directly; it is reset from the active codec's surface on each switch that has no
     * TextureSwitchListener.
     */
    private InputSurface mOwnerInputSurface;

    /**
     * Background preparation of the codec for the extractor's next source. It is null when nothing
     * is being prepared, and it is dropped once taken over or discarded.
     */
    private ReInitCodecRunnable mCachedCodecRunnable;

    /**
     * Keyed by MIME type, so all sources of one type share a codec. Insertion order matters to
     * isMediaCodecWrapper, which inspects the first value. release() sets this to null, after
     * which isValidate fails.
     */
    protected LinkedHashMap<String, ICodec> mCodecs = new LinkedHashMap<String, ICodec>();

    /**
     * One surface per MIME key, in step with mCodecs; the codec under a key renders into the
     * surface under the same key.
     */
    private LinkedHashMap<String, InputSurface> mInputSurfaces = new LinkedHashMap<String, InputSurface>();

    private MediaExtractorCompositor mExtractorCompositor = null;

    private TextureSwitchListener mTextureSwitchListener;

    private MediaDecoder.CodecType mCodecType;

    /**
     * Stays -1 until the first output dequeue. It is used to replace zero timestamps and to spot a
     * repeated timestamp.
     */
    private long mLastPresentTimeUs = -1;

    /**
     * Leaves both keys and the codec type null, so isValidate fails and every delegating call is a
     * no-op until makeCurrent names a key present in mCodecs.
     */
    public MediaCodecWrapperCompositor()
                                        throws IOException
    {

    }

    public MediaCodecWrapperCompositor(String defaultKey, MediaDecoder.CodecType codecType)
                                                                                           throws IOException
    {
        mCurrInputCodecKey = defaultKey;
        mCurrOutputCodecKey = mCurrInputCodecKey;
        mCodecType = codecType;
        // The default codec is created immediately; an IOException from decoder creation
        // propagates out of the constructor.
        insertCodec(mCurrInputCodecKey);
    }

    public int codecCount()
    {
        return mCodecs.size();
    }

    public boolean isCodecSwitching()
    {
        // Set when a switch is performed, and cleared by dequeueOutputBuffer once a buffer with a
        // positive index and a new, nonzero timestamp arrives.
        return mCodecSwitching;
    }

    public void disableCacheCodec(boolean flag)
    {
        // When true, no codec is prepared in the background, a MIME change rebuilds the codec in
        // place, and queued codec-config buffers are remembered for dequeueOutputBuffer.
        mDisableCacheCodec = flag;
    }

    public void setTextureSwitchListener(TextureSwitchListener m)
    {
        mTextureSwitchListener = m;
    }

    public TextureSwitchListener getTextureSwitchListener()
    {
        return mTextureSwitchListener;
    }

    public void makeCurrent(String key)
    {
        // The key is not checked; if it is not in mCodecs, isValidate fails and the delegating
        // calls do nothing.
        mCurrInputCodecKey = key;
        mCurrOutputCodecKey = mCurrInputCodecKey;

    }

    /**
     * Creates a decoder for the MIME and stores it, replacing any entry under that key. The
     * returned codec is neither configured nor started.
     */
    public ICodec insertCodec(String keyMime)
                                             throws IOException
    {
        ICodec codec = DecoderFactory.createDecoderByType(keyMime, mCodecType);

        mCodecs.put(keyMime, codec);
        Logger.info(MediaCodecWrapperCompositor.class.getSimpleName(),
                    MediaCodecWrapperCompositor.class.getSimpleName() + " insertCodec mCurrInputCodecKey:" + mCurrInputCodecKey + " keyMime "
                                    + keyMime);
        return codec;
    }

    /**
     * Configures only the current input codec; the other codecs in the map are left as they are.
     */
    @Override
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags)
    {
        if (!isValidate())
            return;

        ICodec codec = mCodecs.get(mCurrInputCodecKey);
        codec.configure(format, surface, crypto, flags);
    }

    protected boolean isValidate()
    {
        // Only the input key is checked; the output-side methods assume mCurrOutputCodecKey is
        // also present in the map.
        return mCurrInputCodecKey != null && mCodecs != null && mCodecs.containsKey(mCurrInputCodecKey);
    }

    @Override
    public void start()
    {
        if (!isValidate())
            return;
        ICodec codec = mCodecs.get(mCurrInputCodecKey);
        codec.start();
    }

    @Override
    public void stop()
    {
        // Stops only the current input codec; any others keep running.
        if (!isValidate())
            return;
        ICodec codec = mCodecs.get(mCurrInputCodecKey);
        codec.stop();
        Logger.info(MediaCodecWrapperCompositor.class.getSimpleName(),
                    MediaCodecWrapperCompositor.class.getSimpleName() + " stop mCurrInputCodecKey:" + mCurrInputCodecKey);
    }

    @Override
    public void release()
    {
        // If the current input key is unknown, this returns before anything is released.
        if (!isValidate())
            return;
        for (ICodec codec : mCodecs.values())
        {
            codec.release();
            Logger.info(MediaCodecWrapperCompositor.class.getSimpleName(),
                        MediaCodecWrapperCompositor.class.getSimpleName() + " release mCurrInputCodecKey:" + mCurrInputCodecKey);
        }
        // From here on isValidate is false, so every delegating method returns early.
        mCodecs = null;

        // A prefetched codec may already have been configured and started by its thread, so it is
        // stopped and then released.
        if (null != mCachedCodecRunnable)
        {
            mCachedCodecRunnable.mFormat = null;
            if (null != mCachedCodecRunnable.mCodec)
            {
                mCachedCodecRunnable.mCodec.stop();
                mCachedCodecRunnable.mCodec.release();
            }
            mCachedCodecRunnable = null;
        }

        mOwnerInputSurface = null;
        mInputSurfaces = null;

        mFormatToSwitch = null;
        mFormatNext = null;

        mExtractorCompositor = null;
        mTextureSwitchListener = null;
    }

    @Override
    public ByteBuffer[] getInputBuffers()
    {
        if (!isValidate())
            return null;
        ICodec codec = mCodecs.get(mCurrInputCodecKey);
        return codec.getInputBuffers();
    }

    @Override
    public ByteBuffer[] getOutputBuffers()
    {
        if (!isValidate())
            return null;
        ICodec codec = mCodecs.get(mCurrOutputCodecKey);
        return codec.getOutputBuffers();
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs)
    {
        // The -1 returned here matches MediaCodec.INFO_TRY_AGAIN_LATER, so callers simply try
        // again later.
        if (!isValidate())
            return -1;
        // while switching, no input buffer is handed out.
        if (mFormatToSwitch != null)
        {
            return -1;
        }

        ICodec codec = mCodecs.get(mCurrInputCodecKey);

        return codec.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags)
    {
        // While a deferred switch is pending, every buffer except an end-of-stream is dropped and
        // never reaches a codec.
        if (mFormatToSwitch != null)
        {
            // The flags must equal BUFFER_FLAG_END_OF_STREAM exactly; an end of stream combined
            // with other flags is dropped like any other buffer.
            if (null != mFormatToSwitch && flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            {
                MediaExtractorCompositor mc = mExtractorCompositor;
                // Reads the MIME of the extractor's current source, so the extractor is expected
                // to have moved to the new source already.
                String key = mc.getFormat(mc.getCurrentKey()).getString(MediaFormat.KEY_MIME);

                ICodec codec = mCodecs.get(mCurrInputCodecKey);
                // The end of stream goes to the old codec so that its output drains to a final
                // buffer, which dequeueOutputBuffer turns into the switch trigger.
                codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
                // Input stays blocked after this, because dequeueInputBuffer keeps returning -1
                // until switchCodecIfNeed clears mFormatToSwitch.
                mCurrInputCodecKey = key;
            }
            // then we just ignore this buffer.
            return;
        }
        // remember that a codec config buffer was queued
        if (flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG && mDisableCacheCodec)
        {
            // This is recorded only while caching is disabled, and it arms the format-changed
            // branch in dequeueOutputBuffer.
            mFlagBufferCodecConfig = true;
        }
        ICodec codec = mCodecs.get(mCurrInputCodecKey);
        codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    /**
     * Set by dequeueOutputBuffer and consumed, then cleared, by releaseOutputBuffer, which
     * performs the switch.
     */
    private boolean mNeedSwitchOutputCodec = false;

    private boolean mDisableCacheCodec = false;

    private boolean mFlagBufferCodecConfig = false;

    private boolean mCodecSwitching = false;

    @Override
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs)
    {
        if (!isValidate())
            return -1;
        ICodec codec = mCodecs.get(mCurrOutputCodecKey);
        int res = codec.dequeueOutputBuffer(info, timeoutUs);

        // A buffer that repeats the previous timestamp cancels a switch requested by the previous
        // call that has not yet been released.
        if (info.presentationTimeUs == mLastPresentTimeUs)
        {
            mNeedSwitchOutputCodec = false;
        }
        else
        {
            // res > 0 excludes index 0 and the negative INFO_ codes, so only a real buffer with
            // fresh timing ends the switching state.
            if (info.presentationTimeUs != 0 && res > 0)
            {
                mCodecSwitching = false;
            }
        }

        // Triggers when either an output end of stream arrives while a switch or a next format is
        // pending, or a format change follows a remembered codec-config buffer while more than one
        // codec exists.
        if (((mFormatToSwitch != null || mFormatNext != null) && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
            || mFlagBufferCodecConfig && (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) && mCodecs.size() > 1)
        {

            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
            {
                // The caller never sees the end of stream of an intermediate source; the flag is
                // stripped here and the switch runs when this buffer is released.
                info.flags &= ~MediaCodec.BUFFER_FLAG_END_OF_STREAM;

                // we need to switch a codec.
                mNeedSwitchOutputCodec = true;
            }
            else if ((res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) && mCodecs.size() > 1)
            {
                // mFlagBufferCodecConfig is set only while caching is disabled, so this test
                // passes only if disableCacheCodec(false) was called after the config buffer was
                // queued.
                if (!mDisableCacheCodec)
                {
                    mNeedSwitchOutputCodec = true;
                }

                // reset this flag
                mFlagBufferCodecConfig = false;
            }

            // 时间为 0 时沿用前一个时间。
            if (info.presentationTimeUs == 0)
            {
                // For example, with a previous timestamp of 40000 and an end-of-stream buffer
                // stamped 0, the caller receives 40000.
                info.presentationTimeUs = mLastPresentTimeUs;
            }
        }

        // Records the timestamp after the replacement above, so a replaced zero leaves the stored
        // value unchanged.
        if (mLastPresentTimeUs != info.presentationTimeUs)
        {
            mLastPresentTimeUs = info.presentationTimeUs;
        }
        return res;
    }

    @Override
    public MediaFormat getOutputFormat()
    {
        if (!isValidate())
            return null;
        // Reads from the output codec, so during a deferred switch this reports the format of the
        // buffers still being drained.
        ICodec codec = mCodecs.get(mCurrOutputCodecKey);
        return codec.getOutputFormat();
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render)
    {
        if (!isValidate())
            return;
        ICodec codec = mCodecs.get(mCurrOutputCodecKey);
        // The buffer index belongs to the output codec, so it must be released before
        // switchCodecIfNeed can change mCurrOutputCodecKey.
        codec.releaseOutputBuffer(index, render);

        // This also runs when no switch was requested but mFormatToSwitch is set; in that case
        // only the input key moves.
        switchCodecIfNeed(mNeedSwitchOutputCodec);
        mNeedSwitchOutputCodec = false;
    }

    @Override
    public void flush()
    {
        if (!isValidate())
            return;
        // Flushes only the input codec, so during a deferred switch the draining output codec is
        // not flushed.
        ICodec codec = mCodecs.get(mCurrInputCodecKey);
        codec.flush();
    }

    @Override
    @TargetApi(21)
    public ByteBuffer getInputBuffer(int index)
    {
        if (!isValidate())
            return null;

        ICodec codec = mCodecs.get(mCurrInputCodecKey);
        return codec.getInputBuffer(index);
    }

    @Override
    @TargetApi(21)
    public ByteBuffer getOutputBuffer(int index)
    {
        if (!isValidate())
            return null;

        ICodec codec = mCodecs.get(mCurrOutputCodecKey);
        return codec.getOutputBuffer(index);
    }

    @Override
    @TargetApi(21)
    public MediaCodecInfo getCodecInfo()
    {
        if (!isValidate())
            return null;
        ICodec codec = mCodecs.get(mCurrInputCodecKey);
        return codec.getCodecInfo();
    }

    public void configure(MediaFormat format, InputSurface s, MediaCrypto crypto, int flags)
    {
        if (!isValidate())
            return;
        // The caller's surface is not given to the codec. A fresh internal surface is created for
        // the codec, and the caller's surface is reset from it.
        mOwnerInputSurface = s;

        ICodec codec = mCodecs.get(mCurrInputCodecKey);

        configureCodecWithNewInputSurface(codec, format, crypto, flags);

        mOwnerInputSurface.reset(mInputSurfaces.get(mCurrInputCodecKey));
    }

    private static void configureCodec(ICodec codec, MediaFormat format, InputSurface s, MediaCrypto crypto, int flags)
    {
        // The texture's buffer size must be set before the codec is configured with its Surface.
        configureInputSurface(format, s);
        codec.configure(format, s.getSurface(), crypto, flags);
    }

    private static void configureInputSurface(MediaFormat format, InputSurface s)
    {
        // Both KEY_HEIGHT and "mpx-dar" must be in the format. For example, a height of 720 and a
        // factor of 1.7778 give (int)1280.016, so the width is 1280.
        int width = (int) (format.getInteger(MediaFormat.KEY_HEIGHT) * format.getFloat("mpx-dar"));
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        int rotation = 0;
        if (format.containsKey(MediaFormat.KEY_ROTATION))
        {
            rotation = format.getInteger(MediaFormat.KEY_ROTATION);
        }
        // A quarter-turn rotation swaps the dimensions, so 1280x720 with rotation 90 becomes a
        // 720x1280 buffer.
        if (rotation == 90 || rotation == 270)
        {
            int t = height;
            height = width;
            width = t;
        }
        s.getSurfaceTexture().setDefaultBufferSize(width, height);
    }

    @Override
    public void onExtractorAdd(String key, MediaExtractor extractor, MediaFormat format)
    {
        if (format == null || extractor == null)
        {
            return;
        }
        String keyMime = format.getString(MediaFormat.KEY_MIME);
        // There is one codec per MIME type, so a further source of a type already present reuses
        // the existing codec.
        if (mCodecs.containsKey(keyMime))
        {
            return;
        }

        insertCodecWithInputSurface(format);
    }

    public ICodec insertCodecWithInputSurface(MediaFormat format)
    {
        if (format == null)
        {
            return null;
        }

        String keyMime = format.getString(MediaFormat.KEY_MIME);

        // Returns the existing codec unchanged, without reconfiguring it. If creation or
        // configuration fails, the error is printed, no codec is kept for this MIME and null is
        // returned.
        if (mCodecs.containsKey(keyMime))
        {
            return mCodecs.get(keyMime);
        }

        ICodec retCodec = null;
        try
        {
            retCodec = insertCodec(keyMime);
            configureCodecWithNewInputSurface(retCodec, format, null, 0);
            // Every codec added through this path is started at once, so several decoders can be
            // running at the same time.
            mCodecs.get(keyMime).start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException ee)
        {
            ee.printStackTrace();
            // Only the codec entry is removed; the surface just stored in mInputSurfaces for this
            // MIME stays.
            if (retCodec != null)
            {
                retCodec.release();
                mCodecs.remove(keyMime);
                retCodec = null;
            }
        }
        return retCodec;
    }

    /**
     * Creates and sets up a new surface, stores it under the format's MIME (replacing any earlier
     * one) and configures the codec into it. The codec is not started here.
     */
    public InputSurface configureCodecWithNewInputSurface(ICodec codec, MediaFormat format, MediaCrypto crypto, int flags)
    {
        String keyMime = format.getString(MediaFormat.KEY_MIME);
        InputSurface s = new InputSurface();
        s.setup();
        s.getSurfaceTexture().setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener()
        {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture)
            {
            }
        });
        mInputSurfaces.put(keyMime, s);

        configureCodec(codec, format, s, crypto, flags);

        return s;
    }

    /**
     * Target of a deferred switch. While it is non-null, input is blocked and only an end of
     * stream is forwarded. It is cleared by an actual switch in switchCodecIfNeed or by an
     * immediate onExtractorChanged.
     */
    private MediaFormat mFormatToSwitch = null;

    /**
     * Format of the source after the switch target. While it is non-null, a codec for it may be
     * prefetched, and an output end of stream triggers a switch.
     */
    private MediaFormat mFormatNext = null;

    @Override
    public void onExtractorChanged(MediaFormat formatCurrent, MediaFormat formatToSwitch, MediaFormat formatNext, MediaExtractor extractor,
                                   boolean isSwitchNow)
    {
        if (formatToSwitch == null || formatCurrent == null)
        {
            return;
        }

        String keyMimeToSwitch = formatToSwitch.getString(MediaFormat.KEY_MIME);
        String keyMimeCurrent = formatCurrent.getString(MediaFormat.KEY_MIME);
        // Stored before either branch, so later prefetches and end-of-stream handling see the new
        // value even in the immediate case.
        this.mFormatNext = formatNext;
        String keyMimeNext = formatNext != null ? formatNext.getString(MediaFormat.KEY_MIME) : null;

        if (isSwitchNow)
        {
            // An immediate switch discards any prefetch, and a codec it already created is
            // released, as is the input surface its thread set up.
            if (null != mCachedCodecRunnable)
            {
                // Locks the runnable so that a configure still running on its thread finishes
                // before the codec and surface are released.
                synchronized (mCachedCodecRunnable)
                {
                    mCachedCodecRunnable.mFormat = null;
                    if (null != mCachedCodecRunnable.mCodec)
                    {
                        mCachedCodecRunnable.mCodec.release();
                        mCachedCodecRunnable.mCodec = null;
                    }
                    if (null != mCachedCodecRunnable.mInputSurface.getSurface())
                    {
                        mCachedCodecRunnable.mInputSurface.release();
                    }
                }
            }
            mCachedCodecRunnable = null;

            // A MIME change rebuilds the target codec: on API 21 and above a new decoder replaces
            // the old one, and below that the existing one is stopped, reconfigured and restarted.
            if (!keyMimeToSwitch.equals(keyMimeCurrent))
            {
                mCurrInputCodecKey = keyMimeToSwitch;
                mCurrOutputCodecKey = keyMimeToSwitch;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    reInitCodec(null, null, formatToSwitch, true);
                }
                else
                {
                    restartCurCodec(formatToSwitch);
                }
            }

            // A prefetch is started only if the source after the target needs a different MIME.
            if (!keyMimeToSwitch.equals(keyMimeNext) && this.mFormatNext != null)
            {
                initCachedCodecAsync();
            }
            mCodecSwitching = true;
            // Clearing this unblocks input immediately, since there is nothing left to drain.
            mFormatToSwitch = null;
        }
        else
        {
            // if they are the same codec, we just ignore.
            if (keyMimeToSwitch.equals(keyMimeCurrent))
            {
                if (!keyMimeToSwitch.equals(keyMimeNext) && this.mFormatNext != null)
                {
                    initCachedCodecAsync();
                }
            }
            // just need to switch
            else
            {
                // For example, with current video/avc, target video/hevc and next video/hevc, no
                // prefetch is wanted after the switch, so mFormatNext is dropped.
                if (keyMimeToSwitch.equals(keyMimeNext))
                {
                    mFormatNext = null;
                }
                this.mFormatToSwitch = formatToSwitch;
            }
        }
    }

    /**
     * Keeps the codec object under mCurrInputCodecKey, not under the format's MIME, so callers set
     * that key first. The stored surface is reset from the new one, so anyone holding it still
     * sees the current surface.
     */
    private void restartCurCodec(MediaFormat format)
    {
        InputSurface s = new InputSurface();
        s.setup();
        s.getSurfaceTexture().setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener()
        {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture)
            {
            }
        });
        mInputSurfaces.get(mCurrInputCodecKey).reset(s);
        mCodecs.get(mCurrInputCodecKey).stop();
        configureCodec(mCodecs.get(mCurrInputCodecKey), format, s, null, 0);
        mCodecs.get(mCurrInputCodecKey).start();
        if (mOwnerInputSurface != null)
        {
            mOwnerInputSurface.reset(mInputSurfaces.get(mCurrInputCodecKey));
        }
    }

    public void switchCodecIfNeed(boolean shouldSwitch)
    {
        // Saved before mCurrOutputCodecKey is overwritten below; comparing it with newKey decides
        // whether a different codec takes over.
        String lastOutputCodec = mCurrOutputCodecKey;

        // don't switch codec.
        if (mFormatToSwitch == null && !shouldSwitch)
        {
            return;
        }

        // without an extractor compositor there is nothing to switch to.
        if (mExtractorCompositor == null)
        {
            return;
        }

        String newKey = null;
        // A pending switch target takes priority; otherwise the extractor's current source decides
        // the MIME.
        if (mFormatToSwitch != null)
        {
            newKey = mFormatToSwitch.getString(MediaFormat.KEY_MIME);
        }
        else if (mExtractorCompositor.getFormat(mExtractorCompositor.getCurrentKey()) != null)
        {
            MediaExtractorCompositor mc = mExtractorCompositor;
            newKey = mc.getFormat(mc.getCurrentKey()).getString(MediaFormat.KEY_MIME);
        }
        else
        {
            return;
        }

        // only update the input codec key.
        if (!shouldSwitch)
        {
            // mFormatToSwitch stays set here, so input remains blocked until a release with
            // shouldSwitch true.
            mCurrInputCodecKey = newKey;
            return;
        }

        // From here on both keys are equal, and output follows the input codec.
        mCurrOutputCodecKey = mCurrInputCodecKey;
        // With caching disabled, a MIME change rebuilds the codec from the extractor's current
        // format instead of using a prefetched one.
        if (!lastOutputCodec.equals(newKey) && mDisableCacheCodec)
        {
            MediaExtractorCompositor mc = mExtractorCompositor;
            MediaFormat mediaFormat = mc.getFormat(mc.getCurrentKey());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                reInitCodec(null, null, mediaFormat, true);
            }
            else
            {
                restartCurCodec(mediaFormat);
            }
        }
        else
        {
            // take over the cached codec for the new key.
            if (!lastOutputCodec.equals(newKey))
            {
                // If the prefetch is not ready, this returns false and the codec already under
                // newKey, started in insertCodecWithInputSurface, stays in use.
                switchCachedCodec(newKey);
                // Another switch is still expected, so preparation of the next codec starts at
                // once.
                if (mFormatToSwitch != null || mFormatNext != null)
                {
                    initCachedCodecAsync();
                }
            }
            // same codec, re-initialize it.
            else
            {
                // The same codec has already received an end of stream, so it is rebuilt (API 21
                // and above) or restarted from the current source's format before taking new
                // input.
                MediaExtractorCompositor mc = mExtractorCompositor;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    reInitCodec(null, null, mc.getFormat(mc.getCurrentKey()), true);
                }
                else
                {
                    MediaExtractorCompositor mc1 = mExtractorCompositor;
                    restartCurCodec(mc1.getFormat(mc1.getCurrentKey()));
                }
            }
        }

        // hand the input surface of the new codec to its consumer.
        if (getTextureSwitchListener() != null && mInputSurfaces != null)
        {
            mTextureSwitchListener.onTextureSwitched(mInputSurfaces.get(newKey));
        }
        else
        {
            mOwnerInputSurface.reset(mInputSurfaces.get(newKey));
        }

        // Clearing the target here re-enables dequeueInputBuffer.
        mFormatToSwitch = null;
        mCodecSwitching = true;
    }

    private boolean switchCachedCodec(String newKey)
    {
        // Nothing changes unless the background thread has finished configuring and starting the
        // prefetched codec.
        if (null == mCachedCodecRunnable || null == mCachedCodecRunnable.mInputSurface || !mCachedCodecRunnable.mReady)
        {
            return false;
        }

        // The cached surface is copied into the InputSurface already held for this key, so
        // consumers keep their reference. The prefetched codec is only taken over once its thread
        // has configured and started it.
        mInputSurfaces.get(newKey).reset(mCachedCodecRunnable.mInputSurface);
        try
        {
            // Stop can throw depending on the codec's state; in that case the codec is reset
            // instead, and it is released either way.
            mCodecs.get(newKey).stop();
        }
        catch (Exception ee)
        {
            mCodecs.get(newKey).reset();
            Logger.info(MediaCodecWrapperCompositor.class.getSimpleName(), MediaCodecWrapperCompositor.class.getSimpleName()
                                                                           + " switchCachedCodec newKey " + newKey + " stop crash ");
        }
        mCodecs.get(newKey).release();

        mCodecs.put(newKey, mCachedCodecRunnable.mCodec);
        // The runnable's references are cleared so that release() and onExtractorChanged cannot
        // release the codec that now lives in mCodecs.
        mCachedCodecRunnable.mInputSurface = null;
        mCachedCodecRunnable.mCodec = null;
        mCachedCodecRunnable.mFormat = null;
        mCachedCodecRunnable = null;
        return true;
    }

    private void initCachedCodecAsync()
    {
        // Requires mExtractorCompositor; the codec is prepared for the extractor's next key.
        if (mDisableCacheCodec)
            return;

        String newKey = mExtractorCompositor.getNextKey();
        MediaFormat mediaFormat = mExtractorCompositor.getFormat(newKey);

        reInitCodecAsync(mediaFormat);
    }

    public void initCodecs(MediaExtractorCompositor e)
                                                      throws IllegalStateException,
                                                      IOException
    {
        if (e == null)
        {
            return;
        }

        // The compositor is stored first because switch logic reads from it. Formats sharing a
        // MIME produce a single codec.
        ArrayList<MediaFormat> mediaFormats = e.getFormats();
        mExtractorCompositor = e;
        for (MediaFormat mediaFormat : mediaFormats)
        {
            insertCodecWithInputSurface(mediaFormat);
        }
    }

    private void reInitCodecAsync(MediaFormat mediaFormat)
    {
        // Only one prefetch is kept at a time. A runnable whose codec is null (taken over or
        // failed to create) can be replaced, but one still holding a codec cannot.
        if (null != mCachedCodecRunnable && mCachedCodecRunnable.mCodec != null)
        {
            return;
        }

        if (mediaFormat == null)
        {
            return;
        }
        mCachedCodecRunnable = new ReInitCodecRunnable(mediaFormat);
        // Decoder creation has already happened on the calling thread in the constructor;
        // configure and start run on this new thread.
        new Thread(mCachedCodecRunnable).start();
    }

    /**
     * Holds a decoder, surface and format for one prefetch. Its fields are accessed both by its
     * thread and by the switching thread, which synchronize on the runnable or check mReady.
     */
    class ReInitCodecRunnable implements Runnable
    {
        MediaFormat mFormat;
        InputSurface mInputSurface;
        ICodec mCodec;
        String mUrl;
        /**
         * Volatile so that switchCachedCodec, running on another thread, sees true only after the
         * codec has been configured and started.
         */
        volatile boolean mReady;

        public ReInitCodecRunnable(MediaFormat format)
        {
            mFormat = format;
            mInputSurface = new InputSurface();

            String keyMime = format.getString(MediaFormat.KEY_MIME);
            mUrl = mExtractorCompositor.getNextKey();
            try
            {
                mCodec = DecoderFactory.createDecoderByType(keyMime, mCodecType);
            }
            catch (IOException e)
            {
                Logger.e(MediaCodecWrapperCompositor.class.getSimpleName(), MediaCodecWrapperCompositor.class.getSimpleName()
                                                                            + " ReInitCodecRunnable error mCurrInputCodecKey: message " + e.getMessage());
            }
        }

        @Override
        public void run()
        {
            synchronized (this)
            {
                // mFormat is null if the prefetch was discarded before this thread got the lock.
                if (mCodec == null || mFormat == null)
                {
                    return;
                }
                // With a given codec and surface and isNewCodec false, the maps are not touched;
                // the result becomes visible only through switchCachedCodec.
                reInitCodec(mCodec, mInputSurface, mFormat, false);
                mReady = true;
            }
        }
    }

    /**
     * Has two modes. With isNewCodec true and codec null, the entry for the format's MIME is
     * replaced: a new surface is set up, the stored surface is reset from it, the old codec is
     * stopped and released, and a new decoder is stored. With a given codec and surface, only that
     * pair is configured and started.
     */
    private void reInitCodec(ICodec codec, InputSurface s, MediaFormat mediaFormat, boolean isNewCodec)
    {
        if (mediaFormat == null)
        {
            return;
        }
        if (null == s || isNewCodec)
        {
            s = new InputSurface();
        }
        s.setup();
        s.getSurfaceTexture().setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener()
        {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture)
            {
            }
        });
        String keyMime = mediaFormat.getString(MediaFormat.KEY_MIME);

        if ((codec == null) || isNewCodec)
        {
            try
            {

                if (codec == null)
                {
                    // The MIME must already be present in both maps, as lookups here assume
                    // existing entries.
                    mInputSurfaces.get(keyMime).reset(s);
                    mCodecs.get(keyMime).stop();
                    mCodecs.get(keyMime).release();
                    codec = DecoderFactory.createDecoderByType(keyMime, mCodecType);
                    mCodecs.put(keyMime, codec);
                }

            }
            catch (IOException ee)
            {
                // If the removed key was the current input key, isValidate then fails and
                // delegating calls become no-ops.
                mCodecs.remove(keyMime);
                Logger.e(MediaCodecWrapperCompositor.class.getSimpleName(), MediaCodecWrapperCompositor.class.getSimpleName()
                                                                            + " reInitCodec error keyMime " + keyMime + " message " + ee.getMessage());
                return;
            }
        }
        configureCodec(codec, mediaFormat, s, null, 0);
        codec.start();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String getName()
    {
        if (!isValidate())
            return null;
        ICodec codec = mCodecs.get(mCurrInputCodecKey);
        return codec.getName();
    }

    @Override
    public void reset()
    {
        // TODO 是否需要重新初始化 codec
        if (!isValidate())
            return;
        ICodec codec = mCodecs.get(mCurrInputCodecKey);
        codec.reset();
    }

    public boolean isMediaCodecWrapper()
    {
        // isValidate guarantees at least one entry, so index 0 exists; it is the earliest inserted
        // codec still in the map.
        if (!isValidate() || null == mCodecs || mCodecs.values().toArray()[0] == null)
        {
            return false;
        }

        return mCodecs.values().toArray()[0] instanceof MediaCodecWrapper;
    }

    /**
     * Receives the new MIME's input surface after each completed switch; when a listener is set,
     * the owner surface is not reset.
     */
    public interface TextureSwitchListener
    {
        void onTextureSwitched(InputSurface inputSurface);
    }
}
