/*
 * Pauses GIF animation in RecycleImageView instances while they are detached or under a container
 * tagged for auto-pause, and resumes it once that no longer holds, on devices below Android N.
 * Pausing hides the GifDrawable with setVisible(false, false) and sets the view's
 * yy_gif_set_visible tag, recording that this handler hid it. Only views carrying that tag are
 * shown again, with setVisible(true, true). invalidateDrawable and onDraw apply this check to a
 * view and its drawable, needPauseGif walks the parent chain to decide, and restartGif(ViewGroup)
 * clears the auto-pause tag on a subtree and resumes the GIFs it had paused.
 */
package com.template.util.imageloader;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.template.util.R;
import com.template.util.image.RecycleImageView;

/**
 * Note: Android 7.0以前可使用
 * gif暂停与恢复播放处理
 */
public class GifHandler {
    private static final String TAG = "GifHandler";
    private static IRecycler sRecycler;

    /**
     * Stores the recycler on every version, but registers lifecycle callbacks only below Android
     * N.
     */
    public static void init(Application application, IRecycler recycler) {
        sRecycler = recycler;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    restartGif(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    stopGif(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }


    /**
     * Only resumes: a GIF this handler hid is shown again once needPauseGif is false; this path
     * never pauses.
     */
    public static void onDraw(RecycleImageView imageView, Drawable drawable) {
        if (imageView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && drawable instanceof GifDrawable) {
            if (imageView.getTag(R.id.yy_gif_set_visible) instanceof Boolean &&
                    (boolean) imageView.getTag(R.id.yy_gif_set_visible)) {
                if (!drawable.isVisible()) {
                    if (!needPauseGif(imageView)) {
                        imageView.setTag(R.id.yy_gif_set_visible, false);
                        drawable.setVisible(true, true);
                    }
                } else {
                    // Already visible, so the flag is just cleared with no restart.
                    imageView.setTag(R.id.yy_gif_set_visible, false);
                }
            }
        }
    }

    /**
     * Pauses or resumes a GIF according to needPauseGif and keeps the flag in step.
     */
    public static void invalidateDrawable(RecycleImageView imageView, Drawable drawable) {
        if (imageView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && drawable instanceof GifDrawable) {
            if (drawable.isVisible()) {
                // Hides without restarting and flags the view, so the resume paths know this
                // handler paused it.
                if (needPauseGif(imageView)) {
                    drawable.setVisible(false, false);
                    imageView.setTag(R.id.yy_gif_set_visible, true);
                } else {
                    imageView.setTag(R.id.yy_gif_set_visible, false);
                }
            } else {
                // A hidden GIF is shown again only if this handler hid it; GIFs hidden for other
                // reasons stay hidden.
                if (imageView.getTag(R.id.yy_gif_set_visible) instanceof Boolean &&
                        (boolean) imageView.getTag(R.id.yy_gif_set_visible) &&
                        !needPauseGif(imageView)) {
                    imageView.setTag(R.id.yy_gif_set_visible, false);
                    drawable.setVisible(true, true);
                }
            }
        }
    }

    public static void onImageDrawableUpdated(RecycleImageView imageView, Drawable drawable) {
    }

    /**
     * Clearing the flag when the view stops being visible means onDraw, invalidateDrawable and
     * restartGif will not show that GIF again by themselves; becoming visible changes nothing
     * here.
     */
    public static void onVisibilityChanged(RecycleImageView imageView, int visibility) {
        if (visibility != View.VISIBLE) {
            // gif优化
            imageView.setTag(R.id.yy_gif_set_visible, false);
        }
    }

    private static void stopGif(Activity activity) {
    }

    private static void restartGif(Activity activity) {
    }

    /**
     * Returns true only when it actually re-showed a GIF it had hidden; restartGif(ViewGroup)
     * ignores the result.
     */
    private static boolean restartGif(ImageView imageView) {
        if (imageView == null) {
            return false;
        }

        if (imageView instanceof RecycleImageView) {
            boolean setVisible = imageView.getTag(R.id.yy_gif_set_visible) instanceof Boolean &&
                    (boolean) imageView.getTag(R.id.yy_gif_set_visible);
            if (setVisible && !needPauseGif((RecycleImageView) imageView)) {
                Drawable drawable = ((RecycleImageView) imageView).getImageDrawableInner();
                if (drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    imageView.setTag(R.id.yy_gif_set_visible, false);
                    gifDrawable.setVisible(true, true);
                    return true;
                }
            }
        }

        return false;
    }

    public static void restartGif(ViewGroup group) {
        if (group == null) {
            return;
        }

        // Each group's auto-pause tag is cleared before its children are visited, so needPauseGif
        // sees this subtree as unpaused; tags on ancestors above the given group are untouched and
        // can still keep GIFs paused.
        group.setTag(R.id.yy_gif_auto_pause_id, false);

        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child == null) {
                continue;
            }

            if (child instanceof ViewGroup) {
                restartGif((ViewGroup) child);
            } else if (child instanceof ImageView) {
                restartGif((ImageView) child);
            }
        }
    }

    /**
     * Returns true when the view is detached or any ViewGroup ancestor has a true auto-pause tag,
     * and false once the walk reaches a parent that is not a ViewGroup; a null view gives false.
     */
    private static boolean needPauseGif(RecycleImageView imageView) {
        if (imageView == null) {
            return false;
        }

        // Starts at the immediate parent, so the view's own tag is never checked.
        ViewParent viewParent = imageView.getParent();
        do {
            // 已脱离视图树
            if (viewParent == null) {
                return true;
            }

            if (viewParent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) viewParent;
                boolean autoPause = group.getTag(R.id.yy_gif_auto_pause_id) instanceof Boolean &&
                        (boolean) group.getTag(R.id.yy_gif_auto_pause_id);
                if (autoPause) {
                    return true;
                }
            } else {
                // A parent that is not a ViewGroup ends the walk: the view is attached and no
                // ancestor asked for a pause.
                return false;
            }

            viewParent = viewParent.getParent();
        } while (true);
    }

}
