/*
 * Draws a horizontal range selector over a track and lets the user drag its two ends, or the span
 * between them, to choose a sub-range. The range is held as two fractions from 0 to 1, and pixel
 * positions are derived from them on every draw and touch event. The outermost thumbWidth pixels
 * on each side hold the thumb bitmaps, so the usable track is the view width minus two thumb
 * widths. Touch handling updates the fractions, reports user drags to the listener through
 * notifySeekBarValueChanged, and then redraws. The programmatic setters update the same fractions
 * and redraw, but they do not reach the listener.
 */
package com.template.util.videocropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.template.util.R;
import com.template.util.DensityUtils;

/**
 * Video range seek bar. Can be used for setting playing range.
 */

public class VideoSliceSeekBar extends View {


    /**
     * The border width of the selected range.
     */
    private float progressBorderWidth;

    /**
     * Receives drag updates and the touch-up signal; it may be null, and every call site checks
     * for that.
     */
    private SeekBarChangeListener mSeekBarChangeListener;

    /**
     * Which part of the bar the current gesture grabbed; CENTER means both ends move together.
     */
    enum DraggingThumb {NONE, LEFT, RIGHT, CENTER}

    public enum DraggingStatus {NONE, MOVE}

    private DraggingThumb selectedThumb;
    private DraggingStatus selectedStatus;

    /**
     * Pixel x of the left thumb's inner edge and of the right thumb's inner edge, recomputed from
     * the fractions in onDraw and onTouchEvent.
     */
    float leftX, rightX;

    private static String TAG = "VideoSliceSeekBar";

    private Bitmap leftThumbBmp, rightThumbBmp;
    /**
     * Range ends as fractions of the track; touch handling keeps left at least progressMinDiff
     * below right.
     */
    private float leftThumbProgress, rightThumbProgress;
    /**
     * Smallest allowed gap between the two fractions; in fixed mode it is also the exact window
     * size.
     */
    private float progressMinDiff = 0.1f;
    /**
     * When true, any drag moves the whole window and keeps its width at progressMinDiff.
     */
    private boolean isFixProgress = false;
    /**
     * Minimum scale value.
     */
    private static final float MIN_PROGRESS = 0f;
    /**
     * Maximum scale value.
     */
    private static final float MAX_PROGRESS = 1f;

    private Paint paint, paintThumb;

    private int thumbWidth;
    private static final int PROGRESS_COLOR = 0x99000000;
    private static final int BORDER_COLOR = 0xFFFFE62B;

    private float defaultTotalRightX;
    private boolean isDefaultSeekTotal;
    private boolean isTouch;

    public VideoSliceSeekBar(Context context) {
        super(context);

        initValue(context);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        isTouch = false;

        initValue(context);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        isTouch = false;

        initValue(context);
    }

