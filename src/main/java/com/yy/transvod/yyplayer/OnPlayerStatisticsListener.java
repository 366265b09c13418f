/*
 * Callback for player statistics: either a stats string or a monitor metric object.
 */
package com.yy.transvod.yyplayer;

import com.yy.transvod.api.VodMonitorMetric;

public interface OnPlayerStatisticsListener {
    void handleHiidoStats(String stats);

    void handleEagleEyesMetrics(VodMonitorMetric metric);
}
