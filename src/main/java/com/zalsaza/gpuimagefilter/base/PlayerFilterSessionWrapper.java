package com.zalsaza.gpuimagefilter.base;

import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.ParamFactory;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.gpuimagefilter.utils.IdGenerator;

import java.util.List;
import java.util.Map;

/**
 * The filters of one player or export, as the screens handle them: a filter is added by type
 * and gets its settings as a map of op-type keys to values (1 effect path, 2 UI config, 8
 * detection data or timed messages ...), which become one parameter of the filter.
 */
public class PlayerFilterSessionWrapper extends EffectFilterGroup {
    /**
     * The voice change of the effect, which the recorder applies to the sound it records.
     */
    private volatile int mVoiceChangeMode;

    public PlayerFilterSessionWrapper() {
        super(IdGenerator.nextGroupId());
    }

    /**
     * @return the new filter's id, or -1
     */
    public int addFilter(int filterType, String effectId) {
        return addFilterWithDefault(filterType, effectId);
    }

    /**
     * The first call gives the filter its parameter; later calls update that parameter.
     *
     * @return false when the filter is unknown or its type has no parameter class
     */
    public boolean setFilterParams(int filterId, Map<Integer, Object> params) {
        FilterInfo info = getFilterInfo(filterId);
        FilterParam param = info == null ? null : ParamFactory.createParam(info.filterType);
        if (param == null) {
            return false;
        }
        if (params != null) {
            for (Map.Entry<Integer, Object> entry : params.entrySet()) {
                param.updateWithConf(entry);
            }
        }
        List<FilterParam> current = getFilterParams(filterId);
        if (current == null || current.isEmpty()) {
            return addParameter(filterId, param) != -1;
        }
        param.mParameterID = current.get(0).mParameterID;
        return updateParameter(filterId, param.mParameterID, param);
    }

    /**
     * Calls back once the filter is in the session and can take parameters (at once, since
     * adding is synchronous); a filter that is not in the session is never ready.
     */
    public void prepareFilter(int filterId, FilterPreparedCallback callback) {
        if (getFilterInfo(filterId) != null) {
            callback.onPrepared();
        }
    }

    public void setVoiceChangeMode(int voiceChangeMode) {
        mVoiceChangeMode = voiceChangeMode;
    }

    public boolean removeFilter(int filterId) {
        return mSessionID != -1 && AudioPlayer.getInstance().removeFilter(filterId, mSessionID);
    }

    public void clearFilters() {
        if (mSessionID != -1) {
            AudioPlayer.getInstance().clearFilters(mSessionID);
        }
    }

    /**
     * Adds the filters of a filter config to the session, keeping their order and ids.
     */
    public List<Integer> setFilterJson(String filterConfig) {
        return processFilters(filterConfig, false);
    }
}
