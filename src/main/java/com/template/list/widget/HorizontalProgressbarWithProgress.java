/*
 * Draws a horizontal progress bar as a reached line, a percentage label and an unreached line, all
 * on the view's vertical midline. The constructor sets density-scaled defaults, then initAttrs
 * lets XML attributes override them and sets the shared paint's text size. onMeasure stores the
 * content width in mRealWidth, and onDraw reads it to place the label, so drawing relies on an
 * earlier measure. One Paint serves both the lines and the text, so its color and stroke width are
 * set again before each piece is drawn.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.template.list.R;

public class HorizontalProgressbarWithProgress extends ProgressBar {

	/**
	 * Label text size in pixels; the paint's text size is set from it only once, in initAttrs.
	 */
	protected int progressTextSize;
	protected int mTextColor;
	protected int unreachColor;
	protected int unreachHeight;
	protected int reachColor;
	protected int reachHeight;
	
	/**
	 * Width between the left and right padding, set in onMeasure; it stays 0 until the first
	 * measure.
	 */
	protected int mRealWidth;
	/**
	 * Total gap around the label: half of it sits before the label and half after.
	 */
	protected int textOffset;
	
	protected Paint mPaint = new Paint();

	public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Defaults are set before initAttrs because each attribute read falls back to the current
		// field value.
		progressTextSize = sp2px(10);
		mTextColor = 0xfffc00d1;
		unreachColor = 0xffd3d6da;
		unreachHeight = dp2px(2);
		reachColor = 0xfffc00d1;
		reachHeight = dp2px(2);
		textOffset = dp2px(10);
		
		initAttrs(attrs);
	}

	public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initAttrs(AttributeSet attrs){
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressbarWithProgress);
		
		// getDimension returns pixels already scaled for the display; the cast truncates the
		// fraction.
		progressTextSize = (int) ta.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_size, progressTextSize);
		mTextColor = ta.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_text_color, mTextColor);
		
		unreachColor = ta.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_color, unreachColor);
		unreachHeight = (int) ta.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_height, unreachHeight);
		reachColor = ta.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_reach_color, reachColor);
		reachHeight = (int) ta.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_reach_height, reachHeight);
		textOffset = (int) ta.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_offset, textOffset);
		
		// The TypedArray is released once every attribute has been read; nothing may be read from
		// it after this.
		ta.recycle();
		
		// The text size is applied here and nowhere else, so later changes to progressTextSize do
		// not reach the paint.
		mPaint.setTextSize(progressTextSize);
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to the left padding edge and the vertical center, so every line is
        // drawn at y 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedUnreach = false;
        // Progress as a fraction of max; for example, progress 40 of max 100 gives 0.4, and with
        // mRealWidth 500 the label starts at x 200.
        float radio = getProgress() * 1.0f / getMax();
        // The label shows the raw progress value with a percent sign, so it matches the true
        // percentage only when max is 100.
        String text = getProgress() + "%";
        int textWidth = (int) mPaint.measureText(text);
        float progressX = radio * mRealWidth;
        
        // A label that would run past the right end is pinned flush with it, and the unreached
        // line is skipped; for example, width 500, text width 40 and progressX 480 give progressX
        // 460.
        if (progressX + textWidth > mRealWidth) {
            progressX = mRealWidth - textWidth;
            noNeedUnreach = true;
        }

        // The reached line stops half the offset (integer division) before the label. It is drawn
        // only when that end is past 0, so very low progress draws no reached line.
        float endX = progressX - textOffset / 2;
        if (endX > 0) {
            mPaint.setColor(reachColor);
            mPaint.setStrokeWidth(reachHeight);
            canvas.drawLine(0, 0, endX, 0, mPaint);
        }

        mPaint.setColor(mTextColor);
        // The baseline is placed so that the midpoint of ascent and descent sits on y 0; ascent is
        // negative, so this usually moves the text down.
        int y = (int) -((mPaint.descent() + mPaint.ascent()) / 2);
        canvas.drawText(text, progressX, y, mPaint);

        if (!noNeedUnreach) {
            // The unreached line starts half the offset after the label's right edge and runs to
            // mRealWidth.
            float start = progressX + textOffset / 2 + textWidth;
            mPaint.setColor(unreachColor);
            mPaint.setStrokeWidth(unreachHeight);
            canvas.drawLine(start, 0, mRealWidth, 0, mPaint);

        }
        canvas.restore();
	}
	
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs first and its result is then replaced; the width is taken from the
		// spec whatever its mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);

        mRealWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();

	}
	
	/**
	 * EXACTLY uses the given size. Otherwise the height is the padding plus the largest of both
	 * line heights and the text height, capped at size under AT_MOST; for example, no padding, 4
	 * px lines and 30 px text give 30, or 20 if AT_MOST allows only 20.
	 */
	private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            int textHeight = (int) (mPaint.descent() - mPaint.ascent());
            result = getPaddingTop() + getPaddingBottom();
            result += Math.max(Math.max(reachHeight, unreachHeight), Math.abs(textHeight));

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }
	
	/**
	 * dp and sp values are converted with the display metrics and truncated to int.
	 */
	protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
	
}
