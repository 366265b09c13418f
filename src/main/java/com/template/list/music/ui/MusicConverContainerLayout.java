/*
 * Displays a track's cover with a play icon, a loading spinner and tape and disk images, and
 * animates the disk while the track plays. Child views are looked up in onFinishInflate, which
 * sets isInitialized; updatePlayState does nothing before that. Each update cancels the running
 * animations, hides the disk, picks the visible views from source and state, and reloads the cover
 * only when its url changes. In PLAY state the disk slides in and then spins until the next
 * update.
 */
package com.template.list.music.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.widget.RoundProgressbarWithProgress;
import com.template.util.image.IImageService;

import tv.athena.core.axis.Axis;

/**
 * @Describe: 专辑头像带有转圈动画的容器控件
 * 1、转圈动画：转盘运动完成才开始转圈
 * 2、接收设置黑胶唱片、播放暂停状态图等改变接口。
 */

public class MusicConverContainerLayout extends RelativeLayout {

    private ImageView coverImage, playIcon, tapeImage, diskImage;
    RoundProgressbarWithProgress roundProgressBar;
    private ProgressBar mProgressBar;
    private String coverUrl;
    /**
     * Pixel distance the disk slides in from; 15 px when the attribute is absent.
     */
    private int childLeftOffset;
    /**
     * Kept so that cancelAnimators can stop both the slide and the spin on the next update.
     */
    private Animator offsetAnimator, rotateAnimator;
    private boolean isInitialized;
    /**
     * Read from the musicType attribute with default 1; only type 1 hides the tape at the start of
     * each update.
     */
    private int musicType;

    public MusicConverContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicConverContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        isInitialized = false;
        LayoutInflater.from(context).inflate(R.layout.layout_music_conver_container, this);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MusicConverContainerLayout, 0,
            0);
        try {

            childLeftOffset = ta.getDimensionPixelSize(R.styleable.MusicConverContainerLayout_child_left_offset, 15);
            musicType = ta.getInt(R.styleable.MusicConverContainerLayout_musicType, 1);
        } finally {
            ta.recycle();
        }
    }

    public void updatePlayState(String url, int source, IMusicStoreClient.PlayState state) {
        if (!isInitialized) {
            return;
        }

        // Cancelling first means a repeated PLAY update restarts the slide instead of stacking a
        // second spin.
        cancelAnimators();
        // Other types keep the tape's current visibility until a PLAY update shows it.
        if (musicType == 1) {
            tapeImage.setVisibility(View.INVISIBLE);
        }
        diskImage.setVisibility(View.INVISIBLE);

        // Source 2 in PLAY shows an indeterminate spinner in place of the icon and leaves the disk
        // and tape hidden.
        if (source == 2 && IMusicStoreClient.PlayState.PLAY == state) {
            playIcon.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setIndeterminate(false);
            mProgressBar.setIndeterminate(true);
        } else if (IMusicStoreClient.PlayState.NORMAL == state) {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setImageLevel(0);
            mProgressBar.setVisibility(View.GONE);
        } else if (IMusicStoreClient.PlayState.PLAY == state) {
            playIcon.setVisibility(View.VISIBLE);
            tapeImage.setVisibility(View.VISIBLE);
            diskImage.setVisibility(View.VISIBLE);
            playIcon.setImageLevel(1);
            mProgressBar.setVisibility(View.GONE);

            startDiskAnimation();
        } else if (IMusicStoreClient.PlayState.STOP == state) {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setImageLevel(0);
            mProgressBar.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setImageLevel(0);
            mProgressBar.setVisibility(View.GONE);
        }

        // An empty url shows the default cover, and an unchanged url skips reloading. coverUrl
        // records only urls that were actually loaded.
        if (TextUtils.isEmpty(url)) {
            coverImage.setImageResource(R.drawable.video_shoot_music_cover_big);
        } else if (!url.equals(this.coverUrl)) {
            this.coverUrl = url;
            Axis.Companion.getService(IImageService.class)
                .universalLoadUrl(url, coverImage, R.drawable.video_shoot_music_cover_big, -1);
        }
    }

    private void startDiskAnimation() {

        // Slides the disk from -childLeftOffset to 0 px over 580 ms; with offset 15 it moves from
        // -15 to 0.
        ValueAnimator offsetAnimator = ValueAnimator.ofInt(-childLeftOffset, 0);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                diskImage.setTranslationX(offset);
            }
        });
        offsetAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Starts only once the slide ends: one full turn every 1980 ms, repeated without
                // limit, since -1 is ValueAnimator.INFINITE.
                final ObjectAnimator rotateAnimator =
                    ObjectAnimator.ofFloat(diskImage, "rotation", 0f, 360f);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(-1);
                rotateAnimator.setDuration(1980);
                rotateAnimator.start();

                MusicConverContainerLayout.this.rotateAnimator = rotateAnimator;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        offsetAnimator.setDuration(580);
        offsetAnimator.start();
        this.offsetAnimator = offsetAnimator;
    }

    /**
     * Order matters here. Cancelling the slide also calls its onAnimationEnd, which creates and
     * stores a rotate animator. rotateAnimator is therefore checked afterwards, so that new spin
     * is cancelled too.
     */
    private void cancelAnimators() {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
            offsetAnimator = null;
        }

        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coverImage = findViewById(R.id.music_conver);
        playIcon = findViewById(R.id.musicPlay);
        roundProgressBar = findViewById(R.id.roundProgressbarWithProgress);
        mProgressBar = findViewById(R.id.loading_progress);
        tapeImage = findViewById(R.id.music_conver_tape);
        diskImage = findViewById(R.id.music_conver_disk);

        // From here on, updatePlayState may use the child views.
        isInitialized = true;
    }
}
