/*
 * Frees large bitmaps held by RecycleImageView instances and later restores them, on devices below
 * Android N. When an activity stops, a task is queued to run five seconds later. That task walks
 * the decor view tree and hands each large, non-GIF image to the IRecycler, unless the activity
 * resumes or is destroyed first, which cancels it. On resume the tree is walked again, and each
 * image view marked as recycled whose drawable is now null is passed back to the IRecycler for
 * recovery. The yy_bigpic_recycled tag on the decor view and on each image view records what was
 * recycled between the two walks.
 */
package com.template.util.imageloader;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.template.util.BasicConfig;
import com.template.util.R;
import com.template.util.image.ImageConfig;
import com.template.util.image.RecycleImageView;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.util.taskexecutor.YYTaskExecutor.RunnableEx;

import java.util.ArrayList;

/**
 * Note: Android 7.0以前可使用
 * 大图回收
 */
public class BigPicRecycler {
    private static final String TAG = "BigPicRecycler";
    /**
     * Stays null on Android N and above, since init stores it only below N; recycle and recovery
     * calls are skipped while it is null.
     */
    private static IRecycler sRecycler;

    /**
     * Pending delayed recycle tasks, one added per activity stop; each removes itself when it
     * runs, and a resume or destroy of its activity removes it earlier.
     */
    private static final ArrayList<RunnableEx> sRunnables = new ArrayList<>(12);
    /**
     * Volatile so values from updateParams are seen by later lifecycle work; the multiplier scales
     * the recycle size threshold.
     */
    private volatile static boolean sBigImageAutoRecycle = true;
    private volatile static int sBigRecycleSizeMultiplier = 5;

