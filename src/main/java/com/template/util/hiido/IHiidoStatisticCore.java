/*
 * Defines the full statistic contract implemented by HiidoStatisticApiImpl. It covers event
 * reports with no label, a label, a map or a Property, raw content reports, device id and MAC
 * lookup, and count and return-code metrics. @Keep stops code shrinking from removing or renaming
 * it.
 */
package com.template.util.hiido;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.Map;

@Keep
public interface IHiidoStatisticCore {
    void sendEventStatistic(long uid, String eventId, String label, Map<String, ?> map);

    void sendEventStatistic(long uid, String eventId, String label, Property property);

    void sendEventStatistic(long uid, String eventId);

    void sendEventStatistic(long uid, String eventId, String label);

    String getHdid();

    String getMac();

    void sendStatisticContent(@NonNull String act, @NonNull Object content);

    void reportMatrixCount(int sCode, String uri, String countName, long count);

    void reportMatrixReturnCode(int sCode, String uri, long timeConsumption, String retCode);
}