    private void initValue(Context context) {
        paint = new Paint();
        paintThumb = new Paint();

        // The thumb width is taken from the left bitmap only, so both bitmaps are expected to
        // share that width.
        leftThumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vc_img_range_slider_left);
        rightThumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vc_img_range_slider_right);
        thumbWidth = leftThumbBmp.getWidth();
        progressBorderWidth = DensityUtils.dip2px(getContext(), 2);

        selectedThumb = DraggingThumb.NONE;
        selectedStatus = DraggingStatus.NONE;
        leftThumbProgress = MIN_PROGRESS;
        // The initial window is [0, progressMinDiff], which is [0, 0.1] by default.
        rightThumbProgress = leftThumbProgress + progressMinDiff;
    }

    /**
     * Track length in pixels, for example 300 - 2 * 20 = 260 for a 300 px view with 20 px thumbs.
     */
    private int getProgressWidth() {
        return getWidth() - thumbWidth * 2;
    }

    /**
     * Centred computation of the track start; integer division can make it differ by one pixel
     * from thumbWidth.
     */
    private int getProgressMinX() {
        return getWidth() / 2 - getProgressWidth() / 2;
    }

    private int getProgressMaxX() {
        return getWidth() / 2 + getProgressWidth() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Only the size is compared: if a 40 px thumb is taken against a requested 30 px height,
        // the height becomes exactly 40; otherwise the original spec is kept.
        super.onMeasure(widthMeasureSpec, leftThumbBmp.getHeight() > height ? MeasureSpec.makeMeasureSpec(leftThumbBmp.getHeight(), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    /**
     * Reused by every draw call so that onDraw allocates nothing.
     */
    RectF tmpRect = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 左bar的X坐标
        leftX = thumbWidth + leftThumbProgress * getProgressWidth();
        // 右bar的X坐标
        rightX = thumbWidth + rightThumbProgress * getProgressWidth();
        // 画左右两边外面的暗色进度
        paint.setColor(PROGRESS_COLOR);
        // Darkens the track from the outer thumb margin up to the outer edge of the left thumb
        // bitmap.
        tmpRect.set(thumbWidth, 0, leftX - thumbWidth, getHeight());
        canvas.drawRect(tmpRect, paint);

        tmpRect.set(rightX + thumbWidth, 0, getWidth() - thumbWidth, getHeight());
        canvas.drawRect(tmpRect, paint);

        // The left bitmap sits just left of leftX and the right bitmap just right of rightX, so
        // the thumbs frame the selection from outside.
        canvas.drawBitmap(leftThumbBmp, leftX - thumbWidth, 0, paintThumb);
        canvas.drawBitmap(rightThumbBmp, rightX, 0, paintThumb);

        paint.setColor(BORDER_COLOR);
        // 画上面的进度
        tmpRect.set(leftX, 0, rightX, progressBorderWidth);
        canvas.drawRect(tmpRect, paint);

        paint.setColor(BORDER_COLOR);
        // 画下面的进度
        tmpRect.set(leftX, getHeight() - progressBorderWidth, rightX, getHeight());
        canvas.drawRect(tmpRect, paint);
    }

    private float downX;
    private float prevX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        leftX = thumbWidth + leftThumbProgress * getProgressWidth();
        rightX = thumbWidth + rightThumbProgress * getProgressWidth();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit areas are tested in order, left thumb, right thumb, then the span between
                // them; a press anywhere else selects nothing, and later moves then change no
                // values.
                if (leftX - thumbWidth <= x && x <= leftX) {
                    selectedThumb = DraggingThumb.LEFT;
                    selectedStatus = DraggingStatus.MOVE;
                } else if (rightX <= x && x <= rightX + thumbWidth) {
                    selectedThumb = DraggingThumb.RIGHT;
                    selectedStatus = DraggingStatus.MOVE;
                } else if (leftX < x && x < rightX) {
                    selectedThumb = DraggingThumb.CENTER;
                    selectedStatus = DraggingStatus.MOVE;
                } else {
                    selectedStatus = DraggingStatus.NONE;
                    selectedThumb = DraggingThumb.NONE;
                }

                // prevX anchors the per-event delta used by ACTION_MOVE.
                prevX = downX = (int) x;

                break;
            case MotionEvent.ACTION_MOVE:

                // In fixed mode every drag, even one that started on a thumb, moves the whole
                // window.
                if (isFixProgress || selectedThumb == DraggingThumb.CENTER) {
                    float diff = x - prevX;
                    if (diff < 0) {
                        // Clamps the shift so the left edge stops at the track start; for example,
                        // with a 20 px start, leftX 72 and a -80 px drag, diff becomes -52, which
                        // is -0.2 of a 260 px track.
                        if (leftX + diff < getProgressMinX()) {
                            diff = getProgressMinX() - leftX;
                        }

                        float diff2 = diff / getProgressWidth();
                        leftThumbProgress += diff2;

                        if (isFixProgress) {
                            // Fixed mode rebuilds the right end from the left end, so the window
                            // width stays progressMinDiff.
                            rightThumbProgress = leftThumbProgress + progressMinDiff;
                        } else {
                            rightThumbProgress += diff2;
                        }

                        // isTouch must be set just before the notify call, which resets it, so
                        // only user drags reach the listener.
                        isTouch = true;
                        // Marks the gesture as CENTER so that the listener receives code 2.
                        selectedThumb = DraggingThumb.CENTER;
                        notifySeekBarValueChanged();
                    } else if (diff > 0) {
                        if (rightX + diff > getProgressMaxX()) {
                            diff = getProgressMaxX() - rightX;
                        }

                        float diff2 = diff / getProgressWidth();
                        rightThumbProgress += diff2;

                        if (isFixProgress) {
                            leftThumbProgress = rightThumbProgress - progressMinDiff;
                        } else {
                            leftThumbProgress += diff2;
                        }

                        isTouch = true;
                        selectedThumb = DraggingThumb.CENTER;
                        notifySeekBarValueChanged();
                    }

                } else if (selectedThumb == DraggingThumb.LEFT) {
                    float diffProgress = (x - prevX) / getProgressWidth();
                    if (isFixProgress) {
                        leftThumbProgress = restrict(MIN_PROGRESS, rightThumbProgress - progressMinDiff, leftThumbProgress + diffProgress);
                    } else {
                        // The left end is first capped at right minus progressMinDiff and then
                        // clamped into 0 to 1.
                        leftThumbProgress = restrict(MIN_PROGRESS, MAX_PROGRESS, (leftThumbProgress + diffProgress) >= (rightThumbProgress - progressMinDiff) ? (rightThumbProgress - progressMinDiff) : (leftThumbProgress + diffProgress));
                    }
                    isTouch = true;
                    notifySeekBarValueChanged();
                } else if (selectedThumb == DraggingThumb.RIGHT) {
                    float diffProgress = (x - prevX) / getProgressWidth();
                    if (isFixProgress) {
                        rightThumbProgress = restrict(leftThumbProgress + progressMinDiff, rightThumbProgress + diffProgress, MAX_PROGRESS);
                    } else {
                        // Mirrors the left case: the right end is kept at least progressMinDiff
                        // above left and inside 0 to 1.
                        rightThumbProgress = restrict(MIN_PROGRESS, MAX_PROGRESS, (rightThumbProgress + diffProgress) <= (leftThumbProgress + progressMinDiff) ? (leftThumbProgress + progressMinDiff) : (rightThumbProgress + diffProgress));
                    }
                    isTouch = true;
                    notifySeekBarValueChanged();
                }
                selectedStatus = DraggingStatus.MOVE;
                // Deltas are incremental, measured from the previous move event rather than from
                // the press.
                prevX = x;
                break;
            case MotionEvent.ACTION_UP:
                downX = x;
                selectedThumb = DraggingThumb.NONE;
                // The status is reset before the callback runs, so onSeekBarThumbTouchUp always
                // receives NONE.
                selectedStatus = DraggingStatus.NONE;

                if (mSeekBarChangeListener != null) {
                    mSeekBarChangeListener.onSeekBarThumbTouchUp(selectedStatus);
                }
                break;
        }
        // Every event is consumed so that this view keeps receiving the whole gesture.
        return true;
    }

    /**
     * SeekBar value change listener.
     */
    public interface SeekBarChangeListener {
        /**
         * Called when the thumb leftThumbProgress or rightThumbProgress value change.
         *
         * @param leftThumbProgress  The current leftThumbProgress value.
         * @param rightThumbProgress The current rightThumbProgress value.
         * @param draggingThumb      The dragging thumb: 0-> left; 1-> right; 2-> center.
         */
        void onSeekBarValueChanged(float leftThumbProgress, float rightThumbProgress, int draggingThumb);

        /**
         * Called when touching a thumb is finished.
         */
        void onSeekBarThumbTouchUp(DraggingStatus draggingStatus);
    }

    /**
     * Set the SeekBar value change listener
     *
     * @param mSeekBarChangeListener {@link SeekBarChangeListener}
     */
    public void setSeekBarChangeListener(SeekBarChangeListener mSeekBarChangeListener) {
        this.mSeekBarChangeListener = mSeekBarChangeListener;
    }

    /**
     * Swaps the arguments if they are reversed. They are otherwise stored as given, with no
     * clamping to 0 to 1 and no minimum-gap check.
     */
    public void setProgress(@FloatRange float leftThumbProgress, @FloatRange float rightThumbProgress) {
        if (leftThumbProgress > rightThumbProgress) {
            this.rightThumbProgress = leftThumbProgress;
            this.leftThumbProgress = rightThumbProgress;
        } else {
            this.leftThumbProgress = leftThumbProgress;
            this.rightThumbProgress = rightThumbProgress;
        }

        // isTouch is false here, so this only redraws and does not call the listener.
        notifySeekBarValueChanged();
    }

    /**
     * Get the SeekBar left progress percent(0-1).
     */
    public float getLeftProgress() {
        return leftThumbProgress;
    }

    /**
     * Get the SeekBar right progress percent(0-1).
     */
    public float getRightProgress() {
        return rightThumbProgress;
    }

    /**
     * Set the min differ between leftThumbProgress and rightThumbProgress
     */
    public void setProgressMinDiff(float progressMinDiff) {
        // Changing the gap also resets the window to start at 0 with exactly the new gap.
        this.progressMinDiff = progressMinDiff;
        this.leftThumbProgress = MIN_PROGRESS;
        this.rightThumbProgress = leftThumbProgress + progressMinDiff;
        notifySeekBarValueChanged();
    }

    /**
     * Get the min differ between leftThumbProgress and rightThumbProgress
     */
    public float getProgressMinDiff() {
        return progressMinDiff;
    }

    /**
     * Set if fix progress when dragging the leftThumbProgress and rightThumbProgress thumb.
     */
    public void setFixProgress(boolean fixProgress) {
        this.isFixProgress = fixProgress;
    }

    /**
     * Notify the listener about the value change.
     */
    private void notifySeekBarValueChanged() {
        // The listener runs only for touch-driven changes on a grabbed part; the codes are 0 for
        // LEFT, 1 for RIGHT and 2 for CENTER.
        if (mSeekBarChangeListener != null && isTouch) {
            if (selectedThumb == DraggingThumb.LEFT) {
                mSeekBarChangeListener.onSeekBarValueChanged(leftThumbProgress, rightThumbProgress, 0);
            } else if (selectedThumb == DraggingThumb.RIGHT) {
                mSeekBarChangeListener.onSeekBarValueChanged(leftThumbProgress, rightThumbProgress, 1);
            } else if (selectedThumb == DraggingThumb.CENTER) {
                mSeekBarChangeListener.onSeekBarValueChanged(leftThumbProgress, rightThumbProgress, 2);
            }
        }
        isTouch = false;
        // Schedules onDraw, which recomputes leftX and rightX from the new fractions.
        invalidate();
    }

    /**
     * Clamp value within min and max range
     */
    private float restrict(float min, float max, float value) {
        // The min check comes first, so if min exceeds max the result is min for small values and
        // max for all others.
        if (value < min) {
            return min;
        } else return value > max ? max : value;
    }

    /**
     * Get the maximum progress.
     *
     * @return The maximum progress.
     */
    public float getMaxProgress() {
        return MAX_PROGRESS;
    }
}
