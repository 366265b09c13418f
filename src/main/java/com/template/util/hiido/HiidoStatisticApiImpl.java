/*
 * Wraps the HiidoSDK singleton behind the two statistic interfaces, covering event reports, raw
 * content reports, device id and MAC lookups, and request count and return-code metrics. Each
 * report method logs its arguments and forwards to HiidoSDK.instance(), and the SDK call is
 * wrapped in a catch of Throwable that only logs, so reporting failures do not reach callers.
 * Map-based events are first turned into a Property, then pass through the Property overload into
 * _sendStatistic. The class keeps no instance state.
 */
package com.template.util.hiido;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.defs.listener.ActAdditionListener;
import com.yy.hiidostatis.defs.obj.Act;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.Locale;
import java.util.Map;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister
public class HiidoStatisticApiImpl implements IHiidoStatisticApi, IHiidoStatisticCore {

    /**
     * Registers an addition listener tied to Act.MBSDK_DO whose addition map is null; unlike the
     * report methods, this registration is not guarded by a catch.
     */
    public void initSdk() {
        MLog.info("Haiido", "HiidoStatistic init");
        ActAdditionListener listener = new ActAdditionListener() {
            @Override
            public Act getAct() {
                return Act.MBSDK_DO;
            }

            @Override
            public Map<String, String> getAdditionMap() {
                return null;
            }
        };
        HiidoSDK.instance().addActAdditionListener(listener);
    }

    private static final String TAG = "HiidoStatistic";

    @Override
    public void sendEventStatistic(long uid, String eventId, String label) {
        MLog.info(TAG, "eventId = %s, label = %s ", eventId, label);
        try {
            HiidoSDK.instance().reportTimesEvent(uid, eventId, label);
        } catch (Throwable throwable) {
            MLog.error(TAG, throwable);
        }
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String label, Map<String, ?> map) {
        // Only entries with a non-empty key and a non-null value survive, and only String or
        // Number values are copied; other types such as Boolean are dropped silently.
        Property property = new Property();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            if (value instanceof String) {
                property.putString(key, (String) value);
            } else if (value instanceof Double) {
                property.putDouble(key, (Double) value);
            } else if (value instanceof Number) {
                property.putDouble(key, ((Number) value).doubleValue());
            }
        }
        // If no entry survives, the event is not reported at all. Example: {"a": 5, "b": true, "":
        // "x"} sends only a=5.0, while {"b": true} sends nothing.
        if (property.size() > 0) {
            sendEventStatistic(uid, eventId, label, property);
        }
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String label, Property property) {
        _sendStatistic(uid, eventId, label, property);
    }

    @Override
    public void sendEventStatistic(long uid, String eventId) {
        MLog.info(TAG, "eventId = " + eventId);
        try {
            HiidoSDK.instance().reportTimesEvent(uid, eventId, null);
        } catch (Throwable throwable) {
            MLog.error(TAG, throwable);
        }
    }

    @Override
    public void sendStatisticContent(@NonNull String act, @NonNull Object content) {
        try {
            // The type check sits inside the try, so a wrong content type is logged like an SDK
            // failure instead of being thrown to the caller.
            if (!(content instanceof StatisContent)) {
                throw new IllegalArgumentException("type of content is not com.yy.hiidostatis.api.StatisContent");
            }
            HiidoSDK.instance().reportStatisticContent(act, (StatisContent) content);
        } catch (Throwable throwable) {
            MLog.error(TAG, throwable);
        }
    }

    @Override
    public String getHdid() {
        return HiidoManager.getHiidoId();
    }

    @Override
    public String getMac() {
        try {
            // Returns an empty string, never null, when there is no app context or the SDK call
            // throws.
            if (BasicConfig.getInstance().getAppContext() != null) {
                return HiidoSDK.instance().getMac(BasicConfig.getInstance().getAppContext());
            }
        } catch (Throwable throwable) {
            MLog.error("HiidoSDK getMac ", throwable);
        }
        return "";
    }

    private static void _sendStatistic(long uid, String eventId, String label, Property property) {
        try {
            // The log line is built inside the try, so a failure while formatting the log also
            // skips the report rather than escaping.
            MLog.info(TAG, _getStatisticLog(uid, eventId, label, property));
            HiidoSDK.instance().reportTimesEvent(uid, eventId, label, property);
        } catch (Throwable throwable) {
            MLog.error(TAG, throwable);
        }
    }

    private static String _getStatisticLog(long uid, String eventId, String label, Property property) {
        if (property != null) {
            // Locale.US keeps the %d rendering of the uid independent of the device locale; the
            // property part is appended only when a Property is given.
            return String.format(Locale.US, "uid:%d hdid:%s event id: %s >> label id: %s >> property: %s",
                    uid, HiidoManager.getHiidoId(), eventId, label, property.getConnectedPropertys());
        } else {
            return String.format(Locale.US, "uid:%d hdid:%s event id: %s >> label id: %s",
                    uid, HiidoManager.getHiidoId(), eventId, label);
        }
    }

    @Override
    public void reportMatrixCount(int sCode, String url, String countName, long cnt) {
        MLog.info(TAG, "reportMatrixCount() called with: sCode = [" + sCode + "], uri = [" + url + "], countName = [" + countName + "], count = [" + cnt + "]");
        try {
            HiidoSDK.instance().reportCount(sCode, url, countName, cnt);
        } catch (Throwable throwable) {
            MLog.error(TAG, throwable);
        }
    }

    @Override
    public void reportMatrixReturnCode(int sCode, String url, long consume, String retCode) {
        MLog.info(TAG, "reportMatrixReturnCode() called with: sCode = [" + sCode + "], uri = [" + url + "], timeConsumption = [" + consume + "], retCode = [" + retCode + "]");
        try {
            HiidoSDK.instance().reportReturnCode(sCode, url, consume, retCode);
        } catch (Throwable throwable) {
            MLog.error(TAG, throwable);
        }
    }
}
