/*
 * Describes a multi-source video composition. A JSON string listing the videos is parsed into
 * paths, clip rectangles and an output size, and is held alongside a file path, time ranges and an
 * Android Handler. Config key 32 and unmarshall both pass that string through parseVideoInfo, so
 * the derived fields follow it. JSON output carries only the source string and the time-range
 * string, and the derived fields are rebuilt by parsing on load. The handler is read and written
 * under the instance lock.
 */
package com.zalsaza.gpuimagefilter.param;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;

import com.zalsaza.gpuimagefilter.utils.FilterUtils;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.toolbox.log.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceCompositorParameter extends FilterParam {

    //CompositorSourceJson
    public String mVideoInfoJson;
    public ArrayList<String> mVideoPaths = new ArrayList<String>();
    public ArrayList<RectF> mClipRects = null;
    public String timeRangesJson=null;

    protected Handler   mHandler =null;
    protected String filePath=null;
    /**
     * timeRanges*/
    public LinkedHashMap<String,TimeRange> mTimeRanges = null;
    public Point mClipSize = null;

    public SourceCompositorParameter() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> etr) {
        int key = etr.getKey();
        // Keys 32, 64 and 128 are consumed here without reaching the base class. Key 1 and every
        // other key go to FilterParam.
        switch (key) {
            case 1:
                super.updateWithConf(etr);
                break;
            case 32:
                    mVideoInfoJson = (String) etr.getValue();
                    // Parsing right after storing keeps the paths, clip rects and size in step
                    // with the latest JSON. Each call replaces all three.
                    parseVideoInfo(mVideoInfoJson);
                break;
            case 64:
                this.setHandler((Handler)etr.getValue());
                break;
            case 128:
                this.setFilePath((String) etr.getValue());
                break;
            default:
                super.updateWithConf(etr);
                break;
        }
    }

    @Override
    public void assign(FilterParam param) {
        super.assign(param);
        SourceCompositorParameter p = (SourceCompositorParameter) param;
        this.mVideoInfoJson = p.mVideoInfoJson;
        this.timeRangesJson = p.timeRangesJson;
        // Paths, clip size and time ranges are shared by reference, so a later change through
        // either instance shows in both.
        this.mVideoPaths = p.mVideoPaths;
        // clip rects and handler move over to this instance
        this.mClipRects = p.mClipRects;
        p.mClipRects  = null;
        this.mClipSize = p.mClipSize;
        this.setHandler(p.getHandler());
        p.setHandler(null);
        this.setFilePath(p.getFilePath());
        this.mTimeRanges = p.mTimeRanges;
    }

    @Override
    public void marshall(JSONObject root) {
        try {
            super.marshall(root);
            root.put("key_CompositorSourceJson", mVideoInfoJson);
            if (timeRangesJson != null) {
                root.put("key_TimeRangesJson", timeRangesJson);
            }
        } catch (Exception exception) {
            Logger.error(this, "[exception] SourceCompositorFilterParameter.marshall: " + exception.toString());
            exception.printStackTrace();
        }
    }

    protected void parseVideoInfo(String videoInfoJson) {
        this.mVideoPaths = FilterUtils.parseVideoList(videoInfoJson);
        this.mClipRects = FilterUtils.parseClipRects(videoInfoJson);
        this.mClipSize = FilterUtils.parseOutSize(videoInfoJson);
    }

    @Override
    public void unmarshall(JSONObject root) throws JSONException {
        super.unmarshall(root);
        // A missing key gives null, and then the previously parsed paths, rects and size are left
        // unchanged.
        mVideoInfoJson = root.optString("key_CompositorSourceJson", null);
        if (mVideoInfoJson != null) {
            parseVideoInfo(mVideoInfoJson);
        }
        timeRangesJson = root.optString("key_TimeRangesJson", null);
    }

    /**
     * Locking on this pairs with setHandler, so a handler set on one thread is seen by a reader on
     * another.
     */
    public Handler getHandler() {
        synchronized (this){
            return mHandler;
        }
    }

    public void setHandler(Handler mHandler) {
        synchronized (this) {
            this.mHandler = mHandler;
        }
    }
}
