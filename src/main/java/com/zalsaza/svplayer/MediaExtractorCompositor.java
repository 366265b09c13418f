package com.zalsaza.svplayer;

import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays several clips, each with its own extractor, as one stream of the compositor's kind
 * (video or audio): clips follow each other in the order they were added, each played over
 * its time range (µs, the whole clip by default), and sample times run on over the joint
 * timeline. The listener hears when a clip is added and when reading moves to the next clip.
 */
public class MediaExtractorCompositor extends MediaExtractor {
    private final LinkedHashMap<String, MediaExtractor> mExtractors = new LinkedHashMap<>();
    private final LinkedHashMap<String, MediaFormat> mFormats = new LinkedHashMap<>();
    private final LinkedHashMap<String, Long> mPhysicDurations = new LinkedHashMap<>();
    private LinkedHashMap<String, TimeRange> mTimeRanges = new LinkedHashMap<>();
    private MediaExtractorCompositorListener mListener;
    private String mCurrentKey;
    private int mChangedType = 0;
    private ArrayList<RectF> mClipRects;
    private Point mClipSize;

    public MediaExtractorCompositor(int type) {
        super(type);
    }

    public void setListener(MediaExtractorCompositorListener listener) {
        mListener = listener;
    }

    public boolean contain(String key) {
        return mExtractors.containsKey(key);
    }

