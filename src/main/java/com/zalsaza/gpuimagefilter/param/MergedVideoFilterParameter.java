/*
 * Carries an effect path and a list of videos, each with a path and a start time. The list arrives
 * as a JSON array string, either through updateWithConf key 64 or from key_decodedvideo_info in
 * unmarshall, and Gson parses it. The raw string is kept so that marshall can write it back
 * unchanged.
 */
package com.zalsaza.gpuimagefilter.param;

import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsaza.toolbox.log.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class MergedVideoFilterParameter extends FilterParam {

    public String               mEffectPath = null ;
    /**
     * Parsed form of mVideoInfoJson. Both fields are set together at each place that assigns them.
     */
    public List<VideoInfo>      mVideoInfoList;
    private String              mVideoInfoJson;
    @Override
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        super.updateWithConf(entry);
        int key = entry.getKey();
        switch (key) {
            // effect path
            case 1:
                String effectPath = (String)entry.getValue();
                mEffectPath = effectPath;
                break;
            // JSON array of video infos
            case 64:
                // For example, the string [{"videoPath":"a.mp4","startTime":500}] yields one
                // VideoInfo with startTime 500, because Gson matches JSON names to field names.
                mVideoInfoJson = (String)entry.getValue();
                Gson gson = new Gson();
                mVideoInfoList = gson.fromJson(mVideoInfoJson, new TypeToken<List<VideoInfo>>(){}.getType());
                break;
        }
    }

    /**
     * Copies the list reference, so both instances share one list object.
     */
    @Override
	public void assign(FilterParam filterParam) {
		super.assign(filterParam);
        MergedVideoFilterParameter param = (MergedVideoFilterParameter) filterParam;
        mEffectPath = param.mEffectPath;
        mVideoInfoJson = param.mVideoInfoJson;
        mVideoInfoList = param.mVideoInfoList;
	}

	@Override
    public void marshall(JSONObject j) {
        try {
            super.marshall(j);
            j.put("key_mergedvideo_effectpath", mEffectPath);
            if( mVideoInfoJson != null ) {
                j.put("key_decodedvideo_info", mVideoInfoJson);
            }

        } catch (Exception e) {
            Logger.error(this, "[exception] PressedMergedVideoFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject j) throws JSONException {
        super.unmarshall(j);
        mEffectPath = j.getString("key_mergedvideo_effectpath");
        // isNull is true for an absent key or a JSON null. In either case both video info fields
        // keep their previous values.
        if(!j.isNull("key_decodedvideo_info") ) {
            mVideoInfoJson = j.getString("key_decodedvideo_info");
            Gson gson = new Gson();
            mVideoInfoList = gson.fromJson(mVideoInfoJson, new TypeToken<List<VideoInfo>>(){}.getType());
        }
    }

    public static class VideoInfo {
        public String        videoPath;
        public long          startTime;
    }

}
