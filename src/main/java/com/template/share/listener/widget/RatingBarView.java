/*
 * Each star is a SafetyLottieView child, so child index i is star i+1. A tap goes through
 * onStarClick, which fills the stars with setRating, blocks further taps with canRate and posts
 * runnable. After 800 ms the runnable re-enables taps and reports starCount with bindObject to the
 * listener. setRating changes only the drawn stars, not starCount, so getStarCount reflects the
 * last tap.
 */
package com.template.share.listener.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.template.share.R;
import com.template.util.widget.progress.SafetyLottieView;

/**
 * Horizontal row of star views built in the constructor. A tap lights the stars up to the
 * tapped one and reports the rating 800 ms later.
 */
public class RatingBarView extends LinearLayout {
    private int totalStar;//总星数
    private int starCount;//点亮的星数
    private float starImageSize;//星星图片大小
    private float starGap;//星之间间隙
    private Drawable starEmptyDrawable;//未点亮的星
    private Drawable starFillDrawable;//点亮的星
    private boolean canRate = true;//是否可点击评分

    private Object bindObject;
    public interface OnRatingListener {
        void onRatingChanged(Object object, int star);
    }

    private OnRatingListener listener;

    /**
     * If the view has been detached, listener is null and the runnable only resets canRate.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            canRate = true;
            if (listener != null) {
                listener.onRatingChanged(bindObject, starCount);
            }
        }
    };

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //自定义属性初始化
        setOrientation(LinearLayout.HORIZONTAL);
        // Defaults apply when an attribute is absent: 34 px size, 15 px gap and 5 stars; an absent
        // drawable gives null, which setRating then puts on the stars.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
        starImageSize = ta.getDimension(R.styleable.RatingBarView_starImageSize, 34);
        starGap = ta.getDimension(R.styleable.RatingBarView_starGap, 15);
        totalStar = ta.getInteger(R.styleable.RatingBarView_starCount, 5);
        starEmptyDrawable = ta.getDrawable(R.styleable.RatingBarView_starEmpty);
        starFillDrawable = ta.getDrawable(R.styleable.RatingBarView_starFill);
        ta.recycle();

        //加入星级图片控件
        for (int i = 0; i < totalStar; i++) {
            SafetyLottieView imageView = createStarView(context, attrs);
            imageView.setOnClickListener(v -> onStarClick(v));
            addView(imageView);
        }

    }

    private void onStarClick(View v) {
        if (!canRate) {
            return;
        }

        canRate = false;
        // Example: tapping the third child gives index 2, so starCount is 3 and stars 1 to 3 light
        // up.
        starCount = indexOfChild(v) + 1;
        setRating(starCount, true);
        // Removing first keeps at most one pending report, and the delay restarts from this tap.
        getHandler().removeCallbacks(runnable);
        getHandler().postDelayed(runnable, 800);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener = null;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Only gates rating through canRate, which onStarClick checks; a pending runnable sets it
        // back to true.
        canRate = clickable;
    }

    private SafetyLottieView createStarView(Context context, AttributeSet attrs) {
        // Each star gets half the gap on both sides, truncated: starGap 15 gives 7 px per side, 14
        // px between neighbours and 7 px at the row ends.
        int halfGap = (int) (starGap / 2);

        SafetyLottieView imageView = new SafetyLottieView(context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(Math.round(starImageSize), Math.round(starImageSize));
        layoutParams.leftMargin = halfGap;
        layoutParams.rightMargin = halfGap;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(starEmptyDrawable);

        return imageView;
    }

    /**
     * 添加不确定数量的星之后调用 给评分星级赋予等级
     *
     * @param starNum 等级
     */
    public void setRating(int starNum, boolean animate) {
        // Out-of-range values are clamped: with 5 stars, 7 becomes 5 and -1 becomes 0.
        if (starNum > totalStar)
            starNum = totalStar;
        if (starNum < 0)
            starNum = 0;

        //点亮星星
        for (int i = 0; i < starNum; i++) {
            ImageView im = (ImageView) getChildAt(i);
            im.setImageDrawable(starFillDrawable);
            if (animate) {
                // Each lit star grows from zero to full size about its top-left corner over the
                // platform's short animation time.
                ScaleAnimation scaleAnimation =
                        new ScaleAnimation(0f, 1f, 0f, 1f);
                scaleAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                getChildAt(i).startAnimation(scaleAnimation);
            }
        }
        //熄灭星星
        for (int i = totalStar - 1; i >= starNum; i--) {
            ((ImageView) getChildAt(i)).setImageDrawable(starEmptyDrawable);
        }
    }

    /**
     * 获取现在给出的评价星级
     *
     * @return 星级数
     */
    public int getStarCount() {
        // The last tapped rating, or 0 before any tap; setRating does not change it.
        return starCount;
    }

    /**
     * 获取该view目前拥有几颗星
     *
     * @return 总星数
     */
    public int getTotalStar() {
        return totalStar;
    }

    /**
     * 设置总共有几颗星
     *
     * @param totalStar 几颗星
     */
    public void setTotalStarCount(int totalStar) {
        // Adds star views when the count grows; existing children stay. setRating expects at
        // least totalStar children.
        this.totalStar = totalStar;
        for (int i = getChildCount(); i < totalStar; i++) {
            SafetyLottieView imageView = createStarView(getContext(), null);
            imageView.setOnClickListener(v -> onStarClick(v));
            addView(imageView);
        }
    }

    /**
     * 设置星星点亮时的图片
     *
     * @param drawable 图片
     */
    public void setStarFillDrawable(Drawable drawable) {
        // Used on the next setRating; stars already lit keep their current drawable until then.
        this.starFillDrawable = drawable;
    }

    /**
     * 设置星星熄灭时的图片
     *
     * @param drawable 图片
     */
    public void setStarEmptyDrawable(Drawable drawable) {
        // Used by the next setRating and by stars added later.
        this.starEmptyDrawable = drawable;
    }

    /**
     * 设置星星的大小
     *
     * @param starImageSize px
     */
    public void setStarImageSize(float starImageSize) {
        // Applies only to stars created afterwards through setTotalStarCount; existing stars keep
        // their layout size.
        this.starImageSize = starImageSize;
    }

    /**
     * Handed back unchanged as the first argument of onRatingChanged.
     */
    public void setBindObject(Object object) {
        bindObject = object;
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }
}
