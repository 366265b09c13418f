/*
 * Draws one page of the waveform, with its image from the bitmap plus two overlays: a white band
 * over the selected range and a band in the default colour from the range start to the current
 * progress. Both use SRC_ATOP inside an off-screen layer, so the colours tint only pixels the
 * bitmap already drew. The range and the progress are set from outside, by scroll handling and the
 * playback animation.
 */
package com.template.list.music.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.template.list.R;

/**
 * 绘制裁剪线，pcm底图，进度动画
 */
public class MusicWaveView extends AppCompatImageView {

    /**
     * Kept so releaseBitmap can recycle the bitmap this view was given.
     */
    private Bitmap mBitmap;
    private Paint rangePaint;
    private Paint progressPaint;
    private int defaultColor = getResources().getColor(R.color.btn_color);
    private int selectedColor = Color.WHITE;
    private int rangeStart;
    private int rangeEnd;
    private int mProgress = 0;

    public MusicWaveView(Context context) {
        this(context, null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPaint();
    }

    private void initPaint() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        progressPaint.setColor(defaultColor);

        rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rangePaint.setStyle(Paint.Style.FILL);
        rangePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        rangePaint.setColor(selectedColor);
    }

    public void setRange(int start, int end) {
        // Skips the redraw when nothing changed, since scrolling calls this on every step.
        if (rangeStart == start && rangeEnd == end) {
            return;
        }
        rangeStart = start;
        rangeEnd = end;
        invalidate();
    }

    public void releaseBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        setImageBitmap(null);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
    }

    public void setCurProgress(int progress) {
        // Progress outside the range resets to 0. Example: a range of 600..1080 with progress 120
        // draws no progress band.
        if (progress < rangeStart || progress > rangeEnd) {
            mProgress = 0;
        } else if (progress >= 0) {
            mProgress = progress;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer keeps SRC_ATOP working against this view's own image rather than whatever lies
        // behind the view.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        if (rangePaint != null && (rangeEnd > rangeStart)) {
            canvas.drawRect(rangeStart, 0, rangeEnd, getHeight(), rangePaint);
        }
        // Drawn after the range band, so the progress colour covers the selected highlight up to
        // mProgress.
        if (progressPaint != null && (mProgress > rangeStart)) {
            canvas.drawRect(rangeStart, 0, mProgress, getHeight(), progressPaint);
        }
        canvas.restoreToCount(sc);
    }

}