    /**
     * Selects the extractor's first track of this compositor's kind and appends the clip.
     */
    public void addCompositorExtractor(String key, MediaExtractor extractor) {
        String prefix = mType == TYPE_AUDIO ? "audio/" : "video/";
        MediaFormat format = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                extractor.selectTrack(i);
                format = trackFormat;
                break;
            }
        }
        long duration = format != null && format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        mExtractors.put(key, extractor);
        mFormats.put(key, format);
        mPhysicDurations.put(key, duration);
        mTimeRanges.put(key, new TimeRange(0, duration));
        if (mCurrentKey == null) {
            mCurrentKey = key;
        }
        if (mListener != null) {
            mListener.onExtractorAdd(key, extractor, format);
        }
    }

    public String getCurrentKey() {
        return mCurrentKey;
    }

    /**
     * The clip after the current one, or null after the last.
     */
    public String getNextKey() {
        boolean found = false;
        for (String key : mExtractors.keySet()) {
            if (found) {
                return key;
            }
            found = key.equals(mCurrentKey);
        }
        return null;
    }

    /**
     * Reads from this clip on, from the start of its range.
     */
    public void makeCurrent(String key) {
        if (!mExtractors.containsKey(key)) {
            return;
        }
        mCurrentKey = key;
        mExtractors.get(key).seekTo(mTimeRanges.get(key).mStartDts, android.media.MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    public MediaFormat getFormat(String key) {
        return key == null ? null : mFormats.get(key);
    }

    public ArrayList<MediaFormat> getFormats() {
        ArrayList<MediaFormat> formats = new ArrayList<>();
        for (MediaFormat format : mFormats.values()) {
            if (format != null) {
                formats.add(format);
            }
        }
        return formats;
    }

    /**
     * Length of the clip's time range, µs.
     */
    public long getDuration(String key) {
        TimeRange range = mTimeRanges.get(key);
        return range == null ? 0 : range.mEndDts - range.mStartDts;
    }

    /**
     * Length of the clip's stream, µs.
     */
    public long getPhysicDuration(String key) {
        Long duration = mPhysicDurations.get(key);
        return duration == null ? 0 : duration;
    }

    public TimeRange getTimeRange(String key) {
        return mTimeRanges.get(key);
    }

    public void setTimeRange(String key, TimeRange range) {
        if (mExtractors.containsKey(key) && range != null) {
            mTimeRanges.put(key, range);
        }
    }

    public LinkedHashMap<String, TimeRange> getTimeRanges() {
        return mTimeRanges;
    }

    public void updateClipRects(ArrayList<RectF> rects) {
        mClipRects = rects;
    }

    public void updateClipSize(Point size) {
        mClipSize = size;
    }

    private long offsetOf(String key) {
        long offset = 0;
        for (Map.Entry<String, TimeRange> entry : mTimeRanges.entrySet()) {
            if (entry.getKey().equals(key)) {
                break;
            }
            offset += entry.getValue().mEndDts - entry.getValue().mStartDts;
        }
        return offset;
    }

    @Override
    public int getTrackCount() {
        return mCurrentKey == null ? 0 : 1;
    }

    @Override
    public MediaFormat getTrackFormat(int index) {
        return getFormat(mCurrentKey);
    }

    @Override
    public void selectTrack(int index) {
        // each clip's track was selected when it was added
    }

    @Override
    public void setDataSource(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor(TYPE_ALL);
        extractor.setDataSource(path);
        addCompositorExtractor(path, extractor);
    }

    @Override
    public int readSampleData(ByteBuffer buffer, int offset) {
        MediaExtractor current = mCurrentKey == null ? null : mExtractors.get(mCurrentKey);
        return current == null ? -1 : current.readSampleData(buffer, offset);
    }

    /**
     * Time of the current sample on the joint timeline, or -1 after the last clip.
     */
    @Override
    public long getSampleTime() {
        MediaExtractor current = mCurrentKey == null ? null : mExtractors.get(mCurrentKey);
        if (current == null) {
            return -1;
        }
        long time = current.getSampleTime();
        TimeRange range = mTimeRanges.get(mCurrentKey);
        if (time < 0 || time > range.mEndDts) {
            return -1;
        }
        return offsetOf(mCurrentKey) + Math.max(0, time - range.mStartDts);
    }

    /**
     * Moves on one sample; past the end of the current clip's range reading goes on with the
     * next clip, which the listener hears of.
     */
    @Override
    public boolean advance() {
        MediaExtractor current = mCurrentKey == null ? null : mExtractors.get(mCurrentKey);
        if (current == null) {
            return false;
        }
        boolean more = current.advance();
        long time = current.getSampleTime();
        if (more && time >= 0 && time <= mTimeRanges.get(mCurrentKey).mEndDts) {
            return true;
        }
        String nextKey = getNextKey();
        if (nextKey == null) {
            return false;
        }
        MediaFormat formatCurrent = getFormat(mCurrentKey);
        makeCurrent(nextKey);
        MediaFormat formatToSwitch = getFormat(nextKey);
        String mimeCurrent = formatCurrent == null ? null : formatCurrent.getString(MediaFormat.KEY_MIME);
        String mimeNext = formatToSwitch == null ? null : formatToSwitch.getString(MediaFormat.KEY_MIME);
        mChangedType = mimeCurrent != null && mimeCurrent.equals(mimeNext) ? 1 : 2;
        if (mListener != null) {
            String afterKey = getNextKey();
            mListener.onExtractorChanged(formatCurrent, formatToSwitch, getFormat(afterKey),
                    afterKey == null ? null : mExtractors.get(afterKey), true);
        }
        return true;
    }

    /**
     * Reports a change of clip once, on the first read after it.
     */
    @Override
    public int videoChangedType() {
        int changed = mChangedType;
        mChangedType = 0;
        return changed;
    }

    /**
     * Seeks on the joint timeline: to the clip holding that time and into its range.
     */
    @Override
    public void seekTo(long timeUs, int mode) {
        long offset = 0;
        for (Map.Entry<String, TimeRange> entry : mTimeRanges.entrySet()) {
            long length = entry.getValue().mEndDts - entry.getValue().mStartDts;
            if (timeUs < offset + length || entry.getKey().equals(lastKey())) {
                mCurrentKey = entry.getKey();
                mExtractors.get(mCurrentKey).seekTo(entry.getValue().mStartDts + Math.max(0, timeUs - offset), mode);
                return;
            }
            offset += length;
        }
    }

    private String lastKey() {
        String last = null;
        for (String key : mExtractors.keySet()) {
            last = key;
        }
        return last;
    }

    @Override
    public void release() {
        for (MediaExtractor extractor : mExtractors.values()) {
            extractor.release();
        }
        mExtractors.clear();
        mFormats.clear();
        mPhysicDurations.clear();
        mTimeRanges = new LinkedHashMap<>();
        mCurrentKey = null;
        super.release();
    }
}
