/*
 * Shows a music track as a horizontally scrolling strip of waveform pages, lets the user pick a
 * cut window by scrolling, and animates playback progress across that window. setBeatData splits
 * the PCM samples into one MusicWaveView per page, each holding its own bitmap, inside a single
 * horizontal LinearLayout. Scrolling updates which slice of each nearby page is highlighted and
 * reports times to the PlayerCallback. A ValueAnimator sweeps progress in pixels and can be
 * stopped with its state saved, then resumed. setMusicDurtion, setOnePageWidth and
 * setCutMusicDuring must run before setBeatData, because its page maths reads their fields, and
 * one Handler carries every delayed scroll and position callback.
 */
package com.template.list.music.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.template.list.R;
import com.template.list.music.repo.PcmInfo;
import com.template.util.log.MLog;
import tv.athena.util.ScreenUtils;

import java.util.List;

/**
 * 滚动情况
 * <p>
 * 从左到右逐渐滚动
 * <p>
 * |      |      |      |      |
 * 0-----> 1-----> 2-----> 3-----> 4 (已经停止)
 */
public class MusicWaveLayout extends HorizontalScrollView {

    private static final String TAG = "MusicWaveLayout";
    private LinearLayout waveContainer;
    /**
     * Animated pixel value saved by stopAnimation(true); a value above zero is what lets resume()
     * restart.
     */
    private float stopPosition;
    private PlayerCallback musicScrollListener;
    private Handler handler;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL, so scrolling under a finger does not schedule
     * onMusicStartPosition.
     */
    private boolean touching;
    /**
     * Set just before cancel(), because cancelling still fires onAnimationEnd, which must then
     * skip notifyPosition.
     */
    private boolean animationStopped;
    /**
     * Pixel where the current sweep ends; it is kept across a resume so the remaining sweep keeps
     * the same speed.
     */
    private float endPosition;

    /**
     * Pixel width of all pages; setBeatData first sets it as a fraction, then replaces it with the
     * sum of the whole-pixel page widths.
     */
    private float totalWidth;
    /**
     * waveWidth minus both margins; it is only set inside setCutMusicDuring.
     */
    private int visibleWidth;
    private int waveHeight;
    private int waveWidth;
    private int startMargin;
    private int endMargin;
    private int samplesPerPage;

    /**
     * 一页的时长
     */
    private float pageDuration = 20.0f;
    /**
     * 一首音乐裁剪的时长
     */
    private float cutDuration = 15.0f;
    /**
     * Track length in milliseconds (setBeatData divides it by 1000).
     */
    private int maxDuration;
    private Paint paint;
    private int onePageWidth;
    private ValueAnimator animator;
    /**
     * Elapsed and total animator time saved at a stop; while curPlayTime is below totalPlayTime,
     * the next sweep runs only for the remainder.
     */
    private long curPlayTime;
    private long totalPlayTime;
    private int scrollPosition;
    /**
     * Set only while resume() calls startWaveAnimation, so that call keeps the saved times instead
     * of zeroing them.
     */
    private boolean resuming;

