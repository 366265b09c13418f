/*
 * Holds settings for a decoded-video filter: an effect path, a list of video entries parsed from
 * JSON, and a pending seek time. Keyed config entries set these fields, assign copies them from
 * another instance, and marshall and unmarshall save them to and load them from a JSONObject. The
 * raw JSON string is kept next to the parsed list so marshall can write it back unchanged.
 */
package com.zalsaza.gpuimagefilter.param;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsaza.toolbox.log.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class DecodedVideoFilterParameter extends FilterParam
{
    public String mEffectPath = null;
    private String mVideoInfoJson;
    public List<VideoInfo> mVideoInfoList;
    public boolean mIsSeek = false;

    /**
     * Set only by key 32 along with mIsSeek; marshall writes neither field, so they do not survive
     * a save and reload.
     */
    public long mSeekToTime =0;

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> confEntry) {
        super.updateWithConf(confEntry);
        switch(confEntry.getKey()) {
            // effect path
            case 1:
                mEffectPath = (String)confEntry.getValue();
                break;
            // video info list as JSON
            case 64:
                mVideoInfoJson = (String)confEntry.getValue();
                Type listType = new TypeToken<List<VideoInfo>>()
                {
                }.getType();
                mVideoInfoList =  new Gson().
                    fromJson(mVideoInfoJson, listType);
                break;
            // seek time
            case 32:
                mIsSeek = true;
                // The value must be a boxed Long; an Integer here throws ClassCastException.
                mSeekToTime = (Long) confEntry.getValue();
                break;
            default:
                break;
        }
    }

    @Override
    public void assign(FilterParam param){
        super.assign(param);
        // Throws ClassCastException when param is any other FilterParam subclass.
        DecodedVideoFilterParameter pressparam = (DecodedVideoFilterParameter)param;
        mVideoInfoJson = pressparam.mVideoInfoJson;
        mEffectPath = pressparam.mEffectPath;
        // Copies the reference, so both instances share one list.
        mVideoInfoList = pressparam.mVideoInfoList;
        mIsSeek = pressparam.mIsSeek;
        mSeekToTime = pressparam.mSeekToTime;
    }

    @Override
    public void marshall(JSONObject js) {
        try {
            super.marshall(js);
            js.put("key_decodedvideo_effectpath", mEffectPath);
            if(mVideoInfoJson != null) {
                js.put("key_decodedvideo_info", mVideoInfoJson);
            }
        }catch (Exception e) {
            Logger.error(this,"[exception] PressedDecodedVideoFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject js) throws JSONException {
        super.unmarshall(js);
        // Throws JSONException when the key is absent, as after marshall with a null mEffectPath,
        // since put with null removes the key.
        mEffectPath = js.getString("key_decodedvideo_effectpath");
        // isNull also covers a missing key; the old JSON and list then stay as they were.
        if(!js.isNull("key_decodedvideo_info")){
            mVideoInfoJson = js.getString("key_decodedvideo_info");
            Type listType = new TypeToken<List<VideoInfo>>()
            {
            }.getType();
            mVideoInfoList =  new Gson().
                fromJson(mVideoInfoJson, listType);
        }
    }

    public static class VideoInfo
    {
        public boolean loop = false;
        public long startTime;
        public String videoPath;
    }
}
