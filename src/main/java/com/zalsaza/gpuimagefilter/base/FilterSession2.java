package com.zalsaza.gpuimagefilter.base;

import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.utils.FilterBatch;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.gpuimagefilter.utils.FilterListener;
import com.zalsaza.toolbox.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FilterSession2 {
	public int mSessionID = -1;

	/**
	 * Package-private, so only code in this package can create sessions.
	 */
	FilterSession2(int sessionID){
		mSessionID = sessionID;
	}

	public int getSessionId(){
		return mSessionID;
	}

	public void bindListener(FilterListener listener) {
		if (mSessionID != -1) {
			FilterManager.getInstance().bindSession(listener, mSessionID);
		}
	}

	public int addFilter(int type, String scriptPath, int silent) {
		if (mSessionID != -1) {
			return FilterManager.getInstance().addFilter(type, scriptPath, silent, mSessionID);
		}else{
			return -1;
		}
	}

	public int addFilterWithDefault(int type, String scriptPath) {
		if (mSessionID != -1) {
			return FilterManager.getInstance().addFilterWithDefault(type, scriptPath, mSessionID);
		}else{
			return -1;
		}
	}

	public List<Integer> processFilters(String eventName, boolean defaultVisibility) {
		if (mSessionID != -1) {
			return FilterManager.getInstance().processFilters(eventName, mSessionID, defaultVisibility);
		}else{
			return null;
		}
	}

	public boolean hasFilter(int type) {
		if (mSessionID != -1) {
			return FilterManager.getInstance().hasFilter(type,mSessionID);
		}else{
			return false;
		}
	}

	/**
	 * Only detaches filters for this session through FilterManager.detachFilter.
	 */
	public void startSession() {
		if (mSessionID != -1) {
			FilterManager.getInstance().detachFilter(mSessionID);
		}
	}

	/**
	 * Forwards to onChainFinished for this session.
	 */
	public void pauseSession() {
		if (mSessionID != -1) {
			FilterManager.getInstance().onChainFinished(mSessionID);
		}
	}

	/**
	 * Forwards to onChainStopped for this session.
	 */
	public void resumeSession() {
		if (mSessionID != -1) {
			FilterManager.getInstance().onChainStopped(mSessionID);
		}
	}

	/**
	 * The returned ID is also written into param.mParameterID, so the caller's object carries its
	 * own ID. With no session the field is left as it was.
	 */
	public int addParameter(int filterId, FilterParam param) {
		if (mSessionID != -1) {
			param.mParameterID = FilterManager.getInstance().addParameter(filterId, param, mSessionID);
			return param.mParameterID;
		}else{
			return -1;
		}
	}

	/**
	 * Same ID write-back as addParameter, through addParameterVariant.
	 */
	public int addParameterVariant(int filterId, FilterParam param) {
		if (mSessionID != -1) {
			param.mParameterID = FilterManager.getInstance().addParameterVariant(filterId, param, mSessionID);
			return param.mParameterID;
		}else{
			return -1;
		}
	}

	public boolean updateParameter(int filterId, int paramID, FilterParam param) {
		if (mSessionID != -1) {
			return FilterManager.getInstance().updateParameter(filterId, paramID, param, mSessionID, true);
		}else {
			return false;
		}
	}

	public List<FilterParam> getFilterParams(int filterID) {
		if (mSessionID != -1) {
			FilterInfo info = getFilterInfo(filterID);
			if (info != null) {
				return info.getParams();
			}
		}
		return null;
	}

	public FilterInfo getFilterInfo(Integer filterID) {
		if (mSessionID != -1) {
			return FilterManager.getInstance().getFilterInfo(filterID, mSessionID);
		}else{
			return null;
		}
	}

	/**
	 * 返回session中可见filter的配置字符串
	 */
	public String getFilterConfig() {
		if (mSessionID != -1) {
			FilterBatch batch = new FilterBatch();
			FilterInfo info;
			ArrayList<FilterInfo> list = FilterManager.getInstance().getFilterList(mSessionID);
			if (list != null) {
				ListIterator<FilterInfo> iter = list.listIterator();
				FilterParam api;
				while (iter.hasNext()) {
					info = iter.next();
					if (info != null) {
						try {
							api = getFilterParams(info.filterId).get(0);
							if (api != null && api.mVisible) {
								batch.addFilterInfo(info);
							}
						} catch (Exception e) {
							Logger.error(this, "getFilterConfig exception:" + e.getMessage());
						}
					}
				}
			}

			String configStr = batch.toConfigString();
			Logger.info(this, "getFilterConfig: filter num of this session=" + batch.filterInfos.size());

			return configStr;
		}else{
			return null;
		}
	}
}