    public MusicWaveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        readStyleAttrs(context, attrs);
    }

    /**
     * 继续播放动画
     */
    public void resume() {
        // Zero means nothing was saved by stopAnimation(true). After restarting, the saved state
        // is cleared so a second resume does nothing.
        if (stopPosition > 0) {
            resuming = true;
            startWaveAnimation((int) stopPosition);
            resuming = false;
            MLog.info(TAG, "resume stopPosition [" + stopPosition + "], endPosition [" + endPosition
                    + "], curPlayTime [" + curPlayTime + "], totalPlayTime [" + totalPlayTime + "]");
            stopPosition = 0;
            curPlayTime = 0;
            totalPlayTime = 0;
        }
    }

    public void clearCallbacks() {
        // Cancels both a pending scrollToTime jump and a pending position notification.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView(Context context) {
        handler = new Handler();
        waveContainer = new LinearLayout(context);
        waveContainer.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes one direct child, so every page is added to this container
        // instead.
        addView(waveContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        paint = new Paint();
        paint.setAntiAlias(false);
        // This colour fills the PCM bars and the tiled default image.
        paint.setColor(getResources().getColor(R.color.btn_color));
    }

    private void readStyleAttrs(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MusicWaveLayout, 0, 0);
        waveHeight = attributes.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_height, 0);
        waveWidth = attributes.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_width, 0);
        if (waveWidth == 0) {
            // A missing or zero wave_width falls back to the full screen width.
            waveWidth = ScreenUtils.getScreenWidth(getContext());
        }
        startMargin = attributes.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_start_margin, 0);
        endMargin = attributes.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_end_margin, 0);
        attributes.recycle();
    }

    public void setOnMusicScrollListener(PlayerCallback listener) {
        musicScrollListener = listener;
    }

    /**
     * 设置裁剪的时间段
     */
    public void setCutMusicDuring(int duration) {
        MLog.info(TAG, "setCutMusicDuring [" + duration  + "]");
        // Durations of zero or less are ignored. Example: waveWidth 1080, margins 60 each gives
        // visibleWidth 960; a 15 s cut gives pageDuration 15 * 1080 / 960 = 16.875 s, so a full
        // page of waveWidth pixels covers more time than the visible window.
        if (duration > 0) {
            cutDuration = duration;
            visibleWidth = waveWidth - startMargin - endMargin;
            pageDuration = cutDuration * (float) waveWidth / visibleWidth;
        }
    }

    public void setMusicDurtion(int totalDurationMs) {
        this.maxDuration = totalDurationMs;
    }

    public void setOnePageWidth(int onePageWidth) {
        this.onePageWidth = onePageWidth;
    }

    public void setWaveHeight(int height) {
        this.waveHeight = height;
    }

    /**
     * 填充数据
     */
    public void setBeatData(@Nullable List<PcmInfo> pcmInfos) {
        // Example: maxDuration 40000 ms with pageDuration 16.875 gives totalPages 2.37 and
        // widePages 3; 474 samples give samplesPerPage 200.
        boolean noPcmDatas = pcmInfos == null || pcmInfos.isEmpty();
        float totalPages = maxDuration / 1000.0f / pageDuration;
        final int widePages = (int) Math.ceil(totalPages);

        if (!noPcmDatas) {
            samplesPerPage = (int) (pcmInfos.size() / totalPages);
        }

        // With onePageWidth 1000 and 2.37 pages this is 2370 px, so the last page gets 2370 - 2000
        // = 370 px.
        totalWidth = onePageWidth * totalPages;

        MusicWaveView musicWaveView;
        Bitmap bitmap = null;
        int pageWidth;
        int laidOutWidth = 0;
        for (int index = 0; index < widePages; index++) {
            pageWidth = (int) (index == widePages - 1 ? totalWidth - onePageWidth * index : onePageWidth);
            musicWaveView = new MusicWaveView(getContext());

            // Without PCM, one placeholder bitmap is built at the first page's width and reused
            // for every page, cropped by CENTER_CROP.
            if (noPcmDatas) {
                musicWaveView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (bitmap == null) {
                    bitmap = createDefaultBitmap(pageWidth);
                }
            } else {
                // Each page takes the next samplesPerPage samples, and the last slice is clipped
                // to the list size.
                int curPageStart = index * samplesPerPage;
                int subEnd = Math.min(samplesPerPage + curPageStart, pcmInfos.size());
                List<PcmInfo> subPcm = pcmInfos.subList(curPageStart, subEnd);
                bitmap = createPcmBitmap(pageWidth, subPcm);
            }
            musicWaveView.setImageBitmap(bitmap);
            laidOutWidth += pageWidth;
            waveContainer.addView(musicWaveView, pageWidth, waveHeight);
        }
        totalWidth = laidOutWidth;

        // Margins go only on the outer pages, so the strip can scroll its first and last pixel
        // into the visible window.
        if (waveContainer.getChildCount() > 0) {
            ((LinearLayout.LayoutParams) getWaveView(0).getLayoutParams()).leftMargin = startMargin;
            ((LinearLayout.LayoutParams) getWaveView(waveContainer.getChildCount() - 1).getLayoutParams()).rightMargin = endMargin;
        }

        MusicWaveView startWaveView = getWaveView(0);
        if (startWaveView != null) {
            // Before any scroll, the first visibleWidth pixels of page one are marked as the
            // selected range.
            startWaveView.setRange(0, visibleWidth);
        }
    }

    private Bitmap createPcmBitmap(int widthMax, List<PcmInfo> data) {
        RectF rect = new RectF(0, 0, 0, 0);
        // Each sample is one bar of equal width, so samplesPerPage bars fill one onePageWidth
        // page.
        final float pcmStgWidth = (onePageWidth) / (float) samplesPerPage;
        // At least 1x1, so a zero width or height still yields a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, widthMax), Math.max(1, waveHeight),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        float left = 0;
        float right;
        float barHeight;
        float top;
        float bottom;
        for (int i = 0; i < data.size(); i++) {
            PcmInfo pcmInfo = data.get(i);
            right = left + pcmStgWidth;
            // strengthRatio is read as a percentage of height, and the bar is centred. Example:
            // waveHeight 100 and ratio 40 give a bar from 30 to 70.
            barHeight = waveHeight * pcmInfo.strengthRatio / 100.0f;
            top = (waveHeight - barHeight) / 2.0f;
            bottom = top + barHeight;
            // Silent samples draw nothing but still move left by one bar width.
            if (barHeight > 0.0f) {
                rect.left = left;
                rect.top = top;
                rect.right = right;
                rect.bottom = bottom;
                canvas.drawRect(rect, paint);
            }
            left = right;
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    private Bitmap createDefaultBitmap(int width) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.music_pcm_default);
        // The cast requires the drawable resource to be a bitmap drawable.
        Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap destBitmap = Bitmap.createBitmap(width, waveHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(destBitmap);
        Rect srcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        RectF destRect = new RectF(0, 0, width, waveHeight);
        // The source is tiled left to right, and the last tile is cut to fit. Example: width 250
        // and source width 100 give iter 2.5, so tiles at 0, 100 and 200, and the third copies
        // only 50 source pixels.
        double iter = width / (float) srcBitmap.getWidth();
        for (int i = 0; i <= iter; i++) {
            destRect.left = srcBitmap.getWidth() * i;
            destRect.right = Math.min(srcBitmap.getWidth() + destRect.left, width);
            srcRect.right = (int) (destRect.right - destRect.left);
            canvas.drawBitmap(srcBitmap, srcRect, destRect, paint);
        }
        canvas.save();
        canvas.restore();
        return destBitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.info(TAG, "Detached From Window!");
        // When pages share the placeholder bitmap, the first page recycles it and releaseBitmap's
        // isRecycled check skips it for the others.
        for (int i = 0; i < waveContainer.getChildCount(); i++) {
            MusicWaveView child = getWaveView(i);
            child.releaseBitmap();
        }
        waveContainer.removeAllViews();
    }

    public void scrollToTime(int start) {
        // Converts milliseconds to pixels. Example: 10000 ms of 40000 ms over a 2000 px strip
        // gives 500 px. The jump runs 380 ms later, and clearing the handler first drops any
        // earlier jump or pending notification.
        final int offset = (int) (start / 1.0f / this.maxDuration * totalWidth);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            scrollToOffset(offset);
        }, 380);
    }

    private void scrollToOffset(int offset) {
        // 不足一屏的，直接从第一页开始
        if (totalWidth - offset < visibleWidth) {
            updateWaveViews(0, 0, 0, 0);
            scrollTo(0, 0);
        } else {
            scrollTo(offset, 0);
        }
    }

    public void startWaveAnimation(int start) {
        // start is a pixel offset in the strip; with no duration, or a start past the end, nothing
        // is animated.
        if (this.maxDuration <= 0 || start >= totalWidth) {
            return;
        }
        // 先结束动画
        stopAnimation(false);
        if (!resuming) {
            curPlayTime = 0;
            totalPlayTime = 0;
        }
        // A new sweep covers one window from start, or only up to totalWidth when the whole strip
        // is narrower than the window. A resumed sweep whose old end is still ahead keeps that
        // end.
        if (curPlayTime <= 0 || endPosition <= start) {
            if (start == 0) {
                if (totalWidth < visibleWidth) {// 从起点播放
                    endPosition = totalWidth + start;
                } else {// 从起点播放
                    endPosition = visibleWidth + start;
                }
            } else {
                endPosition = visibleWidth + start;// 默认从start位置播放一屏幕宽度
            }
        }
        animator = ValueAnimator.ofFloat(start, endPosition);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // Maps the animated pixel to a page and an offset. Example: onePageWidth 1080 and
                // progress 1200 give page 1 at 120. That is inside the visible width, so page 0 is
                // filled to its full width first.
                int index = (int) (progress / onePageWidth);
                Log.i(TAG, "Index: " + index + " Progress: " + progress);
                // Progress past the last page is ignored.
                if (index >= waveContainer.getChildCount()) {
                    return;
                }
                int pageProgress = (int) (progress % onePageWidth);
                if (pageProgress < visibleWidth && index > 0) {
                    getWaveView(index - 1).setCurProgress(onePageWidth);
                }
                getWaveView(index).setCurProgress(pageProgress);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Clears progress on every page so an earlier sweep leaves no fill behind.
                for (int i = 0, child = waveContainer.getChildCount(); i < child; i++) {
                    getWaveView(i).setCurProgress(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a natural finish reaches here, and it reports the current scroll position
                // to the listener.
                if (!animationStopped) {
                    animator = null;
                    notifyPosition();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        long curDuration = 0;
        // On resume only the time left is played. Example: stopped at 6000 of 15000 ms gives 9000
        // ms. Otherwise the sweep lasts the cut length, or the whole track if shorter.
        if (curPlayTime > 0 && curPlayTime < totalPlayTime) {// 有暂停时间
            curDuration = totalPlayTime - curPlayTime;
        } else {// 正常播放
            //长度超过设定问题，则设置为超出的限制，否则维持原样。
            if (maxDuration > cutDuration * 1000) {
                curDuration = (long) (cutDuration * 1000);
            } else {
                curDuration = maxDuration;
            }
        }
        animationStopped = false;
        animator.setDuration(curDuration);
        // Linear timing keeps pixels per millisecond constant, so the marker tracks playback time.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        updateWaveViews(newX, newY, oldX, oldY);
    }

    private void updateWaveViews(int newX, int newY, int oldX, int oldY) {
        scrollPosition = newX;

        // Example: onePageWidth 1080, visibleWidth 960, scroll 600 gives page 0 at offset 600 and
        // a need of 1560 px, so page 0 shows 600..1080 and page 1 shows 0..480.
        int index = scrollPosition / onePageWidth; // 当前页
        int pageOffset = (scrollPosition % onePageWidth);// 当前截取显示的开始位置
        int pageCurVisibleWidth = pageOffset + visibleWidth;// 当前需要的显示的宽度
        if (index > 0) {// 上一页
            // The previous page gets an empty range, so it shows no highlight.
            getWaveView(index - 1).setRange(onePageWidth, onePageWidth);
        }
        if (index < waveContainer.getChildCount()) {// 当前页
            if (pageCurVisibleWidth > onePageWidth) { // 当前页显示满了
                getWaveView(index).setRange(pageOffset, onePageWidth);
            } else {// 还可以显示下一页
                getWaveView(index).setRange(pageOffset, pageCurVisibleWidth);
            }
        }
        if (index + 1 < waveContainer.getChildCount()) {// 下页
            int nextShowWidth = Math.max(pageCurVisibleWidth - onePageWidth, 0);
            getWaveView(index + 1).setRange(0, nextShowWidth);
        }

        if (musicScrollListener != null) {
            // onPositionSelected fires on every scroll step, while onMusicStartPosition is
            // debounced below.
            int time = (int) (scrollPosition / totalWidth * maxDuration);
            musicScrollListener.onPositionSelected(time);
        }

        if (!touching) {
            schedulePositionCallback();
        }
    }

    private MusicWaveView getWaveView(int index) {
        // Returns null for an index past the last page.
        return (MusicWaveView) waveContainer.getChildAt(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {// 触摸结束，通知新位置
            // Lifting the finger schedules one debounced position report, even if no fling
            // follows.
            schedulePositionCallback();
            touching = false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 触摸事件，先不通知
            touching = true;
        }
        return super.onTouchEvent(ev);
    }

    private void schedulePositionCallback() {
        // A 100 ms debounce: each new call replaces the pending one, and also drops any pending
        // scrollToTime jump.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyPosition();
            }
        }, 100);
    }

    private void notifyPosition() {
        // No pages have been laid out yet, so there is no time to map.
        if (totalWidth == 0) {
            return;
        }
        MLog.info(TAG, "callMuiscPosition...");
        // Example: scroll 500 px of 2000 px in a 40000 ms track reports 10000 ms.
        int time = (int) (scrollPosition / totalWidth * maxDuration);
        if (null != musicScrollListener) {
            musicScrollListener.onMusicStartPosition(time, scrollPosition);
        }
    }

    public void stopAnimation(boolean recycleBitmap) {
        if (animator != null && animator.isRunning()) {
            animationStopped = true;
            // Despite the parameter name, true saves the position and times for resume() rather
            // than freeing bitmaps.
            if (recycleBitmap) {
                stopPosition = (float) animator.getAnimatedValue();
                curPlayTime = animator.getCurrentPlayTime();
                totalPlayTime = animator.getDuration();
            }
            MLog.info(TAG, "stop : " + recycleBitmap + ", stopPosition : " + stopPosition
                    + ", curPlayTime : " + curPlayTime + ", totalPlayTime : " + totalPlayTime);
            animator.cancel();
            animator = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

}
