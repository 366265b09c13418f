/*
 * Decodes video samples with an FFmpeg-backed codec on its own decoder thread and passes the
 * decoded frames to a downstream filter. initDecoder starts the thread and posts an init message.
 * handleMessage then runs doInitDecoder, and on each decode message it runs doDecodeFrame. That
 * pass first retries any frame held back, then feeds queued input samples into the codec and
 * drains its outputs. Timestamps taken from the inputs are kept in a sorted map and given to the
 * outputs in ascending order, while downstream refusals and queue callbacks schedule further
 * passes by posting messages.
 */
package com.zalsaza.mediafilters;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.zalsaza.api.common.SampleType;
import com.zalsaza.mediacodec.VideoDecodeType;
import com.zalsaza.svplayer.CodecBufferCompatWrapper;
import com.zalsaza.svplayer.FfmpegCodecWrapper;
import com.zalsaza.svplayer.ICodec;
import com.zalsaza.svplayer.MediaInfo;
import com.zalsaza.svplayer.NativeFfmpeg;
import com.zalsaza.toolbox.thread.DecoderThread;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.toolbox.video.VideoFormatUtil;
import com.zalsaza.ymrmodel.YYMediaSample;
import com.zalsaza.ymrmodel.YYMediaSampleAlloc;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FfmpegMediaCodecDecoderFilter extends AbstractMediaDecoderFilter implements MediaBufferQueue.InputCallback,
        MediaBufferQueue.OutputCallback< YYMediaSample >, NativeFfmpeg.Callback, DecoderThread.LifecycleListener{
    private static String TAG = FfmpegMediaCodecDecoderFilter.class.getSimpleName();

    private static final int MSG_INIT_DECODER = 20000 + 10;
    private static final int MSG_DEINIT_DECODER = 20000 + 11;
    private static final int MSG_DECODER = 20000 + 0;
    private static final int MSG_END_STREAM = 20000 + 1;

	/**
	 * Evaluates to zero, so both dequeue calls poll without waiting, and the loops end on a
	 * negative index or a status code instead of blocking.
	 */
	private static final long TIMEOUT_US = 10000 * 0;

	/**
	 * Frame that the output filter refused. It keeps one reference and is retried at the start of
	 * the next doDecodeFrame before any new input or output work.
	 */
	protected YYMediaSample mLastDecodeSample = null;

	/**
	 * Dimensions stamped on each output frame; doInitDecoder sets them from the MediaFormat for
	 * some formats, and onFormatChanged overwrites them.
	 */
	protected int mWidth = 0;
	protected int mHeight = 0;
	protected int mPlanWidth = 0;
	protected int mPlanHeight = 0;

	private boolean mOutputTextureMode = false;

	private MediaFilterContext mFilterContext = null;

	protected MediaBufferQueue< YYMediaSample > mInputBufferQueue = null;
	protected MediaBufferQueue< YYMediaSample > mOutputBufferQueue = null;

	protected AbstractYYMediaFilter mOutputFilter = null;

	private boolean mError = false;

	private DecoderThread mDecoderThread = null;

	/**
	 * Key and value are both the input's mYYPtsMillions. TreeMap iterates keys in ascending order,
	 * so inputs with timestamps 40, 0 and 80 give outputs 0, 40 and 80; a repeated timestamp keeps
	 * a single entry.
	 */
	protected TreeMap< Long, Long > mDts2PtsMap = new TreeMap< Long, Long >();

	protected AtomicInteger mSampleCounter = new AtomicInteger(0);

	private ICodec mDecoder = null;
	/**
	 * Set once end of stream has been queued into the codec, after which no more input is fed.
	 */
	private boolean mInputEos = false;
	/**
	 * Set once the codec hands back its end-of-stream buffer, after which no more output is
	 * drained.
	 */
	private boolean mOutputEos = false;

	private MediaCodec.BufferInfo mBufferInfo = null;
	private CodecBufferCompatWrapper mCodecBufferCompatWrapper;
	private int mFrameNo = 1;

	/**
	 * doDecodeFrame reads this on the decoder thread and releaseDecoder writes it, so it is
	 * volatile to make the write visible there.
	 */
	private volatile boolean mIsStopped = false;
	/**
	 * Taken from the first input sample peeked; output frames fall back to the global allocator
	 * while it is still null.
	 */
	private YYMediaSampleAlloc mAllocator = null;
	private VideoDecoderGroupFilter mDecoderGroup = null;

	public void setVideoDecoderGroup(VideoDecoderGroupFilter videoDecoderGroup) {
		this.mDecoderGroup = videoDecoderGroup;
	}

	public FfmpegMediaCodecDecoderFilter(MediaFilterContext mediaFilterContext) {
		mFilterContext = mediaFilterContext;
	}

	public void setmOutputTextureMode(boolean mode) {
		mOutputTextureMode = mode;
	}

	public void setInputBufferQueue(MediaBufferQueue< YYMediaSample > bufferQueue) {
		mInputBufferQueue = bufferQueue;
		// This filter implements the queue callbacks, so events from the queues land in
		// getMediaSample or outputMediaSample, and both of those post a decode message.
		mInputBufferQueue.setOutputCallback(this);
	}

	public void setOutputBufferQueue(MediaBufferQueue< YYMediaSample > backBufferQueue) {
		mOutputBufferQueue = backBufferQueue;
		mOutputBufferQueue.setInputCallback(this);
	}

	public void setOutputFilter(AbstractYYMediaFilter outputFilter) {
		mOutputFilter = outputFilter;
	}

	private void onDecoderError(int error,String message) {
		// Copied to a local so the null check and the call use the same reference; if no group is
		// set, the error is dropped.
		VideoDecoderGroupFilter decoderGroup = mDecoderGroup;
		if (decoderGroup != null) {
			decoderGroup.onDecodeError(VideoDecodeType.FFMPEG_DECODE,error,message);
		}   //处理解码错误交给decoderGroup
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initDecoder(MediaFormat mediaFormat) {
		super.initDecoder(mediaFormat);
		// The thread must exist before any message is posted, because decodeFrame and
		// decodeFrameDelay do nothing while mDecoderThread is null.
		mDecoderThread = new DecoderThread("ffmpegDecoder");
		mDecoderThread.setLifecycleListener(this);
		mDecoderThread.start();
		mDecoderThread.sendEmptyMessage(MSG_INIT_DECODER);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void doInitDecoder(){
		int videoFormat = VideoFormatUtil.getVideoFormat(mMediaFormat);
		// For format codes 6 and 7 the size comes from the MediaFormat. For other formats the
		// fields stay at zero until onFormatChanged reports a size.
		if (videoFormat == 6 || videoFormat == 7) {
			int formatWidth = mMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
			int formatHeight = mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
			mWidth = formatWidth;
			mPlanWidth = formatWidth;
			mHeight = formatHeight;
			mPlanHeight = formatHeight;

			Log.e(TAG, "formatWidth: " + formatWidth);
			Log.e(TAG, "formatHeight: " + formatHeight);
			int formatWidth16 = formatWidth / 16;
			int resideWidth = formatWidth % 16;

			int formatHeight16 = formatHeight / 16;
			int resideHeight = formatHeight % 16;
		}

		mBufferInfo = new MediaCodec.BufferInfo();
		mDecoder = new FfmpegCodecWrapper(null,true,this);
		((FfmpegCodecWrapper)mDecoder).setCallback(new FfmpegCodecWrapper.Callback() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				FfmpegMediaCodecDecoderFilter.this.onDecoderError(errorCode,errorMessage);
			}
		});
		Log.e(TAG, "format: " + mMediaFormat.toString());
		mDecoder.configure(mMediaFormat, null, null, 0);
		mDecoder.start();
		// Created after start so that input and output buffers can be looked up by index during
		// the decode passes.
		mCodecBufferCompatWrapper = new CodecBufferCompatWrapper(mDecoder);
		Log.e(TAG, "[FfmpegMediaCodecDecoderFilter] create FfmpegCodecWrapper successed");
	}

	@Override
	public void releaseDecoder() {
		Log.e(TAG, "releaseDecoder ffmpeg");
		super.releaseDecoder();

		// Set before the thread stops, so a decode pass that is already running or queued returns
		// at once.
		mIsStopped = true;

		if(mDecoderThread != null) {
			mDecoderThread.stop();
			mDecoderThread = null;
		}

		if(mDecoder != null) {
			mDecoder.stop();
			mDecoder.release();
			mDecoder = null;
		}

		// Drops the reference held for a frame that was never delivered.
		if (mLastDecodeSample != null) {
			mLastDecodeSample.decRef();
			mLastDecodeSample = null;
		}

		mInputBufferQueue = null;
		mAllocator = null;
	}

	@Override
	public void decodeFrame() {
		if(mDecoderThread != null) {
			mDecoderThread.sendEmptyMessage(MSG_DECODER);
		}
	}

	private void decodeFrameDelay(long msec) {
		if(mDecoderThread != null) {
			mDecoderThread.sendEmptyMessageDelayed(MSG_DECODER, msec);
		}
	}

	public void doDecodeFrame() {
		if (mIsStopped) {
			return;
		}

		if(mDecoder == null || mInputBufferQueue == null) {
			return;
		}

		// 如果有剩余sample需要输出
		if (mLastDecodeSample != null) {
			// If the output filter still refuses, no input is fed and no output is drained;
			// tryToDeliverToOuputFilter has already scheduled a retry in 100 ms.
			if (!tryToDeliverToOuputFilter(mLastDecodeSample)) {
				// 输出下一个Filter失败
				return;
			}
			mLastDecodeSample.decRef();
			mLastDecodeSample = null;
		}

		// 往codec中加入samples
		if(!mInputEos) {
			addSampleToCodec();
		}

		// 从codec中取出samples
		if(!mOutputEos) {
			decodeSampleFromCodec();
		}
	}

	// 往codec中加入MediaSample
	private void addSampleToCodec() {
		// Loops until the queue is empty, no codec input buffer is free, or end of stream is
		// queued. A sample is only peeked until it has been queued, so a sample with no free
		// buffer stays at the head of the queue for the next pass.
		while (true) {
			// 1: 检查输入队列是否有数据，没有说明解码线程继续等待
			YYMediaSample sample = mInputBufferQueue.peek();
			if (sample == null)
				return;

			if (mAllocator == null) {
				mAllocator = sample.mAllocator;
			}

			int inputBufIndex = mDecoder.dequeueInputBuffer(TIMEOUT_US);
			if (inputBufIndex < 0) {
				break;
			}

			if (sample.mEndOfStream) {
				// End of stream is sent as an empty buffer with only the flag set.
				mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				mInputBufferQueue.remove();
				mInputEos = true;
				break;
			}

			mDts2PtsMap.put(sample.mYYPtsMillions, sample.mYYPtsMillions);

			int offset = 0;
			int size = sample.mBufferSize;
			// Converts nanoseconds to microseconds, for example 33,366,666 ns becomes 33,366 us.
			long ptsUsecs = sample.mAndoridPtsNanos / 1000L;

			ByteBuffer buf = mCodecBufferCompatWrapper.getInputBuffer(inputBufIndex);
			// Copies the sample's remaining bytes into the codec buffer, while the size declared
			// to the codec is mBufferSize.
			buf.put(sample.mDataByteBuffer);
			mDecoder.queueInputBuffer(inputBufIndex, offset, size, ptsUsecs, 0);
			Log.e(TAG, "queue inputindex: " + inputBufIndex);
			mInputBufferQueue.remove();
		}
	}

	// 从codec中取出解码后的samples
	private void decodeSampleFromCodec() {
		// 输出一个sample
		while(true) {
			// Drains outputs until a status code comes back or a delivery fails.
			int res = mDecoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
			boolean notDecodeFrame = false;

			// Buffer and format changes carry no frame; after either, notDecodeFrame ends this
			// pass without posting a follow-up.
			if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// 输出内存buffer已经更变
				Log.e(TAG,"MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED");
				notDecodeFrame = true;
			} else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// 视频格式已经改变
				Log.e(TAG,"MediaCodec.INFO_OUTPUT_FORMAT_CHANGED");
				notDecodeFrame = true;
			} else if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// 超时
				if(!mOutputEos) {
					// Nothing is ready yet, so the codec is polled again in 10 ms.
					decodeFrameDelay(10);
				}

				notDecodeFrame = true;
			} else if (res >= 0) {
				Log.e(TAG,"got frame");
				YYMediaSampleAlloc allocator = mAllocator;
				if (allocator == null) {
					allocator = YYMediaSampleAlloc.globalAllocator();
				}
				YYMediaSample sample = allocator.alloc();

				Set<Map.Entry<Long, Long>> entrySet = mDts2PtsMap.entrySet();
				Iterator<Map.Entry<Long, Long>> iterator = entrySet.iterator();
				// Gives the frame the smallest pending timestamp and removes it. If the map is
				// empty, the frame keeps whatever timestamp the allocator gave it.
				if (iterator.hasNext()) {
					sample.mYYPtsMillions = iterator.next().getValue();
					iterator.remove();
				}

				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					mOutputEos = true;
					mFilterContext.mStateMonitor.onStreamEnd(0);
					sample.mEndOfStream = true;
					sample.mDeliverToEncoder = true;
					sample.mSampleType = SampleType.VIDEO;

					// On refusal the sample is now held in mLastDecodeSample, so it must not be
					// decRef'd here; only the codec buffer is released.
					if (!tryToDeliverToOuputFilter(sample)) {
						// 输出下一个Filter失败
						mDecoder.releaseOutputBuffer(res, false);
						return;
					}

					sample.decRef();
				} else {
					ByteBuffer data = mCodecBufferCompatWrapper.getOutputBuffer(res);
					mFrameNo++;
					Log.e(TAG, "buffeinfo size:" + mBufferInfo.size+"data.remaing: "+data.remaining());
					// Copies the codec output into a new heap buffer so that the codec buffer can
					// be released at once; flip makes the copy readable from position 0.
					sample.mDataByteBuffer = ByteBuffer.allocate(data.remaining());
					if (sample.mDataByteBuffer == null) {
						Logger.error(TAG, "no memory to allocate for decode");
						mError = true;
						return;
					}
					sample.mDataByteBuffer.put(data);
					sample.mDataByteBuffer.flip();
					sample.mBufferOffset = 0;
					sample.mDeliverToEncoder = true;

						sample.mWidth = mWidth;
						sample.mHeight = mHeight;
						sample.mPlanWidth = mPlanWidth;
						sample.mPlanHeight = mPlanHeight;

					sample.mSampleType = SampleType.VIDEO;
					sample.mEncodeWidth = mFilterContext.getVideoEncoderConfig().getEncodeWidth();
					sample.mEncodeHeight = mFilterContext.getVideoEncoderConfig().getEncodeHeight();
					// Converts milliseconds to nanoseconds, for example 40 ms becomes 40,000,000
					// ns.
					sample.mAndoridPtsNanos = sample.mYYPtsMillions * 1000000L;
                    mFilterContext.mStateMonitor.onFrameOutput(0, sample.mYYPtsMillions);

					if (!tryToDeliverToOuputFilter(sample)) {
						// 输出下一个Filter失败
						mDecoder.releaseOutputBuffer(res, false);
						return;
					}

					sample.decRef();
				}

				// Reached only after a successful delivery, so each output index is released
				// exactly once on both the success and refusal paths.
				mDecoder.releaseOutputBuffer(res, false);
			}

			if(notDecodeFrame){
				return;
			}
		}
	}

	/**
	 * Returns true only if the output filter accepts the sample. Otherwise it keeps the caller's
	 * reference in mLastDecodeSample and schedules a retry in 100 ms, so a caller that gets false
	 * must not decRef the sample.
	 */
	private boolean tryToDeliverToOuputFilter(YYMediaSample sample) {
		AbstractYYMediaFilter outputFilter = mOutputFilter;
		if (outputFilter != null) {
			if (outputFilter.processMediaSample(sample, this)) {
				return true;
			}
		}

		mLastDecodeSample = sample;
		decodeFrameDelay(100);
		return false;
	}

	@Override
	public void onStart() {
		Log.e(TAG, "[FfmpegMediaCodecDecoderFilter] onStart");
	}

	@Override
	public void onStop() {
		Log.e(TAG, "[FfmpegMediaCodecDecoderFilter] onStop");
	}

	@Override
	public void onPause() {
		Log.e(TAG, "[FfmpegMediaCodecDecoderFilter] onPause");
	}

	@Override
	public void onResume() {
		Log.e(TAG, "[FfmpegMediaCodecDecoderFilter] onResume");
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs on the decoder thread, so initialization and every decode pass are serialized
		// there.
		switch (msg.what) {
			case MSG_DECODER:
				doDecodeFrame();
				break;
			case MSG_INIT_DECODER:
				doInitDecoder();
				break;
			default:
				break;
		}
	}

	@Override
	public void getMediaSample(SampleType sampleType) {
		// Only requests for video samples trigger a decode pass.
		if(sampleType != SampleType.VIDEO) {
			return;
		}

		decodeFrame();
	}

	@Override
	public void outputMediaSample(YYMediaSample sample) {
		Log.e(TAG, "[FfmpegMediaCodecDecoderFilter] outputMediaSample sample.buffersize: " + sample.mBufferSize);
		decodeFrame();
	}

	@Override
	public void onFormatChanged(MediaInfo info) {
		// The reported size applies to every frame copied after this point.
		mWidth = info.width;
		mHeight = info.height;
		mPlanWidth = info.planeWidth;
		mPlanHeight = info.planeHeight;

		Log.e(TAG, "onFormatChanged:width="+mWidth+",height="+mHeight+",planeWidth="+mPlanWidth+",planeHeight="+mPlanHeight);
	}
}
