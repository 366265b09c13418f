/*
 * Builds the thumbnail strip under the trim slider. The constructor fixes the frame count from the
 * duration, getItem maps each position to an evenly spaced timestamp, and getView sizes an
 * ImageView to an equal share of the screen width and 60dp of height. getView then fetches that
 * frame from FrameExtractor within the same call.
 */
package com.template.util.videocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.template.util.DensityUtils;
import com.template.util.videocropper.media.FrameExtractor;

/**
 * The thumbnails under the trim slider: one frame per second of video, at most 10.
 */
class VideoTrimAdapter extends BaseAdapter {

    private static final int MAX_FRAMES = 10;

    private final Context mContext;
    private final int mDurationMs;
    private final FrameExtractor mFrameExtractor;
    private final int mCount;

    VideoTrimAdapter(Context context, int durationMs, FrameExtractor frameExtractor) {
        mContext = context;
        mDurationMs = durationMs;
        mFrameExtractor = frameExtractor;
        // The count is clamped to 1..10. For example, 4500 ms gives 4 frames, 25000 ms gives 10,
        // and 800 ms gives 0, which is raised to 1. getItem and getView divide by mCount, so it
        // can never be zero.
        mCount = Math.max(1, Math.min(MAX_FRAMES, durationMs / 1000));
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // The long cast keeps duration times position from overflowing int. For example, 25000 ms
        // with 10 frames puts position 3 at 7500 ms. The value is boxed as a Long, and getView
        // casts it back.
        return (long) mDurationMs * position / mCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each thumbnail gets an equal slice of the screen width, so the whole strip spans one
        // screen; for example, 1080px over 10 frames gives 108px.
        int width = DensityUtils.getWidthPx() / mCount;
        int height = DensityUtils.dip2px(mContext, 60);
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap frame = mFrameExtractor.getFrameAt((Long) getItem(position), width, height);
        // The frame is null when the extractor could not read the video, and a null bitmap clears
        // whatever a reused view showed before.
        view.setImageBitmap(frame);
        return view;
    }
}
