/*
 * Shows a shrinking digit countdown over the recorder and tells a listener whether it finished or
 * was interrupted. Each digit plays a 200 ms scale animation; its end callback lowers countNumber
 * and posts a 650 ms main-thread runnable that shows the next digit, or at zero hides the view,
 * removes the fragment and reports completion. onStop cancels the pending step and animation and
 * reports an interruption unless completion was already reported; onResume restarts from the
 * stored countNumber. setListener must be called before the countdown ends, or no callbacks are
 * delivered.
 */
package com.template.edit.videoeditor.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.template.edit.R;
import com.template.util.image.RecycleImageView;
import com.template.util.log.MLog;

public class CountdownFragment extends Fragment implements Animation.AnimationListener {

    public interface CountdownListener {
        void onCountdownFinished();
        void onCountdownInterrupted();
    }

    /**
     * Clamps the count to 0..9 to match the nine digit images: 12 becomes 9, and -3 becomes 0.
     */
    public static CountdownFragment newInstance(int countDownTime) {
        CountdownFragment countdownFragment = new CountdownFragment();
        final Bundle args = new Bundle();
        int count = countDownTime >= 9 ? 9 : countDownTime;
        count = count <= 0 ? 0 : count;
        args.putInt("SHORT_VIDEO_COUNT_DOWN_NUM", count);
        countdownFragment.setArguments(args);
        return countdownFragment;
    }

    private ViewGroup rootView;
    private int countNumber;
    /**
     * Digit n is at index n-1, so countNumber must be 1..9 whenever an image is looked up.
     */
    private int[] countImageIds = new int[] {R.drawable.shortvideo_count1,
                                             R.drawable.shortvideo_count2,
                                             R.drawable.shortvideo_count3,
                                             R.drawable.shortvideo_count4,
                                             R.drawable.shortvideo_count5,
                                             R.drawable.shortvideo_count6,
                                             R.drawable.shortvideo_count7,
                                             R.drawable.shortvideo_count8,
                                             R.drawable.shortvideo_count9};
    private RecycleImageView countNumberView;
    private CountdownListener listener;
    private Animation scaleAnimation;
    private boolean hasShownFinished = false;
    private boolean wasStopped = false;
    /**
     * Bound to the main looper so the posted steps touch views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if(null != getArguments()){
            countNumber = getArguments().getInt("SHORT_VIDEO_COUNT_DOWN_NUM", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_count_down, container, false);
        countNumberView = (RecycleImageView) rootView.findViewById(R.id.count_down);
        // Shrinks from full size to 20 % around the view's centre. Fill-after holds the shrunken
        // frame until the next digit restarts it.
        scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setFillAfter(true);

        countNumberView.setVisibility(View.VISIBLE);
        if (countNumber > 0) {
            countNumberView.setImageResource(countImageIds[countNumber-1]);
            countNumberView.startAnimation(scaleAnimation);
        } else {
            // A zero count shows no digit and finishes after one 650 ms delay.
            scheduleNumber(0);
        }
        hasShownFinished = false;
        wasStopped = false;
        return rootView;
    }

    /**
     * Resuming after a stop replays the digit stored in countNumber. Because the end callback
     * lowers the count before posting, a stop in the 650 ms gap resumes one digit lower. A count
     * already at zero reports completion here without removing the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wasStopped && !hasShownFinished) {
            if (countNumber > 0) {
                countNumberView.setImageResource(countImageIds[countNumber-1]);
                countNumberView.startAnimation(scaleAnimation);
            } else {
                if (null != listener) {
                    hasShownFinished = true;
                    listener.onCountdownFinished();
                }
            }
        }
        wasStopped = false;
    }

    /**
     * The flag is set before cancelling, so the end callback raised by the cancel does not post
     * another step.
     */
    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
        handler.removeCallbacks(changeNumberRunnable);
        if (null != scaleAnimation) {
            scaleAnimation.cancel();
        }
        if (!hasShownFinished && null != listener) {
            listener.onCountdownInterrupted();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("ShortVideoCountdown", "[onDestroyView] hasShownFinished=" + hasShownFinished);
        handler.removeCallbacks(changeNumberRunnable);
        if (null != scaleAnimation) {
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Counting 3: show 3, end, count 2 after 650 ms, show 2, and so on, until count 0 finishes.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (wasStopped) {
            return;
        }
        scheduleNumber(countNumber -1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void scheduleNumber(int number) {
        countNumber = number;
        handler.postDelayed(changeNumberRunnable, 650);
    }

    /**
     * Completion is reported only while the fragment is resumed. Otherwise hasShownFinished stays
     * false, so onStop reports an interruption instead.
     */
    private Runnable changeNumberRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.info("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers=" + countNumber);
            if (countNumber == 0) {
                countNumberView.setVisibility(View.GONE);
                dismissFragment();
                if (null != listener && isResumed()) {
                    hasShownFinished = true;
                    listener.onCountdownFinished();
                }
            } else {
                countNumberView.setImageResource(countImageIds[countNumber-1]);
                countNumberView.startAnimation(scaleAnimation);
            }
        }
    };

    public CountdownFragment setListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Commits allowing state loss, so removal still happens if the host's state was already saved;
     * a missing or destroyed manager skips it.
     */
    private void dismissFragment() {
        if (null != getFragmentManager() && !getFragmentManager().isDestroyed()) {
            getFragmentManager().beginTransaction()
                                .remove(this)
                                .commitAllowingStateLoss();
        }
    }

}
