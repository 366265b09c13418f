/*
 * Lets the user pick a time range and, if the config asks, a region of a local video, then crops
 * it and returns the result to the caller. initData reads a CropConfig from the launching Intent.
 * onResume then starts a metadata task once, and its result sizes the preview and crop frame, sets
 * up the seek bar and thumbnail strip, and starts looped playback. Seek-bar callbacks keep
 * mStartPositionMs and mEndPositionMs in milliseconds. The trim button either returns those times
 * directly or passes them, with the mapped crop rectangle, to MyVideoCropper, whose onError and
 * onEnd run on the UI thread to clear mIsTriming and then finish or resume playback.
 */
package com.template.util.videocropper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.template.util.R;
import com.template.util.videocropper.media.FrameExtractor;
import com.template.util.videocropper.task.FakeProgressTask;
import com.template.util.videocropper.task.GetVideoMetadataTask;
import com.template.util.videocropper.task.VideoMetadata;
import com.template.util.videocropper.view.ClipView;
import com.template.util.videocropper.view.HorizontalListView;
import com.template.util.videocropper.view.VideoSliceSeekBar;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

import tv.athena.klog.api.KLog;

/**
 * 视频编辑界面，用于裁剪视频
 */

public class VideoCropActivity extends VCBaseActivity implements View.OnClickListener,
	MyVideoCropper.CropperListener, FakeProgressTask.OnFakeProgressListener, VideoSliceSeekBar.SeekBarChangeListener {

	private static final String TAG = "VideoCropActivity";

	/**
	 * Result extras used when only the duration is chosen; both are millisecond ints taken from
	 * mStartPositionMs and mEndPositionMs.
	 */
	private static final String KEY_CLIP_START_TIME = "clip_start_time";
	private static final String KEY_CLIP_END_TIME = "clip_end_time";

	/**
	 * Codes compared with CropConfig.getCropType(). Any non-zero value turns on region cropping.
	 * resizeView treats 1 as a fixed output size, 2 and 3 as a fixed ratio, and any other non-zero
	 * value as a free frame.
	 */
	public static final int CROP_TYPE_NONE = 0;
	public static final int CROP_TYPE_SIZE = 1;
	public static final int CROP_TYPE_RATIO = 2;
	public static final int CROP_TYPE_RATIO_SIZE = 3;
	public static final int CROP_TYPE_FREE = 4;

	@Retention(RetentionPolicy.SOURCE)
	public @interface CropType {
	}

	/**
	 * Minimum value of VCUtils.getSDCacheAvailableSize below which cropping is refused with a
	 * dialog.
	 */
	private static final int AVAILABLE_SD_CARD_THRESHOLD_VALUE = 50;

	/**
	 * KEY_CONFIG carries the serialized CropConfig in; KEY_OUTPUT_VIDEO_PATH carries the cropped
	 * file path back.
	 */
	private static final String KEY_CONFIG = "CONFIG";
	private static final String KEY_OUTPUT_VIDEO_PATH = "OUTPUT_VIDEO_PATH";

	private ClipView mClipView;
	private RelativeLayout mTextureViewContainer;
	/**
	 * Set to null in onDestroy, so every later playback call checks it first.
	 */
	@Nullable
	private VideoView mVideoView;
	private TextView mTrimBtn;
	private TextView mSelectedTime;
	private HorizontalListView mHorListView;
	private VideoTrimAdapter mAdapter;
	private FrameExtractor mFrameExtractor;
	private GetVideoMetadataTask mGetVideoMetadataTask;
	private VideoSliceSeekBar mSeekBar;

	private String mInputVideoPath;
	private String mOutputVideoPath;
	/**
	 * Longest selection allowed; clamped to the video length once metadata arrives.
	 */
	private long mOutputDurationMS;
	private int mOutputWidth;
	private int mOutputHeight;
	private int mOutputBitRate;
	/**
	 * Video length from metadata, used to turn seek-bar fractions into milliseconds.
	 */
	private int mRealDurationMS;
	/**
	 * Source frame size from metadata; while either value is zero, requestTrimTaskStart refuses to
	 * crop.
	 */
	private float mRealWidth;
	private float mRealHeight;

	/**
	 * Selection bounds in milliseconds, set first from the config start time and then by seek-bar
	 * drags.
	 */
	private int mStartPositionMs;
	private int mEndPositionMs;

	private int mCropType;
	private boolean mNeedCropSize;
	private boolean mNeedCropDuration;

	/**
	 * Besides blocking a second crop, it keeps onVideoRunInForeground from resuming playback while
	 * a crop runs.
	 */
	private boolean mIsTriming;

	/**
	 * When true, the seek bar keeps the selection width pinned to the output duration instead of
	 * letting it shrink.
	 */
	private boolean mFixProgress;
	private View mBackBtn;

	private MyVideoCropper mMyCropper;
	private AlertDialog mTrimCancelDialog;
	private VeLoadingDialog mTrimProgDialog;

	@Override
	public boolean initView(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.vc_activity_video_crop);

		mClipView = ((ClipView) findViewById(R.id.clip_view));
		mTextureViewContainer = ((RelativeLayout) findViewById(R.id.video_textureView_container));
		mVideoView = ((VideoView) findViewById(R.id.video_view));
		mTrimBtn = ((TextView) findViewById(R.id.trim_tv));
		mSelectedTime = ((TextView) findViewById(R.id.slider_time));
		mHorListView = ((HorizontalListView) findViewById(R.id.video_tailor_image_list));
		mSeekBar = (VideoSliceSeekBar) findViewById(R.id.slice_seek_bar);
		// Drags come back through onSeekBarValueChanged and onSeekBarThumbTouchUp.
		mSeekBar.setSeekBarChangeListener(VideoCropActivity.this);

		mBackBtn = findViewById(R.id.back_iv);

		mClipView.setClipStrokeColor(Color.WHITE);

		return true;
	}

	@Override
	public void initListener(@Nullable Bundle savedInstanceState) {
		mTrimBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A null Intent and a missing extra both end in the same error toast and finish.
		CropConfig cropConfig = intent == null ? null : ((CropConfig) intent.getSerializableExtra(KEY_CONFIG));

		if (cropConfig == null) {
			showToast(R.string.video_crop_ex_param_error);
			finish();
			return;
		}
		mCropConfig = cropConfig;
		mInputVideoPath = cropConfig.getInputVideoPath();
		mOutputDurationMS = cropConfig.getOutputVideoDurationMs();
		mOutputWidth = cropConfig.getOutputVideoWidth();
		mOutputHeight = cropConfig.getOutputVideoHeight();
		mCropType = cropConfig.getCropType();
		mOutputBitRate = cropConfig.getOutputBitrate();
		mOutputVideoPath = cropConfig.getOutputVideoPath();
		mFixProgress = cropConfig.isFixProgress();

		// A null path or a file that does not exist ends the screen before any frame reader is
		// opened.
		if (mInputVideoPath == null || !(new File(mInputVideoPath)).exists()) {
			showToast(String.format(getString(R.string.video_crop_ex_video_no_find), mInputVideoPath));
			finish();
			return;
		}

		// A zero or negative output duration is rejected, so the screen continues only with a
		// duration limit to enforce.
		mNeedCropDuration = mOutputDurationMS > 0;
		if (!mNeedCropDuration) {
			showToast(R.string.video_crop_ex_all_params_error);
			finish();
			return;
		}
		// Type 0 turns region cropping off and hides the crop frame.
		mNeedCropSize = mCropType != 0;
		if (!mNeedCropSize) {
			mClipView.setVisibility(View.GONE);
		}

		// Opened here for the thumbnail adapter and released in onDestroy.
		mFrameExtractor = new FrameExtractor();
		mFrameExtractor.setDataSource(mInputVideoPath);
	}

	private void getVideoMeta(String videoPath) {
		// Both callbacks clear the task field, so onResume's guard and onDestroy see no running
		// task; an error ends the screen.
		mGetVideoMetadataTask = new GetVideoMetadataTask(new GetVideoMetadataTask.OnTaskResultListener() {
			@Override
			public void onPostError(Exception e) {
				KLog.e(TAG, "onPostError", e);
				mGetVideoMetadataTask = null;
				finish();
			}

			@Override
			public void onPostResult(VideoMetadata videoMeta) {
				KLog.i(TAG, "onPostResult metadata=%s", videoMeta.toString());
				mGetVideoMetadataTask = null;
				onGetVideoMetaSuccess(videoMeta);
			}
		});
		mGetVideoMetadataTask.execute(videoPath);
	}

	/**
	 * Applies the metadata in order: clamps the duration, places the seek-bar thumbs, fills a
	 * default bitrate, builds the thumbnail strip, then lays out and plays.
	 */
	public void onGetVideoMetaSuccess(VideoMetadata videoMeta) {
		KLog.i(TAG, "onGetVideoMetaSuccess videoMeta=" + videoMeta.toString());
		mRealWidth = videoMeta.getRealWidth();
		mRealHeight = videoMeta.getRealHeight();

		if (mNeedCropDuration) {
			// 设置裁剪时长
			if (mOutputDurationMS > videoMeta.durationMs) {
				// For example, a 15000 ms request on a 9000 ms video becomes 9000.
				mOutputDurationMS = (int) videoMeta.durationMs;
			}

			mRealDurationMS = (int) videoMeta.durationMs;
			setSelectedTime((int) mOutputDurationMS);
			if (mFixProgress) {
				mStartPositionMs = (int) mCropConfig.getOutputStartTimeMs();
				mEndPositionMs = (int) mOutputDurationMS + mStartPositionMs;
				// The gap is a fraction of the whole length; 15000 ms of a 60000 ms video gives
				// 0.25.
				mSeekBar.setProgressMinDiff((float) mOutputDurationMS / mRealDurationMS);
				mSeekBar.setFixProgress(true);
			} else {
				mStartPositionMs = (int) mCropConfig.getOutputStartTimeMs();
				mEndPositionMs = (int) (mOutputDurationMS + mStartPositionMs);
				// Free mode allows any gap of at least one second; on a 60000 ms video that is
				// 1000/60000, about 0.0167, and the thumbs start at the full length.
				mSeekBar.setProgressMinDiff(1000f / mRealDurationMS);
				mSeekBar.setProgress(0f, 1f);
				mSeekBar.setFixProgress(false);
			}
			// A non-zero start moves the thumbs there; start 10000 with duration 15000 on 60000 ms
			// gives about 0.167 to 0.417.
			if (mStartPositionMs != 0) {
				mSeekBar.setProgress((float) mStartPositionMs * 1f / videoMeta.durationMs, (float) mEndPositionMs * 1f / videoMeta.durationMs);
			}
		} else {
			mSeekBar.setVisibility(View.INVISIBLE);
		}

		// A zero or negative configured bitrate falls back to the source bitrate.
		if (mOutputBitRate <= 0) {
			mOutputBitRate = (int) videoMeta.bitrate;
		}
		// Built only after metadata because it needs the duration; once it is non-null, onResume
		// does not rerun the metadata task.
		mAdapter = new VideoTrimAdapter(this, (int) videoMeta.durationMs, mFrameExtractor);
		mHorListView.setAdapter(mAdapter);

		// resizeView reads the parent's measured size, so it depends on layout having happened;
		// playback starts only after sizing.
		resizeView();
		playVideo();
	}

	/**
	 * 根据video的实际宽高，重设显示video的view的大小，以及裁剪框的大小
	 */
	private void resizeView() {
		// tp is the container's own params, changed in place; fp is a fresh copy for the clip
		// view, so both get the same size and centring.
		RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) mTextureViewContainer.getLayoutParams();
		RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(tp.width, tp.height);
		boolean widthGtHeight = mRealWidth >= mRealHeight;

		// Landscape or square video fills the parent width, e.g. 1920x1080 in a 1080-wide parent
		// gives 1080x607; portrait video fills the height instead.
		if (widthGtHeight) {
			fp.width = tp.width = ((ViewGroup) mTextureViewContainer.getParent()).getWidth();
			fp.height = tp.height = (int) ((float) tp.width * mRealHeight / mRealWidth);
			fp.addRule(RelativeLayout.CENTER_VERTICAL);
			tp.addRule(RelativeLayout.CENTER_VERTICAL);
		} else {
			fp.height = tp.height = ((ViewGroup) mTextureViewContainer.getParent()).getHeight();
			fp.width = tp.width = (int) ((float) tp.height * mRealWidth / mRealHeight);

			fp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}

		mTextureViewContainer.setLayoutParams(tp);
		mClipView.setLayoutParams(fp);

		if (!mNeedCropSize) {
			mClipView.setVisibility(View.GONE);
		} else {
			if (mCropType == CROP_TYPE_SIZE) {
				// 输出固定尺寸，裁剪自由区域，只要选取的区域比例与期望输出的比例一致，即输出时不会变形
				if (mOutputWidth <= 0 || mOutputHeight <= 0) {
					mOutputWidth = (int) mRealWidth;
					mOutputHeight = (int) mRealHeight;
				}
				// Odd sizes are rounded down to even, e.g. 721 becomes 720.
				mOutputWidth = (mOutputWidth % 2 == 1) ? mOutputWidth - 1 : mOutputWidth;
				mOutputHeight = (mOutputHeight % 2 == 1) ? mOutputHeight - 1 : mOutputHeight;

				// ratio is preview pixels per video pixel; a 1080-wide preview of 1920 video gives
				// 0.5625, so a 720x720 output shows a 405x405 frame.
				float ratio = (float) fp.width / mRealWidth;
				int w = (int) (ratio * (float) mOutputWidth);
				int h = (int) (ratio * (float) mOutputHeight);

				mClipView.setClipSize(w, h);
				mClipView.setRatioMode(0);
			} else if (mCropType == CROP_TYPE_RATIO || mCropType == CROP_TYPE_RATIO_SIZE) {
				// 输出固定比例，或输出固定比例尺寸，裁剪区域比例固定，但大小可以改变，最终输出时放大或缩小至期望大小
				mClipView.setClipSize(mOutputWidth, mOutputHeight);
				mClipView.setRatioMode(1);
			} else {
				// 输出不裁剪，裁剪区域比例和大小都可以变化，最终输出时放大或缩小至期望大小
				mClipView.setRatioMode(2);
			}
		}
	}

	/**
	 * Looping is set once the player is prepared, so the preview repeats until paused.
	 */
	private void initVideoPlayer() {
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setLooping(true);
			}
		});
	}

	/**
	 * 播放视频
	 */
	private void playVideo() {
		// A playback setup failure only shows a toast; the screen stays open.
		try {
				initVideoPlayer();
				mVideoView.setVideoPath(mInputVideoPath);
				mVideoView.start();
		} catch (Exception e) {
			KLog.e(TAG, "playVideo error", e);
			showToast(R.string.video_crop_ex_video_player_error);
		}
	}

	/**
	 * Clamps to the video length and truncates to whole seconds. Minutes appear only from 60 s;
	 * seconds appear when non-zero or when the total is zero. So 75500 ms shows 1 min 15 s, 60000
	 * shows only minutes, and 400 shows 0 s.
	 */
	private void setSelectedTime(int msec) {
		int duration = msec > mRealDurationMS ? mRealDurationMS : msec;
		duration = duration / 1000;
		String text = getString(R.string.video_crop_ex_had_select) +
				(duration / 60 > 0 ? duration / 60 + getString(R.string.video_crop_ex_min) : "") +
				(duration % 60 > 0 || duration / 60 == 0 && duration % 60 == 0 ? duration % 60 + getString(R.string.video_crop_ex_second) : "");
		mSelectedTime.setText(text);
	}

	@Override
	public void onClick(View view) {
		if (mTrimBtn == view) {
			// With neither crop needed, the screen closes without setting a result.
			if (!mNeedCropSize && !mNeedCropDuration) {
				finish();
			} else {
				requestTrimTaskStart();
			}
		} else if (mBackBtn == view) {
			showExitConfirmationDialog();
		}
	}

	private void requestTrimTaskStart() {
		// Blocks a second crop while one runs. The flag is cleared by onError, by onEnd, and by
		// the cancel dialog.
		if (mIsTriming) {
			showToast(R.string.video_crop_ing_tips);
			return;
		}

		// Time-only mode writes no file and returns just the chosen millisecond bounds.
		if (!mNeedCropSize) {
			// 不需要裁剪尺寸，使用loading之前选择的时长
			Intent data = new Intent();
			data.putExtra(KEY_CLIP_START_TIME, mStartPositionMs);
			data.putExtra(KEY_CLIP_END_TIME, mEndPositionMs);
			setResult(RESULT_OK, data);
			finish();
			return;
		}

		// 视频裁剪
		long cacheAvailableSize = VCUtils.getSDCacheAvailableSize(this);
		if (cacheAvailableSize < AVAILABLE_SD_CARD_THRESHOLD_VALUE) {
			showNoEnoughAvailableSizeDialog();
			return;
		}

		// Zero sizes mean metadata or layout is not ready; the mapping below divides by the
		// container width.
		if (mRealWidth == 0 || mRealHeight == 0 ||
				mTextureViewContainer.getWidth() == 0 || mTextureViewContainer.getHeight() == 0) {
			// 宽高数据为获取时禁止裁剪
			showToast(R.string.video_crop_param_error);
			return;
		}

		// mkdirs is not checked directly; the canWrite test below catches a parent that is still
		// missing or read-only.
		File outputVideoFile = new File(mOutputVideoPath);
		if (!outputVideoFile.getParentFile().exists()) {
			outputVideoFile.getParentFile().mkdirs();
		}
		if (!outputVideoFile.getParentFile().canWrite()) {
			showToast(R.string.video_crop_ex_video_path_invalid);
			return;
		}

		// The flag is set before the cropper starts; the cropper is created once and reused for
		// later crops.
		mIsTriming = true;
		if (mMyCropper == null) {
			mMyCropper = new MyVideoCropper();
			mMyCropper.setCropperListener(this);
		}
		KLog.i(TAG, "ffmpeg startTime: " + mStartPositionMs + ", endTime:" + mEndPositionMs);
		if (mNeedCropSize) {
			Rect rect = mClipView.getClipRect();
			// Maps the on-screen frame to video pixels: 1920/1080 is about 1.778, so a frame at
			// left 100 and width 405 becomes x 177 and width 720.
			float ratio = mRealWidth / mTextureViewContainer.getWidth();
			int x = (int) (ratio * rect.left), y = (int) (ratio * rect.top);
			int w = (int) (ratio * rect.width()), h = (int) (ratio * rect.height());
			Rect clipRect = new Rect(x, y, x + w, y + h);
			// Output is rounded down to even. For SIZE and RATIO_SIZE it is replaced by the
			// configured size, which resizeView already made even for SIZE only.
			int outputWidth = w % 2 == 1 ? w - 1 : w;
			int outputHeight = h % 2 == 1 ? h - 1 : h;
			if (mCropType == CROP_TYPE_SIZE || mCropType == CROP_TYPE_RATIO_SIZE) {
				outputWidth = mOutputWidth;
				outputHeight = mOutputHeight;
			}

			if (mNeedCropDuration) {
				// Times go in as float seconds; a 10000 to 25000 ms selection becomes start 10.0
				// and length 15.0.
				mMyCropper.startCrop(mInputVideoPath, mStartPositionMs / 1000f, (mEndPositionMs - mStartPositionMs) / 1000f, clipRect, outputWidth, outputHeight, mOutputBitRate, mOutputVideoPath);
			} else {
				mMyCropper.startCrop(mInputVideoPath, clipRect, mOutputWidth, mOutputHeight, mOutputBitRate, mOutputVideoPath);
			}
		} else {
			mMyCropper.startCrop(mInputVideoPath, mStartPositionMs / 1000, (mEndPositionMs - mStartPositionMs) / 1000, mOutputBitRate, mOutputVideoPath);
		}

		// Shown after the crop starts; showing it also pauses the preview.
		showProgressDialog();
	}

	@Override
	public void onProgress(float progress) {
		// Progress, including the fake-progress ticks and the final 100, is only logged.
		Log.e(TAG, "Cropper progress: " + progress);
	}

	@Override
	public void onError(final int errorCode, final String errorMsg) {
		// The body is posted to the UI thread because it changes the busy flag, dialogs and
		// playback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mIsTriming = false;
				showToast(getString(R.string.video_crop_ex_crop_fail) + ":" + errorCode + ", " + errorMsg);
				dismissCancelTrimDialog();
				dismissProgressDialog();
				onVideoResume();
			}
		});
	}

	@Override
	public void onEnd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mIsTriming = false;
				dismissCancelTrimDialog();
				dismissProgressDialog();
				// A reported end with no output file counts as failure; the screen stays open and
				// playback resumes.
				if (mOutputVideoPath == null || !new File(mOutputVideoPath).exists()) {
					showToast(getString(R.string.video_crop_ex_crop_fail));
					onVideoResume();
					return;
				}

				onProgress(100);

				Intent data = new Intent();
				data.putExtra(KEY_OUTPUT_VIDEO_PATH, mOutputVideoPath);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void onFakeProgress(int progress, int current, int total) {
		onProgress(progress);
	}

	private void showProgressDialog() {
		// Created once and reused for later crops.
		if (mTrimProgDialog == null) {
			mTrimProgDialog = new VeLoadingDialog();
			mTrimProgDialog.setCancelListener(new VeLoadingDialog.IVeLoadingCancelListener() {
				@Override
				public void onDismiss(@NotNull VeLoadingDialog dialog) {
				}
			});
		}
		mTrimProgDialog.show(this, "crop video loading progress");
		onVideoPause();
	}

	private void dismissProgressDialog() {
		if (mTrimProgDialog != null && mTrimProgDialog.isShowing()) {
			mTrimProgDialog.hide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback resumes here only while no crop is running.
		onVideoRunInForeground();
		// The metadata task runs once. Its result sets the thumbs, the adapter, the layout and
		// playback.
		if (mAdapter == null && mGetVideoMetadataTask == null) {
			getVideoMeta(mInputVideoPath);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		onVideoRunInBackground();
	}

	/**
	 * 回到前台后恢复播放
	 */
	private void onVideoRunInForeground() {
		if (!mIsTriming && mVideoView != null) {
			mVideoView.resume();
		}
	}

	/**
	 * 切入后台后暂停播放
	 */
	private void onVideoRunInBackground() {
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	/**
	 * 恢复播放
	 */
	private void onVideoResume() {
		if (mVideoView != null) {
			mVideoView.resume();
		}
	}

	private void onVideoPause() {
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	// 弹出取消视频裁剪的Dialog
	private void showCancelTrimDialog() {
		mTrimCancelDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.video_crop_cancel_tips)
				.setNegativeButton(R.string.video_crop_cancel, null)
				.setPositiveButton(R.string.video_crop_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The busy flag is cleared first so a new crop can start; then the cropper
						// is stopped and playback restored.
						mIsTriming = false;
						if (mMyCropper != null) {
							mMyCropper.cancel();
						}
						onVideoResume();
						dismissProgressDialog();
					}
				}).create();

		mTrimCancelDialog.show();
	}

	private void dismissCancelTrimDialog() {
		if (mTrimCancelDialog != null && mTrimCancelDialog.isShowing()) {
			mTrimCancelDialog.dismiss();
		}
	}

	private void showNoEnoughAvailableSizeDialog() {
		// Not cancelable; only the OK button closes it.
		new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(getString(R.string.video_crop_not_enough_space_tips)).setPositiveButton(R.string.video_crop_permission_ok, null).show();
	}

	/**
	 * 退出编辑确认dialog
	 */
	private void showExitConfirmationDialog() {
		// Confirming finishes without setting a result; the negative button only closes the
		// dialog.
		new AlertDialog.Builder(this).setMessage(R.string.video_crop_exit_tips)
				.setPositiveButton(R.string.video_crop_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				}).setNegativeButton(R.string.video_crop_exit_cancel, null).show();
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation instead of finishing at once.
		showExitConfirmationDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops playback and releases the cropper and the frame reader. Any metadata task still
		// running is cancelled so its callback cannot finish.
		if (mVideoView != null) {
			// Nulling the view makes every later playback helper skip it.
			mVideoView.stopPlayback();
			mVideoView = null;
		}

		if (mMyCropper != null) {
			mMyCropper.cancel();
			mMyCropper.release();
		}
		if (mFrameExtractor != null) {
			mFrameExtractor.release();
		}
		if (mGetVideoMetadataTask != null && !mGetVideoMetadataTask.isCancelled()) {
			mGetVideoMetadataTask.cancel(true);
		}
	}

	@Override
	public void onSeekBarValueChanged(float leftThumb, float rightThumb, int draggedThumbIndex) {
		// Thumb values are scaled to milliseconds; with max progress 1, thumbs at 0.1 and 0.4 on a
		// 60000 ms video give 6000 to 24000.
		mStartPositionMs = (int) (leftThumb / mSeekBar.getMaxProgress() * mRealDurationMS);
		mEndPositionMs = (int) (rightThumb / mSeekBar.getMaxProgress() * mRealDurationMS);
		// A selection wider than the limit has its end pulled in; with a 15000 ms limit that gives
		// 6000 to 21000, shown as 15 s.
		if (mEndPositionMs - mStartPositionMs > mOutputDurationMS) {
			Log.e(TAG, "ffmpeg onSeekBarValueChanged 调整 startTime: " + mStartPositionMs + ", endTime:" + mEndPositionMs + ", output:" + mOutputDurationMS);
			mEndPositionMs = (int) (mStartPositionMs + mOutputDurationMS);
		}
		setSelectedTime(Math.round(mEndPositionMs - mStartPositionMs));
	}

	@Override
	public void onExtraInfo(int level, String key) {

	}

	@Override
	public void onSeekBarThumbTouchUp(VideoSliceSeekBar.DraggingStatus status) {
		// Only when no thumb is being dragged does the preview jump to the selection start.
		if (status == VideoSliceSeekBar.DraggingStatus.NONE) {
			if (mVideoView != null) {
				mVideoView.seekTo(mStartPositionMs);
			}
		}
	}

	/**
	 * Set in initData and read again for the start time when metadata arrives.
	 */
	private CropConfig mCropConfig;

	/**
	 * Both helpers put the config under KEY_CONFIG; the result reaches the caller's
	 * onActivityResult with the given request code.
	 */
	static void startActivityForResult(Activity activity, CropConfig config, int requestCode) {
		Intent i = new Intent(activity, VideoCropActivity.class);
		i.putExtra(KEY_CONFIG, config);
		activity.startActivityForResult(i, requestCode);
	}

	static void startActivityForResult(Fragment fragment, CropConfig config, int requestCode) {
		Intent i = new Intent(fragment.getContext(), VideoCropActivity.class);
		i.putExtra(KEY_CONFIG, config);
		fragment.startActivityForResult(i, requestCode);
	}

}
