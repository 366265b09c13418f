package com.template.util.hiido;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

@Keep
public interface IHiidoStatisticApi {
    /**
     * 向 Hiido 发送统计事件
     * 仅能传入 string 类型参数
     *
     * @param uid     用户 id
     * @param eventId 统计事件 id
     * @param label   需要统计的参数
     */
    void sendEventStatistic(long uid, String eventId, String label);

    /**
     * Reports the event with no label.
     */
    void sendEventStatistic(long uid, String eventId);

    void sendStatisticContent(@NonNull String act, @NonNull Object content);

    String getHdid();
}
