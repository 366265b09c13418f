/*
 * Describes a word sticker image placed at an integer origin for a span between a start time and
 * an end time. marshall, unmarshall and assign each move the same five fields on top of the base
 * parameters.
 */
package com.zalsaza.gpuimagefilter.param;

import com.zalsaza.toolbox.log.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class WordStickerFilterParameter extends FilterParam {

    public String mImagePath;
    public int originX;
    public int originY;
    /**
     * Written and read as JSON doubles, so fractional times survive a round trip.
     */
    public double mStartTime;
    public double endTime;


    @Override
    public void marshall(JSONObject j) {
        try {
            super.marshall(j);
            j.put("key_wordsticker_effectpath", mImagePath);
            j.put("key_wordsticker_originx", originX);
            j.put("key_wordsticker_originy", originY);
            j.put("key_wordsticker_starttime", mStartTime);
            j.put("key_wordsticker_endtime", endTime);
        } catch (JSONException e) {
            Logger.error(this, "[exception] TimeRangeEffectFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * All five keys are required. A missing key throws JSONException, and the fields read before
     * it have already been overwritten.
     */
    @Override
    public void unmarshall(JSONObject j) throws JSONException {
        super.unmarshall(j);
        mImagePath = j.getString("key_wordsticker_effectpath");
        originX = j.getInt("key_wordsticker_originx");
        originY = j.getInt("key_wordsticker_originy");
        mStartTime = j.getDouble("key_wordsticker_starttime");
        endTime = j.getDouble("key_wordsticker_endtime");
    }

    @Override
    public void assign(FilterParam filterParam) {
        super.assign(filterParam);
        WordStickerFilterParameter param = (WordStickerFilterParameter) filterParam;
        mImagePath = param.mImagePath;
        originX = param.originX;
        originY = param.originY;
        mStartTime = param.mStartTime;
        endTime = param.endTime;
    }
}
