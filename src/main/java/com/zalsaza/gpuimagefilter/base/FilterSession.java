/*
 * Routes filter events from the AudioPlayer singleton to one listener per filter type for a single
 * session. The constructor registers the session with AudioPlayer as both listener and chain, and
 * destroy undoes both after clearing every listener. addFilter fills a lazily created map keyed by
 * filter type. Each callback finds its listener either by the event's filter type or, for id-based
 * events, by scanning the listeners' FilterInfo ids, and forwards the event; events with no
 * matching listener are dropped, and several callbacks do nothing.
 */
package com.zalsaza.gpuimagefilter.base;

import android.os.Looper;

import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.utils.FilterDiff;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.gpuimagefilter.utils.ParamVisitor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用来监听当前需要处理的filter 以及filter参数变换
 */
public class FilterSession extends ParamVisitor implements AudioPlayer.FilterCallback {
    /**
     * Keyed by filter type and null until the first addFilter, so every reader checks for null
     * before use.
     */
    HashMap<Integer, FilterListener> mFilters = null;

    /**
     * destroy skips unregistering while this still holds -1.
     */
    int mSessionID = -1;
    public interface FilterListener
    {
        void onAdd(FilterInfo filterInfo);
        FilterInfo getFilterInfo();
        void onRemove(Integer filterId);

        void onFilterConfUpdate(Integer confId, Object filterInfo, FilterParam lastParam);
        void onModify(FilterInfo newFilterInfo);
        void clear();
    }

    @Override
    public void onParamChanged(int filterType, Integer param, Object value, FilterParam lastParam) {
        if((mFilters == null) || (mFilters.get(filterType)==null)) {
            return;
        }
        mFilters.get(filterType).onFilterConfUpdate(param, value, lastParam);
    }
    public FilterSession(Looper thisLooper, Integer sessionID)  {
        // The session is registered as listener and chain before mSessionID is set; destroy later
        // uses that id to undo both registrations.
        AudioPlayer.getInstance().addListener(this, thisLooper, sessionID);
        AudioPlayer.getInstance().registerChain(sessionID,this);
        mSessionID = sessionID;
    }

    public void destroy() {
        // mSessionID is not reset here, so a second destroy call repeats removeListener and
        // unregisterChain.
        if(mSessionID != -1) {
            if(mFilters != null) {
                for (FilterListener listener : mFilters.values()) {
                    listener.clear();
                }
                mFilters.clear();
            }
            AudioPlayer.getInstance().removeListener(this,mSessionID);
            AudioPlayer.getInstance().unregisterChain(mSessionID);
        }
    }

    public void addFilter(Integer filterType, FilterListener listener) {
        if(mFilters == null) {
            mFilters = new HashMap<>();
        }
        // put replaces any listener already stored for the type, and the replaced listener does
        // not receive clear().
        mFilters.put(filterType, listener);
    }
    @Override
    public void onFilterUpdated(FilterInfo filterInfo, long sessionId, boolean comesFromGPU) {
        if(mFilters == null) return;
        if (mFilters.get(filterInfo.filterType) != null) {
            mFilters.get(filterInfo.filterType).onModify(filterInfo);
        }
    }

    @Override
    public void onFilterListUpdated(ArrayList<FilterInfo> filterList, long timeStamp) {

    }

    @Override
    public void onFilterRemoved(FilterInfo filterInfo, long sessionId) {
        if((mFilters != null) && (mFilters.get(filterInfo.filterType)!=null)) {
            mFilters.get(filterInfo.filterType).onAdd(filterInfo);
        }
    }

    /**
     * Returns the filter type of the listener whose FilterInfo holds the id, or -1 when none holds
     * it. Callers must check that mFilters is non-null first.
     */
    private Integer findFilterType(Integer filterId) {
        for (HashMap.Entry<Integer, FilterListener> entry : mFilters.entrySet()) {
            FilterListener listener = entry.getValue();
            if(listener.getFilterInfo() != null && (listener.getFilterInfo().filterId == filterId)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    @Override
    public void onIdChanged(Integer newId, long sessionId) {
        // findFilterType iterates mFilters, so a null map must return here.
        if(mFilters == null) return;
        // The lookup returns a filter type key. The matched listener gets onRemove with the id and
        // is then dropped, so later events for that type are ignored until addFilter runs again.
        Integer filterID = findFilterType(newId);
        if(filterID!=-1) {
            if(mFilters.get(filterID)!=null) {
                mFilters.get(filterID).onRemove(newId);
                mFilters.remove(filterID);
            }
        }
    }

    @Override
    public void onPeriodic(long sessionId) {
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onCustomEvent(long sessionId) {

    }

    @Override
    public void onFilterParameterChanged(FilterInfo filterInfo, long sessionId, FilterDiff diff) {

    }

    @Override
    public void onFiltersUpdated(ArrayList<FilterInfo> modified, long sessionId) {
        if(mFilters == null) return;
        // Entries whose filter type has no listener are skipped, and the others are forwarded one
        // by one through onAdd.
        for(FilterInfo filterInfo : modified) {
            if (mFilters.get(filterInfo.filterType) != null) {
                mFilters.get(filterInfo.filterType).onAdd(filterInfo);
            }
        }
    }

    @Override
    public void onIdsUpdated(ArrayList<Integer> filterIds, long sessionId) {
        if(mFilters == null) return;
        // Unlike onIdChanged, listeners stay in the map here. For example, with ids [5, 7] where
        // only the type-2 listener holds id 5, that listener gets onRemove(5), and 7 resolves to
        // -1 and is skipped.
        for(Integer id : filterIds) {
            Integer filterType = findFilterType(id);
            if(filterType != -1) {
                if(mFilters.get(filterType) != null) {
                    mFilters.get(filterType).onRemove(id);
                }
            }
        }

    }

    @Override
    public void onSessionEnded(Integer sessionType, long sessionId) {

    }
}
