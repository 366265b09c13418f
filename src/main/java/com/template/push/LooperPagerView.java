/*
 * Wraps a CustomTouchViewPager that fills this frame and turns its pages from a main-looper
 * Handler. playTask moves one page forward and reposts itself every playDelay milliseconds while
 * playing is set. resume and setPlayDelay start the cycle; pause and detaching from the window
 * stop it. The task only adds one to the current index and does no wrap-around of its own.
 */
package com.template.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A pager that turns to the next page on its own every play delay, until paused.
 */
public class LooperPagerView extends FrameLayout {
    private final CustomTouchViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int playDelay;
    private boolean playing;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // With no adapter, or with one page or fewer, the task stops reposting, and turning
            // stays off until resume.
            if (playing && adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, playDelay);
            }
        }
    };

    public LooperPagerView(Context context) {
        this(context, null);
    }

    public LooperPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CustomTouchViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    /** Turns the page every delay milliseconds; 0 or less stops the turning. */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        // resume first clears any pending turn. setPlayDelay(3000) turns the first page after 3 s;
        // setPlayDelay(0) only pauses.
        resume();
    }

    /** Sets how long a page turn takes, in milliseconds. */
    public void setAnimationDurtion(final int duration) {
        try {
            // ViewPager keeps its Scroller in the private field mScroller. If the reflection
            // fails, the error is printed and the default duration stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, new Scroller(getContext(), (Interpolator) null) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // Every scroll started through this Scroller takes duration milliseconds,
                    // whatever duration the pager asks for.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    public void resume() {
        // Pausing first keeps repeated resume calls from leaving two tasks queued, which would
        // turn pages twice as often.
        pause();
        if (playDelay > 0) {
            playing = true;
            handler.postDelayed(playTask, playDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }
}