    /**
     * Must be called with the application before any activity stops, or no recycling happens; on
     * Android N or later nothing is registered.
     */
    public static void init(Application application, IRecycler recycler) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sRecycler = recycler;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(final Activity activity) {
                    // Cancels this activity's pending recycle, so returning within five seconds
                    // keeps its images in memory.
                    for (RunnableEx runnable : sRunnables) {
                        if (runnable.getArg() == activity) {
                            YYTaskExecutor.removeRunnableFromMainThread(runnable);
                            sRunnables.remove(runnable);
                            // Leaving the for-each loop right after remove is required, because
                            // advancing the iterator after a structural change would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                    // Runs even when no task was cancelled, since an earlier stop may already have
                    // recycled images.
                    recoveryBigPicIfNeed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(final Activity activity) {
                    // The activity is stored as the task argument, which the resume and destroy
                    // callbacks compare against to find and cancel this task.
                    RunnableEx runnable = new RunnableEx() {
                        @Override
                        public void run() {
                            if (getArg() instanceof Activity) {
                                recycleBigPicIfNeed((Activity) getArg());
                            }
                            // Removes itself once done, so the list holds only tasks still
                            // waiting.
                            sRunnables.remove(this);
                        }
                    };

                    runnable.setArg(activity);
                    sRunnables.add(runnable);
                    YYTaskExecutor.postToMainThread(runnable, 5000L);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Cancels the pending task so it does not walk the views of a destroyed
                    // activity.
                    for (RunnableEx runnable : sRunnables) {
                        if (runnable.getArg() == activity) {
                            YYTaskExecutor.removeRunnableFromMainThread(runnable);
                            sRunnables.remove(runnable);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes effect for walks started afterwards; a larger multiplier means only bigger bitmaps are
     * recycled.
     */
    public static void updateParams(boolean bigImageAutoRecycle, int bigRecycleSizeMultiplier) {
        sBigImageAutoRecycle = bigImageAutoRecycle;
        sBigRecycleSizeMultiplier = bigRecycleSizeMultiplier;
    }

    private static void recycleBigPicIfNeed(Activity activity) {
        // Turning auto recycling off stops new recycling, but images already recycled are still
        // recovered on resume through the decor view tag.
        if (!sBigImageAutoRecycle || activity == null) {
            return;
        }

        if (BasicConfig.getInstance().isDebuggable() && ImageLoader.sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "recycleBigPic activity:" + activity.toString());
        }

        View view = activity.getWindow().getDecorView();
        if (view instanceof ViewGroup) {
            recycleBigPicIfNeed((ViewGroup) view);
            // Marks the decor view after the walk even if no image met the threshold;
            // recoveryBigPicIfNeed reads this mark.
            view.setTag(R.id.yy_bigpic_recycled, true);
        }
    }

    private static void recoveryBigPicIfNeed(Activity activity) {
        if (activity == null) {
            return;
        }

        View view = activity.getWindow().getDecorView();
        if (view instanceof ViewGroup) {
            // A missing tag or a non-Boolean value counts as not recycled.
            boolean previousRecycled = view.getTag(R.id.yy_bigpic_recycled) instanceof Boolean &&
                    (boolean) view.getTag(R.id.yy_bigpic_recycled);
            // Recovery also runs on every resume while auto recycling is on, even without an
            // earlier recycle; the per-view checks then find nothing to restore.
            if (previousRecycled || sBigImageAutoRecycle) {
                if (BasicConfig.getInstance().isDebuggable() && ImageLoader.sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "recovery:" + activity.toString());
                }

                recoveryBigPicIfNeed((ViewGroup) view);
                // Cleared after the walk, so a later resume with no new recycle repeats recovery
                // only if auto recycling is on.
                view.setTag(R.id.yy_bigpic_recycled, false);
            }
        }
    }

    /**
     * Depth-first walk; ViewGroup is tested first so nested containers are descended into, and
     * views that are neither are ignored.
     */
    private static void recycleBigPicIfNeed(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child == null) {
                continue;
            }

            if (child instanceof ViewGroup) {
                recycleBigPicIfNeed((ViewGroup) child);
            } else if (child instanceof ImageView) {
                recycleBigPicIfNeed((ImageView) child);
            }
        }
    }

    private static void recycleBigPicIfNeed(ImageView imageView) {
        // Only RecycleImageView instances are handled; other image views are left as they are.
        if (imageView == null || !(imageView instanceof RecycleImageView)) {
            return;
        }

        RecycleImageView imageView2 = (RecycleImageView) imageView;
        Drawable drawable = imageView2.getImageDrawableInner();
        // GIF drawables are skipped; only static images are measured and recycled.
        if (drawable != null && !(drawable instanceof GifDrawable)) {
            Bitmap bitmap = ImageLoader.getBitmapFromCustomDrawable(drawable);
            // Area of the full-image precision, height times width.
            float maxSize = ImageConfig.fullImageConfig().getImagePrecision().getHeight() *
                    ImageConfig.fullImageConfig().getImagePrecision().getWidth();
            // The base is a tenth of that area, with 960 x 810 = 777600 as the floor: a 720 x 1280
            // precision has area 921600 and gives 92160, while 480 x 800 gives 384000, below the
            // floor, so 77760.
            float minMaxSize = maxSize < 960 * 810 ? 960 * 810 * 0.1f : maxSize * 0.1f;
            // With the default multiplier 5, the 720 x 1280 case needs ImageUtil.getBitmapSize to
            // report at least 460800 before recycling.
            if (ImageUtil.getBitmapSize(bitmap) >= minMaxSize * sBigRecycleSizeMultiplier) {
                // The view is tagged only when the IRecycler reports success, so only those views
                // are considered for recovery.
                if (sRecycler != null && sRecycler.recycle(imageView2)) {
                    imageView2.setTag(R.id.yy_bigpic_recycled, true);
                    MLog.info(TAG, "recycle imageView:" + imageView2.toString());
                }
            }
        }
    }

    /**
     * Same depth-first walk as the recycle side, restoring instead of freeing.
     */
    private static void recoveryBigPicIfNeed(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child == null) {
                continue;
            }

            if (child instanceof ViewGroup) {
                recoveryBigPicIfNeed((ViewGroup) child);
            } else if (child instanceof ImageView) {
                recoveryBigPicIfNeed((ImageView) child);
            }
        }
    }

    private static void recoveryBigPicIfNeed(ImageView imageView) {
        if (imageView == null || !(imageView instanceof RecycleImageView)) {
            return;
        }

        RecycleImageView imageView2 = (RecycleImageView) imageView;
        Drawable drawable = imageView2.getImageDrawableInner();
        // A non-null drawable means the view already shows an image, so it is left alone even if
        // tagged.
        if (drawable == null){
            boolean previousRecycled = imageView2.getTag(R.id.yy_bigpic_recycled) instanceof Boolean &&
                    (boolean) imageView2.getTag(R.id.yy_bigpic_recycled);
            if (previousRecycled) {
                if (sRecycler != null) {
                    sRecycler.recovery(imageView2);
                    // The tag is cleared once recovery is requested, whatever recovery returns.
                    imageView.setTag(R.id.yy_bigpic_recycled, false);
                    MLog.info(TAG, "recovery imageView:" + imageView2.toString());
                }
            }
        }
    }
}
