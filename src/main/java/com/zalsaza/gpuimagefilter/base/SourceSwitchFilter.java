/*
 * Passes every sample straight downstream while setting up a message exchange with a source
 * handler supplied through its SourceCompositorParameter. applyParam takes the handler, the
 * current path and the path list from the parameters, then locates the current path's index in the
 * list. ensureSourceReady runs on each sample and keeps re-reading parameters until connected,
 * then sends its own callback handler to the source as message 2. Replies reach handleMessage:
 * message 0 delivers time ranges, and message 3 marks the connection and returns the path list as
 * message 1.
 */
package com.zalsaza.gpuimagefilter.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.SourceCompositorParameter;
import com.zalsaza.gpuimagefilter.utils.FilterUtils;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.toolbox.gles.utils.GlUtil;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SourceSwitchFilter extends BaseFilter {
    /**
     * Holds the same list object as the parameter's mVideoPaths, so clearing it in destroy also
     * empties that parameter's list.
     */
    public ArrayList<String> mVideoPaths = null;
    protected String mCurVideoPath = null;
    protected int mCurVideoIndex = -1;
    private Handler mSourceHandler = null;
    protected LinkedHashMap<String, TimeRange> mTimeRanges = null;

    protected Handler mCallbackHandler = null;
    /**
     * Set either when the parameters first carry time ranges or when the source replies with
     * message 3. It gates sendVideoPaths.
     */
    protected boolean mConnected = false;

    @Override
    public void init(Context context, int width, int height, boolean useTextureID, int maxTextureSize) {
        super.init(context, width, height, useTextureID, maxTextureSize);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void destroy() {
        GlUtil.checkGlError("destroy start");
        super.destroy();
        GlUtil.checkGlError("destroy end");
        if (mCallbackHandler != null) {
            // Passing null removes all pending callbacks and messages, so nothing queued runs
            // after destroy.
            mCallbackHandler.removeCallbacksAndMessages(null);
            mCallbackHandler = null;
        }
        if (mSourceHandler != null) {
            mSourceHandler.removeCallbacksAndMessages(null);
            mSourceHandler = null;
        }
        mCurVideoIndex = -1;
        if (mVideoPaths != null) {
            mVideoPaths.clear();
            mVideoPaths = null;
        }
        if (mTimeRanges != null) {
            mTimeRanges.clear();
            mTimeRanges = null;
        }
    }

    @Override
    protected void updateParams() {
        for (Map.Entry<Integer, FilterParam> entry : mFilterInfo.params.entrySet()) {
            // Every parameter is cast to SourceCompositorParameter, and any other parameter type
            // throws ClassCastException here.
            applyParam((SourceCompositorParameter) entry.getValue());
        }
    }

    protected void applyParam(SourceCompositorParameter param) {
        if (param == null) {
            return;
        }
        mOPType = param.mOPType;
        if (param.getHandler() != null) {
            mSourceHandler = param.getHandler();
            // The handler is taken once and cleared on the parameter, so later passes keep the
            // stored handler.
            param.setHandler(null);
        }

        if (param.getFilePath() != null) {
            mCurVideoPath = param.getFilePath();
        }
        if (param.mVideoPaths != null) {
            mVideoPaths = param.mVideoPaths;
        }
        if (mVideoPaths != null && mCurVideoPath != null) {
            int count = 0;
            // shortname keeps the leading slash: "/a/b/clip.mp4" gives "/clip.mp4", which matches
            // "x/clip.mp4" but not "x/myclip.mp4".
            String shortname = mCurVideoPath.substring(mCurVideoPath.lastIndexOf("/"));
            for (String pc : mVideoPaths) {
                // The loop does not break, so the last match wins: ["/x/clip.mp4", "/y/clip.mp4"]
                // gives index 1.
                if (pc.endsWith(shortname)) {
                    mCurVideoIndex = count;
                }
                count++;
            }
        }

    }

    private void sendVideoPaths() {
        if ((getSourceHandler() != null) && (mVideoPaths != null) && (!mVideoPaths.isEmpty()) && mConnected) {
            Bundle bundle = new Bundle();
            fillBundle(bundle);
            getSourceHandler().sendMessage(getSourceHandler().obtainMessage(1, bundle));
        }
    }

    /**
     * Subclasses can add entries; the base bundle holds only the path list under "VIDEO_PATHS".
     */
    protected void fillBundle(Bundle bundle) {
        bundle.putStringArrayList("VIDEO_PATHS", mVideoPaths);
    }

    @Override
    public boolean processMediaSample(YYMediaSample sample, Object refObj) {
        // Setup runs before delivery, and both branches deliver and return true, so every sample
        // passes through.
        ensureSourceReady();
        if ((mVideoPaths != null) && (getSourceHandler() != null)) {
            deliverToDownStream(sample);
            return true;
        }
        deliverToDownStream(sample);
        return true;
    }

    protected void ensureSourceReady() {
        if ((getSourceHandler() == null) || (!mConnected)) {
            Logger.info("SwitchSource", "SourceCompositorFilter processMediaSample mSourceHandler " + getSourceHandler() + " mCurVideoIndex " + mCurVideoIndex + " mCurVideoPath " + mCurVideoPath);
            updateParams();
            for (Map.Entry<Integer, FilterParam> entry : mFilterInfo.params.entrySet()) {
                SourceCompositorParameter param = (SourceCompositorParameter) entry.getValue();
                // The first parameter with time ranges, seen while mTimeRanges is null, marks the
                // filter connected and returns early, so the callback handler is created on a
                // later sample.
                if ((!mConnected) && (param.mTimeRanges != null) && (mTimeRanges == null)) {
                    setTimeRanges(param.mTimeRanges);
                    mConnected = true;
                    return;
                }
            }
        }
        if ((mCallbackHandler == null) && (getSourceHandler() != null)) {
            // Handler without an explicit Looper binds to the calling thread's Looper and throws
            // if that thread has none.
            mCallbackHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    return SourceSwitchFilter.this.handleMessage(msg);
                }
            });
            // Message 2 carries the callback handler so the source can reply with messages 0 and
            // 3.
            getSourceHandler().sendMessage(getSourceHandler().obtainMessage(2, mCallbackHandler));
        }
    }

    protected boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            LinkedHashMap<String, TimeRange> map = (LinkedHashMap<String, TimeRange>) msg.obj;
            setTimeRanges(map);
            // The incoming map is emptied after its ranges have passed through shiftTimeRanges.
            map.clear();
        } else if (msg.what == 3) {
            mConnected = true;
            sendVideoPaths();
        }
        // Returning false lets the Handler fall through to its own handleMessage.
        return false;
    }

    protected void setTimeRanges(LinkedHashMap<String, TimeRange> orignalRanges) {
        LinkedHashMap<String, TimeRange> ranges = FilterUtils.shiftTimeRanges(orignalRanges);
        mTimeRanges = ranges;
        // Parameters are re-applied once the shifted ranges are stored.
        updateParams();
    }

    /**
     * Every internal read of the handler goes through this public method rather than the field.
     */
    public Handler getSourceHandler() {
        return mSourceHandler;
    }
}
