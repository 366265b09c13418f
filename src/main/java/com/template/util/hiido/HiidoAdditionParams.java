/*
 * Keeps one process-wide set of extra statistic parameters: attribution fields and an abflag array
 * in one map, serialized to JSON under the mdsr key, plus a country entry, all placed in a second
 * string map that callers receive. Setters mark the JSON stale, and getAdditionParams rebuilds it
 * only when stale, so repeated reads reuse the last string. Both maps are changed under the lock
 * on mAppsFlyerMap.
 */
package com.template.util.hiido;

import android.text.TextUtils;

import com.template.util.CommonUtils;
import com.template.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 维护每个hiido统计上报时所需要的附加参数key-value的大json串（key为mdsr），其中包括appflyer的渠道信息。
 * <p>
 * 每个函数对应更新json里的具体key-value，由该类维护一个大json串的形式。
 */
public class HiidoAdditionParams {

    private final Map<String, Object> mAppsFlyerMap = new HashMap<>();// mdsr的values
    /**
     * getAdditionParams returns this map itself, so callers see, and can change, the live map.
     */
    private Map<String, String> mAdditionParamsMap = new HashMap<>();// metadata

    /**
     * Starts true so the first getAdditionParams call builds mdsr even if no setter has run.
     */
    private boolean isNeedFlush = true;

    private HiidoAdditionParams() {
        //避免字段不存在导致对象是null，强制赋值为空，注意数据类型
        mAppsFlyerMap.put(Key.AF_STATUS, "");
        mAppsFlyerMap.put(Key.AF_MEDIA_SOURCE, "");
        mAppsFlyerMap.put(Key.AF_AGENCY, "");
        mAppsFlyerMap.put(Key.AF_CAMPAIGN, "");
        mAppsFlyerMap.put(Key.AB_FLAG, "");
        mAppsFlyerMap.put(Key.AF_AD, "");

        //set server country
        if (!CommonUtils.isServerCountryEmpty()) {
            setServerCountry(CommonUtils.getServerCountry());
        }
    }

    /**
     * INSTANCE is created when getInstance first touches this holder, and JVM class initialization
     * makes that happen exactly once.
     */
    private static class SingletonHolder {
        private static final HiidoAdditionParams INSTANCE = new HiidoAdditionParams();
    }

    public static final HiidoAdditionParams getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setAppsflyerStatus(String status) {
        putAppsFlyerData(Key.AF_STATUS, status);
    }

    public void setAppsflyerMediaSource(String mediaSource) {
        putAppsFlyerData(Key.AF_MEDIA_SOURCE, mediaSource);
    }

    public void setAppsflyerAgency(String agency) {
        putAppsFlyerData(Key.AF_AGENCY, agency);
    }

    public void setAppsflyerCampaign(String campaign) {
        putAppsFlyerData(Key.AF_CAMPAIGN, campaign);
    }

    public void setAppsflyerAd(String ad) {
        putAppsFlyerData(Key.AF_AD, ad);
    }

    public void setAbflag(JSONArray abflag) {
        putAppsFlyerData(Key.AB_FLAG, abflag);
    }

    public void setServerCountry(String serverCountry) {
        if (TextUtils.isEmpty(serverCountry)) { //country为空时不更新
            return;
        }
        synchronized (mAppsFlyerMap) {
            // The country goes straight into the output map, so it needs no isNeedFlush change.
            mAdditionParamsMap.put(Key.KEY_COUNTRY_SET, serverCountry);
        }
    }

    private void putAppsFlyerData(String key, Object value) {
        // Null values are ignored, so a field cannot be cleared through these setters.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        synchronized (mAppsFlyerMap) {
            // Compares by reference with the previous value: re-putting the same object leaves the
            // flag alone, while an equal but distinct String still marks it stale; once stale it
            // stays so until rebuilt.
            boolean sameData = mAppsFlyerMap.put(key, value) == value;
            isNeedFlush = !sameData || isNeedFlush;
        }
    }

    /**
     * 需要时刷新大json串
     */
    public Map<String, String> getAdditionParams() {
        // isNeedFlush is read outside the lock; the rebuild and the reset happen under it.
        if (isNeedFlush) {
            synchronized (mAppsFlyerMap) {
                JSONObject jsonObject = new JSONObject(mAppsFlyerMap);
                mAdditionParamsMap.put(Key.KEY_MDSR, jsonObject.toString());
                isNeedFlush = false;
            }
        }
        MLog.debug("HiidoAdditionParams", "Appsflyer value=" + mAdditionParamsMap.toString());
        return mAdditionParamsMap;
    }

    public interface Key {
        String AF_STATUS = "af_status";
        String AF_MEDIA_SOURCE = "media_source";
        String AF_AGENCY = "agency";
        String AF_CAMPAIGN = "campaign";
        String AB_FLAG = "abflag";
        String AF_AD = "af_ad";
        String KEY_MDSR = "mdsr";

        String KEY_COUNTRY_SET = "country_set";
    }
}
