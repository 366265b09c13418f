/*
 * Carries a video width and height on top of the base parameters. assign copies them, and JSON
 * stores them under key_VideoWidth and key_VideoHeight.
 */
package com.zalsaza.gpuimagefilter.param;

import java.util.Map;

import com.zalsaza.toolbox.log.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSizeFilterParameter extends FilterParam {

    /**
     * Both stay 0 until assign or unmarshall sets them, because updateWithConf here only forwards
     * to the base class.
     */
    public int width;
    public int height;

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        super.updateWithConf(entry);
        int key = entry.getKey();
        switch (key) {

        }
    }

    @Override
	public void assign(FilterParam filterParam) {
		super.assign(filterParam);
        VideoSizeFilterParameter param = (VideoSizeFilterParameter) filterParam;
        width = param.width;
        height = param.height;
	}

	@Override
    public void marshall(JSONObject j) {
        try {
            super.marshall(j);
            j.put("key_VideoWidth", width);
            j.put("key_VideoHeight", height);
        } catch (Exception e) {
            Logger.error(this, "[exception] PressedMaskVideoFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Both keys are required. If height is missing, JSONException is thrown after the base fields
     * and width have already been updated.
     */
    @Override
    public void unmarshall(JSONObject j) throws JSONException {
        super.unmarshall(j);
        width   = j.getInt("key_VideoWidth");
        height  = j.getInt("key_VideoHeight");
    }
}
