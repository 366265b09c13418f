/*
 * Holds a video segment's start time in milliseconds and its file path. These are filled from
 * integer-keyed config entries, copied between instances and round-tripped through JSON under two
 * fixed keys. Base FilterParam handling runs first in every path.
 */
package com.zalsaza.gpuimagefilter.param;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalsaza.toolbox.log.Logger;

public class SegmentVideoParameter extends FilterParam{
    public long mStartPtsMs;
    public String mVideoPath;

    public SegmentVideoParameter() {
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> etr) {
        super.updateWithConf(etr);
        // Keys other than 32 and 128 only affect the base state already applied by the super call
        // above.
        int key = etr.getKey();
        switch (key) {
            case 32:
                // the value arrives as an Integer
                mStartPtsMs = (int) etr.getValue();
                break;
            case 128:
                mVideoPath = (String) etr.getValue();
                break;
        }
    }

    @Override
    public void assign(FilterParam param) {
        super.assign(param);
        // This cast throws ClassCastException unless param is a SegmentVideoParameter or a
        // subclass of it.
        SegmentVideoParameter p = (SegmentVideoParameter) param;
        this.mStartPtsMs = p.mStartPtsMs;
        this.mVideoPath = p.mVideoPath;
    }

    @Override
    public void marshall(JSONObject root) {
        try {
            super.marshall(root);
            root.put("key_SegmentStartPts", mStartPtsMs);
            root.put("key_SegmentVideoPath", mVideoPath);
        } catch (Exception exception) {
            Logger.error(this, "[exception] PressedMaskVideoFilterParameter.marshall: " + exception.toString());
            exception.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject root) throws JSONException {
        super.unmarshall(root);
        // getLong and getString throw JSONException when a key is absent, so both keys must be
        // present on load.
        mStartPtsMs = root.getLong("key_SegmentStartPts");
        mVideoPath = root.getString("key_SegmentVideoPath");
    }
}
