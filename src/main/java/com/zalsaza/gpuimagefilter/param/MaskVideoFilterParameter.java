/*
 * Holds a mask video effect path, a seek time offset and a prepared callback on top of the base
 * parameters. Values arrive from updateWithConf by integer key or from JSON in unmarshall, and
 * marshall writes the path and offset back. The callback is carried only by assign, so it is not
 * part of the JSON form.
 */
package com.zalsaza.gpuimagefilter.param;

import java.util.Map;

import com.zalsaza.gpuimagefilter.base.MaskVideoFilter;
import com.zalsaza.toolbox.log.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class MaskVideoFilterParameter extends FilterParam {
    public String mEffectPath = null;
    public int seekTimeOffset = 0;
    public MaskVideoFilter.PreparedCallback effectSource = null;

    /**
     * The base class handles the entry first. Key 1 sets the path, key 64 sets the offset, and any
     * other key leaves these fields alone. A value of the wrong type makes the cast throw
     * ClassCastException.
     */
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
            // seek time offset
            case 64:
                seekTimeOffset = (Integer)entry.getValue();
                break;
        }
    }

    @Override
	public void assign(FilterParam filterParam) {
		super.assign(filterParam);
        MaskVideoFilterParameter param = (MaskVideoFilterParameter) filterParam;
        mEffectPath = param.mEffectPath;
        seekTimeOffset = param.seekTimeOffset;
        effectSource = param.effectSource;
	}

	@Override
    public void marshall(JSONObject j) {
        try {
            super.marshall(j);
            j.put("key_maskvideo_effectpath", mEffectPath);
            j.put("key_seekTimeOffset",seekTimeOffset);
        } catch (Exception e) {
            Logger.error(this, "[exception] PressedMaskVideoFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * If key_seekTimeOffset is absent, the offset is reset to 0 instead of keeping its current
     * value. A missing path key throws JSONException.
     */
    @Override
    public void unmarshall(JSONObject j) throws JSONException {
        super.unmarshall(j);
        mEffectPath = j.getString("key_maskvideo_effectpath");
        if( j.has("key_seekTimeOffset") ) {
            seekTimeOffset = j.getInt("key_seekTimeOffset");
        } else {
            seekTimeOffset = 0;
        }
    }
}
