/*
 * Gives a per-session handle that forwards filter, parameter and session calls to the AudioPlayer
 * singleton, tagging each call with its own session id. Each forwarding method first checks that
 * id against -1 and, without a valid id, returns -1, null or false, or does nothing.
 * getFilterConfig builds on getFilterInfo. It keeps only filters whose first parameter is visible
 * and serializes them through a FilterBatch.
 */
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
	/**
	 * -1 means no session id; the field is public and mutable, so the checks below read its
	 * current value on each call.
	 */
	public int mSessionID = -1;

	FilterSession2(int sessionID){
		mSessionID = sessionID;
	}

	public int getSessionId(){
		return mSessionID;
	}

	public void bindListener(FilterListener listener) {
		if (mSessionID != -1) {
			AudioPlayer.getInstance().bindSession(listener, mSessionID);
		}
	}

	public int addFilter(int type, String scriptPath, int silent) {
		if (mSessionID != -1) {
			return AudioPlayer.getInstance().addFilter(type, scriptPath, silent, mSessionID);
		}else{
			return -1;
		}
	}

	public int addFilterWithDefault(int type, String scriptPath) {
		if (mSessionID != -1) {
			return AudioPlayer.getInstance().addFilterWithDefault(type, scriptPath, mSessionID);
		}else{
			return -1;
		}
	}

	public List<Integer> processFilters(String eventName, boolean defaultVisibility) {
		if (mSessionID != -1) {
			return AudioPlayer.getInstance().processFilters(eventName, mSessionID, defaultVisibility);
		}else{
			return null;
		}
	}

	public boolean hasFilter(int type) {
		if (mSessionID != -1) {
			return AudioPlayer.getInstance().hasFilter(type,mSessionID);
		}else{
			return false;
		}
	}

	/**
	 * Only clears the filters of this session.
	 */
	public void startSession() {
		if (mSessionID != -1) {
			AudioPlayer.getInstance().clearFilters(mSessionID);
		}
	}

	public void pauseSession() {
		if (mSessionID != -1) {
			AudioPlayer.getInstance().onChainFinished(mSessionID);
		}
	}

	public void resumeSession() {
		if (mSessionID != -1) {
			AudioPlayer.getInstance().onChainStopped(mSessionID);
		}
	}

	/**
	 * The id returned by AudioPlayer is also written into param.mParameterID, so the caller's
	 * object carries it; without a session id the param is left untouched.
	 */
	public int addParameter(int filterId, FilterParam param) {
		if (mSessionID != -1) {
			param.mParameterID = AudioPlayer.getInstance().addParameter(filterId, param, mSessionID);
			return param.mParameterID;
		}else{
			return -1;
		}
	}

	public int addParameterVariant(int filterId, FilterParam param) {
		if (mSessionID != -1) {
			param.mParameterID = AudioPlayer.getInstance().addParameterVariant(filterId, param, mSessionID);
			return param.mParameterID;
		}else{
			return -1;
		}
	}

	public boolean updateParameter(int filterId, int paramID, FilterParam param) {
		if (mSessionID != -1) {
			return AudioPlayer.getInstance().updateParameter(filterId, paramID, param, mSessionID, true);
		}else {
			return false;
		}
	}

	/**
	 * Null both when there is no session id and when AudioPlayer has no FilterInfo for this id.
	 */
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
			return AudioPlayer.getInstance().getFilterInfo(filterID, mSessionID);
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
			ArrayList<FilterInfo> list = AudioPlayer.getInstance().getFilterList(mSessionID);
			if (list != null) {
				// Filters appear in the batch in the order AudioPlayer's list holds them.
				ListIterator<FilterInfo> iter = list.listIterator();
				FilterParam api;
				while (iter.hasNext()) {
					info = iter.next();
					if (info != null) {
						try {
							// Visibility is judged by the first parameter only. A null or empty
							// parameter list throws here, and the catch logs the filter and skips
							// it.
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

			// Runs even when the list is null, producing the config string of an empty batch.
			String configStr = batch.toConfigString();
			Logger.info(this, "getFilterConfig: filter num of this session=" + batch.filterInfos.size());

			return configStr;
		}else{
			return null;
		}
	}
}
