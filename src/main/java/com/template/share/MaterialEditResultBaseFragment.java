/*
 * Base fragment for the screen shown after material editing. It pauses and resumes a preview
 * player as the page scrolls, exports a watermarked copy of a video and passes it to sharing, sets
 * a file as wallpaper, and asks the media scanner to index saved files. Export runs through a
 * lazily fetched watermark service whose listener drives a progress dialog: progress shows the
 * dialog, an error hides it and shows a toast, and success hides it and shares the file. onDestroy
 * detaches that listener. Subclasses supply the player and the share-click handling.
 */
package com.template.share;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.template.share.base.BaseFragmentWrapper;
import com.template.share.hiido.HiidoReporter2;
import com.template.share.service.IVideoWatermarkService;
import com.template.util.BasicConfig;
import com.template.util.DimenConverter;
import com.template.util.IWatchActivityScroll;
import com.template.util.MaterialMediaPlayerProtocol;
import com.template.util.RuntimeContext;
import com.template.util.log.MLog;
import com.template.util.share.ShareUtils;
import com.template.util.toast.ToastUtil;
import com.template.util.widget.dialog.ProgressLoadingDialog;
import com.yy.wallpaper.MediaWallpaperService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.athena.core.axis.Axis;

public abstract class MaterialEditResultBaseFragment extends BaseFragmentWrapper implements IWatchActivityScroll{

    /**
     * Starts as an empty string rather than null; setAsWallpaper takes its own path argument
     * instead of reading this field.
     */
    protected String outputPath="";
    /**
     * Fetched on the first export and cleared in onDestroy; the dialog's cancel action also calls
     * it.
     */
    private IVideoWatermarkService watermarkService;
    private boolean sharing;

    private ProgressLoadingDialog progressDialog = null;
    /**
     * Set only when onScroll itself paused the player, so scrolling back resumes a preview that
     * scrolling paused, not one paused some other way.
     */
    boolean pausedByScroll = false;
    public boolean isSharing() {
        return this.sharing;
    }

    protected MaterialMediaPlayerProtocol getPlayerProtocol() {
        // Returning null makes onScroll do nothing; subclasses that have a preview override this.
        return null;
    }

    @Override
    public boolean isTouchBlocked() {
        if (this.sharing) {
            return super.isTouchBlocked();
        } else {
            return super.isTouchBlocked();
        }
    }

    @Override
    public void onScroll(int height) {
        MaterialMediaPlayerProtocol player = getPlayerProtocol();
        if (player == null) return;
        Rect r = new Rect();
        // A false result is treated as the player being scrolled out of view.
        if (!player.getVisibleRect(r)) {
            try {
                if (player.isPlaying()) {
                    player.pausePreview();
                    pausedByScroll = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Resumes only if the scroll paused it and it is still stopped.
            if (pausedByScroll && !player.isPlaying()) {
                try {
                    player.forceResumePreview();
                    // The flag is cleared only after a resume that did not throw, so a failed
                    // resume is tried again on the next scroll.
                    pausedByScroll = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 导出成视频后贴水印视频
     */
    protected void exportWatermarkedVideo(final File file, String contentUrl) {
        // The service is set up and the listener attached once per fragment; later calls reuse it,
        // so only the first call's file reaches init.
        if (watermarkService == null) {
            watermarkService = Axis.Companion.getService(IVideoWatermarkService.class);
            watermarkService.init(null, file, 0);
            watermarkService.addListener(watermarkListener);
        }

        // Cached before export because onSuccess reads this content back through
        // getCacheShareContent.
        ShareUtils.cacheShareContent(contentUrl);
        watermarkService.exportInsMarkedVideo( "");
        // Reported as soon as export is requested, before any listener callback.
        HiidoReporter2.INSTANCE.reportShareSuccess(null);

    }


    public void setupView(View view) {
    }

    /**
     * Shares the result to the target whose row in the share screen was tapped (its view id).
     */
    public abstract void onShareClick(View view);


    protected void setAsWallpaper(final File outFile, final String outputPath){
        MediaWallpaperService.Companion.setWallpaper(outFile.getAbsolutePath(), getActivity());
    }

    private IVideoWatermarkService.VideoWatermarkListener watermarkListener = new IVideoWatermarkService.VideoWatermarkListener() {
        @Override
        public void onProgress(int current) {
            // Called on every progress tick; showProgressDialog builds the dialog once and only
            // shows it again when it is not already visible.
            showProgressDialog(R.string.str_loading);

        }

        @Override
        public void onError(Throwable errorCode) {
            hideProgressDialog();
            ToastUtil.showToast(R.string.share_error);
        }

        @Override
        public void onSuccess(final File file) {
            hideProgressDialog();
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // Reference comparison: the file is shared only when it is the same object the service
            // reports as its watermarked output.
            if (watermarkService != null && watermarkService.getInsMarkedVideoFile() == file) {
                ShareUtils.shareVideoToInstagram(activity, ShareUtils.getCacheShareContent(),
                        file.getAbsolutePath());
            }
        }
    };


    protected String createTimeStamp() {
        // The pattern gives eight date digits, a hyphen, then six digits of 24-hour time, in the
        // device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        long now = System.currentTimeMillis();
        return dateFormat.format(new Date(now));
    }
    private void showProgressDialog(int tipRes) {
        // Returns early so getString and show are not called on a fragment without an activity.
        if (getActivity() == null || isDetached()) {
            return;
        }
        MLog.info("MaterialEditResultBase", "showProgressDialog");
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .width(
                            DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(),
                                    170.0F))
                    .height(
                            DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(),
                                    100.0F))
                    .text(getString(tipRes))
                    .indeterminate(true)
                    .canceledOnTouchOutside(false)
                    .cancelable(true)
                    .build();
            progressDialog.setListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    // Dropping the reference on dismiss makes the next call build a fresh dialog.
                    progressDialog = null;
                }

                @Override
                public void onCancel() {
                    // Cancelling the dialog also cancels the running export.
                    watermarkService.cancel();
                }
            });
        }
        // A resource id of zero or less leaves the text that was set at build time.
        if (tipRes > 0) {
            progressDialog.setProgressText(getString(tipRes));
        }
        // Prevents adding the same dialog twice while it is already on screen.
        if (!(progressDialog.isAdded() && progressDialog.isVisible())) {
            progressDialog.show(this, "SharingDialog");
        }
    }
    private void hideProgressDialog() {
        if (progressDialog != null) {
            // Only hides the dialog; the field keeps its reference unless onDismiss runs.
            progressDialog.hide();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (watermarkService != null) {
            // The listener is removed so later export callbacks do not reach this destroyed
            // fragment.
            watermarkService.removeListener(watermarkListener);
            watermarkService = null;
        }

    }
    public void scanMediaFile(File file) {

        try {
            // A scan-file broadcast is always sent; API 19 and above then also call
            // MediaScannerConnection, while older versions instead send a media-mounted broadcast
            // for the same file.
            Intent mediaScantIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScantIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScantIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(RuntimeContext.getApplicationContext(),
                        new String[]{file.getAbsolutePath()}, null, null);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
            }
        } catch (Throwable e) {
            // Failures are only printed, so a scan problem never reaches the caller.
            e.printStackTrace();
        }
    }

}
