/*
 * Draws a crop frame over its own area: a dimmed region outside the frame, a border, a
 * three-by-three guide grid and thick corner marks. The user can drag the whole frame or resize it
 * from a corner. The frame's first size depends on the mode: fixed pixel size, fixed
 * width-to-height ratio, or free. That size is computed in onDraw once the view has a size, and
 * the frame is then centred. On a press the frame is saved as a snapshot. Each move rebuilds the
 * frame from that snapshot plus the finger's offset, clamps it to the view, and notifies the
 * listener. getClipRect returns a copy in view pixels.
 */
package com.template.util.videocropper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClipView extends View {
    /**
     * Screen density scale. It multiplies every stroke width, corner size and touch tolerance so
     * they keep the same physical size on any screen.
     */
    private final float mDensity;
    private Paint mPaint, mLinePaint;
    /**
     * mClipRect is the frame that is shown; mMoveRect is the copy taken on finger down that every
     * move starts from.
     */
    private Rect mClipRect, mMoveRect;
    private int mClipStrokeColor = DEFAULT_CLIP_STROKE_COLOR;
    private int mClipOutsideColor = DEFAULT_OUTSIDE_COLOR;
    private float mClipStrokeWidth;
    private float mClipCornerStrokeWidth;
    private float mClipCornerLength;
    /**
     * Also widens the corner hit box in checkDragPoint; at density 3 it is 18 px.
     */
    private float mDragPointRadius; // 控制点的半径(正方体边长的一半)

    /**
     * Width divided by height. It is set only by setClipSize and used by fixed-ratio layout and
     * fixed-ratio corner drags.
     */
    private float mClipRatio = NOT_SET; // 裁剪区域宽高比
    /**
     * Target frame size in pixels for MODE_FIX_SIZE; both stay NOT_SET until setClipSize runs.
     */
    private float mClipWidth = NOT_SET, mClipHeight = NOT_SET; // 裁剪区域大小

    private int mRatioMode = MODE_FREE; // 比例模式
    private static final short MOVE_NONE = -1,
            MOVE_RECT = 0, // 移动框
            MOVE_LEFT_TOP = 1,
            MOVE_LEFT_BOTTOM = 2,
            MOVE_RIGHT_TOP = 3,
            MOVE_RIGHT_BOTTOM = 4; // 四个角拖动
    private short mMoveMode = MOVE_NONE; // 移动模式

    /**
     * The tmp fields hold the candidate edges while a corner drag is being worked out.
     */
    private int mDownX = 0, mDownY = 0, tmpLeft, tmpRight, tmpTop, tmpBottom; // 触摸按下时位置
    /**
     * Starts true so that the first draw, when the view size is known, lays out the frame.
     * setClipSize and setRatioMode set it again.
     */
    private boolean needUpdateClipRect = true;
    private static final String TAG = "ClipView";

    private OnClipRectChangedListener mOnClipRectChangedListener;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLongClickable(true);

        mDensity = context.getResources().getDisplayMetrics().density;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(mDensity * 1.0f);
        // Half-transparent white for the guide grid lines.
        mLinePaint.setColor(0x80ffffff);

        mClipRect = new Rect();
        mMoveRect = new Rect();

        mClipStrokeWidth = 2 * mDensity;
        mDragPointRadius = 6 * mDensity;
        mClipCornerStrokeWidth = 4 * mDensity;
        mClipCornerLength = 20 * mDensity;
        needUpdateClipRect = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layout happens here and not in the setters because getWidth and getHeight return zero
        // until the view has been laid out.
        if (needUpdateClipRect) {
            updateClipRect();
        }

        mPaint.setStyle(Paint.Style.FILL);
        // The four dim rectangles are a full-height strip on each side plus top and bottom strips
        // only between the frame's edges, so no area is darkened twice.
        mPaint.setColor(mClipOutsideColor);

        // 裁剪框左边区域
        canvas.drawRect(0, 0, mClipRect.left, getHeight(), mPaint);
        // 裁剪框右边区域
        canvas.drawRect(mClipRect.right, 0, getWidth(), getHeight(), mPaint);
        // 裁剪框上边区域
        canvas.drawRect(mClipRect.left, 0, mClipRect.right, mClipRect.top, mPaint);
        // 裁剪框下边区域
        canvas.drawRect(mClipRect.left, mClipRect.bottom, mClipRect.right, getHeight(), mPaint);

        // 画裁剪框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mClipStrokeColor);
        mPaint.setStrokeWidth(mClipStrokeWidth);
        // A STROKE paint centres the stroke on the rectangle's edges, so half of the border falls
        // outside the frame.
        canvas.drawRect(mClipRect, mPaint);

        // 九宫格
        int clipWidth = mClipRect.right - mClipRect.left;
        // The grid lines sit at one third and two thirds of the frame; a 300 px wide frame gets
        // vertical lines at left+100 and left+200.
        int clipHeight = mClipRect.bottom - mClipRect.top;
        float dx = clipWidth / 3.0f;
        float dy = clipHeight / 3.0f;
        // 横线
        canvas.drawLine(mClipRect.left, mClipRect.top + dy, mClipRect.right, mClipRect.top + dy, mLinePaint);
        canvas.drawLine(mClipRect.left, mClipRect.top + 2 * dy, mClipRect.right, mClipRect.top + 2 * dy, mLinePaint);
        // 竖线
        canvas.drawLine(mClipRect.left + dx, mClipRect.top, mClipRect.left + dx, mClipRect.bottom, mLinePaint);
        canvas.drawLine(mClipRect.left + 2 * dx, mClipRect.top, mClipRect.left + 2 * dx, mClipRect.bottom, mLinePaint);

        // 裁剪框四个角
        if (mRatioMode != MODE_FIX_SIZE) {
            // Each corner mark is two overlapping filled bars, one vertical and one horizontal.
            // They are skipped in MODE_FIX_SIZE because touches in that mode only move the frame.
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // 左上
            canvas.drawRect(mClipRect.left, mClipRect.top,
                    mClipRect.left + mClipCornerStrokeWidth, mClipRect.top + mClipCornerLength, mPaint);
            canvas.drawRect(mClipRect.left, mClipRect.top,
                    mClipRect.left + mClipCornerLength, mClipRect.top + mClipCornerStrokeWidth, mPaint);
            // 右上
            canvas.drawRect(mClipRect.right - mClipCornerStrokeWidth, mClipRect.top,
                    mClipRect.right, mClipRect.top + mClipCornerLength, mPaint);
            canvas.drawRect(mClipRect.right - mClipCornerLength, mClipRect.top,
                    mClipRect.right, mClipRect.top + mClipCornerStrokeWidth, mPaint);
            // 右下
            canvas.drawRect(mClipRect.right - mClipCornerStrokeWidth, mClipRect.bottom - mClipCornerLength,
                    mClipRect.right, mClipRect.bottom, mPaint);
            canvas.drawRect(mClipRect.right - mClipCornerLength, mClipRect.bottom - mClipCornerStrokeWidth,
                    mClipRect.right, mClipRect.bottom, mPaint);
            // 左下
            canvas.drawRect(mClipRect.left, mClipRect.bottom - mClipCornerLength,
                    mClipRect.left + mClipCornerStrokeWidth, mClipRect.bottom, mPaint);
            canvas.drawRect(mClipRect.left, mClipRect.bottom - mClipCornerStrokeWidth,
                    mClipRect.left + mClipCornerLength, mClipRect.bottom, mPaint);
        }
    }

    /**
     * Builds the frame at the origin with the size the mode calls for, then shifts it so its
     * centre is at the view's centre.
     */
    private void updateClipRect() {
        switch (mRatioMode) {
            case MODE_FIX_SIZE: {
                // 宽高比不变，固定大小
                mClipRect.left = 0;
                mClipRect.top = 0;
                // Width is capped at the view width and height follows the target ratio. If that
                // height still overflows, height is capped and width is worked out again. For
                // example, a 720x1280 target in a 1080x1000 view first gives 720 by 1280, then
                // 1000 tall and (int)(1000*720/1280)=562 wide.
                mClipRect.right = (int) (mClipWidth > getWidth() ? getWidth() : mClipWidth);
                mClipRect.bottom = (int) (mClipRect.width() * mClipHeight / mClipWidth);
                if (mClipRect.bottom > getHeight()) {
                    mClipRect.bottom = getHeight();
                    mClipRect.right = (int) (mClipRect.height() * mClipWidth / mClipHeight);
                }
                break;
            }
            case MODE_FIX_RATIO: {
                // 宽高比固定，缩放大小
                mClipRect.left = 0;
                mClipRect.top = 0;
                // A frame wider than tall takes half the view width; any other frame takes half
                // the view height. For example, ratio 16/9 in a 1080 px wide view gives 540 by
                // (int)(540/1.778)=303.
                if (mClipRatio > 1) { //横向宽于纵向
                    mClipRect.right = getWidth() / 2;
                    mClipRect.bottom = (int) (getWidth() / 2 / mClipRatio);
                } else {
                    mClipRect.right = (int) (getHeight() / 2 * mClipRatio);
                    mClipRect.bottom = getHeight() / 2;
                }
                break;
            }
            case MODE_FREE: {
                // 自由模式，宽高都不固定
                mClipRect.left = 0;
                mClipRect.top = 0;
                mClipRect.right = getWidth() / 2;
                mClipRect.bottom = getHeight() / 2;
                break;
            }
        }

        int clipW = mClipRect.width();
        int clipH = mClipRect.height();
        // Integer halves are used, so for a 303 px frame in a 1920 px tall view, top is
        // 960-151=809 and bottom is 1112.
        mClipRect.left = getWidth() / 2 - clipW / 2;
        mClipRect.top = getHeight() / 2 - clipH / 2;

        mClipRect.right = mClipRect.left + clipW;
        mClipRect.bottom = mClipRect.top + clipH;

        // Cleared so that later draws keep the frame where the user dragged it instead of laying
        // it out again.
        needUpdateClipRect = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                // Every move rebuilds the frame from this snapshot, so dx and dy are the total
                // offset since the press and rounding does not build up.
                mMoveRect.set(mClipRect);

                // In MODE_FIX_SIZE any press moves the whole frame. Otherwise the corners are
                // tested in the order left-top, left-bottom, right-top, right-bottom, so on a
                // small frame with overlapping hit boxes the earlier corner wins. A press anywhere
                // else, even outside the frame, moves the frame.
                if (mRatioMode == MODE_FIX_SIZE) {
                    mMoveMode = MOVE_RECT;
                    Log.i(TAG, "onTouchEvent: MOVE_RECT");
                } else if (checkDragPoint(mClipRect.left, mClipRect.top, mDownX, mDownY)) {
                    mMoveMode = MOVE_LEFT_TOP;
                    Log.i(TAG, "onTouchEvent: MOVE_LEFT_TOP");
                } else if (checkDragPoint(mClipRect.left, mClipRect.bottom, mDownX, mDownY)) {
                    mMoveMode = MOVE_LEFT_BOTTOM;
                    Log.i(TAG, "onTouchEvent: MOVE_LEFT_BOTTOM");
                } else if (checkDragPoint(mClipRect.right, mClipRect.top, mDownX, mDownY)) {
                    mMoveMode = MOVE_RIGHT_TOP;
                    Log.i(TAG, "onTouchEvent: MOVE_RIGHT_TOP");
                } else if (checkDragPoint(mClipRect.right, mClipRect.bottom, mDownX, mDownY)) {
                    mMoveMode = MOVE_RIGHT_BOTTOM;
                    Log.i(TAG, "onTouchEvent: MOVE_RIGHT_BOTTOM");
                } else {
                    mMoveMode = MOVE_RECT;
                    Log.i(TAG, "onTouchEvent: MOVE_RECT");
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends the drag, so later move events do nothing until the next press.
                mMoveMode = MOVE_NONE;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMoveMode == MOVE_NONE) {
                    break;
                }

                int dx = (int) (event.getX() - mDownX);
                int dy = (int) (event.getY() - mDownY);

                // The frame is reset to the press snapshot before the offset is applied, never
                // added on top of the last move.
                mClipRect.set(mMoveRect);

                Log.i(TAG, "onTouchEvent: dx=" + dx + ", dy=" + dy);

                if (mMoveMode == MOVE_RECT) {
                    mClipRect.offset(dx, dy);
                    // 限制边界，随手指移动超出范围就限制在范围以内
                    if (mClipRect.left < 0) {
                        mClipRect.offset(-mClipRect.left, 0);
                    } else if (mClipRect.right > getWidth()) {
                        mClipRect.offset(getWidth() - mClipRect.right, 0);
                    }
                    if (mClipRect.top < 0) {
                        mClipRect.offset(0, -mClipRect.top);
                    } else if (mClipRect.bottom > getHeight()) {
                        mClipRect.offset(0, getHeight() - mClipRect.bottom);
                    }
                } else if (mMoveMode == MOVE_LEFT_TOP) {
                    // In free mode the corner is clamped between the view edge and the opposite
                    // edge, so the frame can shrink to zero width or height but cannot turn inside
                    // out.
                    if (mRatioMode == MODE_FREE) {
                        tmpLeft = restrict(0, mClipRect.right, mClipRect.left + dx);
                        tmpTop = restrict(0, mClipRect.bottom, mClipRect.top + dy);
                    } else {
                        // Fixed-ratio corner drags use only the horizontal offset, scaled by the
                        // ratio, and derive the height from the new width. The left edge stays at
                        // least two corner lengths left of the right edge. For example, with ratio
                        // 2, right 800, bottom 600, left 400 and dx -50, left becomes 300 and top
                        // becomes 600-250=350. If top would go above the view, it is pinned to 0
                        // and left is worked out from the full height.
                        tmpLeft = (int) (mClipRect.left + dx * mClipRatio);
                        tmpLeft = restrict(0, (int) (mClipRect.right - 2 * mClipCornerLength), tmpLeft);
                        tmpTop = mClipRect.bottom - (int) ((mClipRect.right - tmpLeft) / mClipRatio);
                        if (tmpTop < 0) {
                            tmpTop = 0;
                            tmpLeft = mClipRect.right - (int) ((mClipRect.bottom - tmpTop) * mClipRatio);
                        }
                    }
                    mClipRect.left = tmpLeft;
                    mClipRect.top = tmpTop;
                } else if (mMoveMode == MOVE_LEFT_BOTTOM) {
                    if (mRatioMode == MODE_FREE) {
                        tmpLeft = restrict(0, mClipRect.right, mClipRect.left + dx);
                        tmpBottom = restrict(mClipRect.top, getHeight(), mClipRect.bottom + dy);
                    } else {
                        // Same as the left-top case, except the height grows downward from the
                        // fixed top and is pinned to the view height.
                        tmpLeft = (int) (mClipRect.left + dx * mClipRatio);
                        tmpLeft = restrict(0, (int) (mClipRect.right - 2 * mClipCornerLength), tmpLeft);
                        tmpBottom = mClipRect.top + (int) ((mClipRect.right - tmpLeft) / mClipRatio);
                        if (tmpBottom > getHeight()) {
                            tmpBottom = getHeight();
                            tmpLeft = mClipRect.right - (int) ((tmpBottom - mClipRect.top) * mClipRatio);
                        }
                    }
                    mClipRect.left = tmpLeft;
                    mClipRect.bottom = tmpBottom;
                } else if (mMoveMode == MOVE_RIGHT_TOP) {
                    if (mRatioMode == MODE_FREE) {
                        tmpRight = restrict(mClipRect.left, getWidth(), mClipRect.right + dx);
                        tmpTop = restrict(0, mClipRect.bottom, mClipRect.top + dy);
                    } else {
                        // Mirror of the left-side case: right stays at least two corner lengths
                        // right of left and no further than the view width.
                        tmpRight = (int) (mClipRect.right + dx * mClipRatio);
                        tmpRight = restrict((int) (mClipRect.left + 2 * mClipCornerLength), getWidth(), tmpRight);
                        tmpTop = mClipRect.bottom - (int) ((tmpRight - mClipRect.left) / mClipRatio);
                        if (tmpTop < 0) {
                            tmpTop = 0;
                            tmpRight = mClipRect.left + (int) ((mClipRect.bottom - tmpTop) * mClipRatio);
                        }
                    }
                    mClipRect.right = tmpRight;
                    mClipRect.top = tmpTop;
                } else if (mMoveMode == MOVE_RIGHT_BOTTOM) {
                    if (mRatioMode == MODE_FREE) {
                        tmpRight = restrict(mClipRect.left, getWidth(), mClipRect.right + dx);
                        tmpBottom = restrict(mClipRect.top, getHeight(), mClipRect.bottom + dy);
                    } else {
                        // Width comes from the scaled horizontal offset and height from the ratio.
                        // If bottom would pass the view, it is pinned and right is worked out
                        // again from the height.
                        tmpRight = (int) (mClipRect.right + dx * mClipRatio);
                        tmpRight = restrict((int) (mClipRect.left + 2 * mClipCornerLength), getWidth(), tmpRight);
                        tmpBottom = mClipRect.top + (int) ((tmpRight - mClipRect.left) / mClipRatio);
                        if (tmpBottom > getHeight()) {
                            tmpBottom = getHeight();
                            tmpRight = mClipRect.left + (int) ((tmpBottom - mClipRect.top) * mClipRatio);
                        }
                    }
                    mClipRect.right = tmpRight;
                    mClipRect.bottom = tmpBottom;
                }

                // The listener fires on every move of an active drag, even when clamping left the
                // frame unchanged.
                dispatchClipRectChangedEvent();
                invalidate();
                Log.i(TAG, "onTouchEvent: " + mClipRect);
                break;
        }

        // Returning true for every event keeps the rest of the gesture's move and up events coming
        // to this view.
        return true;
    }

    // 检测是否在裁剪框的四个角
    private boolean checkDragPoint(int pointX, int pointY, int touchX, int touchY) {
        // The hit box is a square of half-side mDragPointRadius plus 20 dp, with its edges
        // excluded. At density 3 that is (6+20)*3=78 px each way from the corner.
        int offset = (int) (mDragPointRadius + 20 * mDensity);
        return pointX - offset < touchX && touchX < pointX + offset && pointY - offset < touchY && touchY < pointY + offset;
    }

    private void dispatchClipRectChangedEvent() {
        if (mOnClipRectChangedListener != null) {
            mOnClipRectChangedListener.onClipRectChanged();
        }
    }

    /**
     * 裁剪区域模式
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_FIX_SIZE, MODE_FIX_RATIO, MODE_FREE})
    public @interface Mode {
    }

    public static final int MODE_FIX_SIZE = 0;
    public static final int MODE_FIX_RATIO = 1;
    public static final int MODE_FREE = 2;

    private static final int NOT_SET = Integer.MAX_VALUE;
    private static final int DEFAULT_CLIP_STROKE_COLOR = Color.YELLOW;
    private static final int DEFAULT_OUTSIDE_COLOR = 0x99000000;

    public void setClipSize(int clipWidth, int clipHeight) {
        this.mClipWidth = clipWidth;
        this.mClipHeight = clipHeight;
        // The division is in float because both sizes are stored as floats; 1080 by 1920 gives
        // 0.5625.
        this.mClipRatio = mClipWidth / mClipHeight;
        // Only a frame that is already laid out needs a redraw here; while the flag is still set,
        // the next draw lays the frame out anyway.
        if (!needUpdateClipRect) {
            needUpdateClipRect = true;
            invalidate();
        }
    }

    public void setRatioMode(@Mode int ratioMode) {
        this.mRatioMode = ratioMode;
        if (!needUpdateClipRect) {
            needUpdateClipRect = true;
            invalidate();
        }
    }

    public void setClipStrokeColor(@ColorInt int color) {
        // No invalidate is made here, so the new colour shows on the next redraw.
        mClipStrokeColor = color;
    }

    public void setClipStrokeWidth(int width) {
        mClipStrokeWidth = width;
    }

    public void setClipOutsideColor(@ColorInt int color) {
        this.mClipOutsideColor = color;
    }

    public Rect getClipRect() {
        // Returns a copy, so a caller editing the result cannot move the shown frame. Coordinates
        // are in this view's pixels.
        return new Rect(this.mClipRect);
    }

    public void setOnDragCallback(OnClipRectChangedListener onClipRectChangedListener) {
        this.mOnClipRectChangedListener = onClipRectChangedListener;
    }

    /**
     * Clamps value into min..max inclusive, testing the lower bound first.
     */
    private int restrict(int min, int max, int value) {
        if (value < min) return min;
        else if (value > max) return max;
        return value;
    }

    public interface OnClipRectChangedListener {
        void onClipRectChanged();
    }
}
