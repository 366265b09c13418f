/*
 * Sends an event with a mixed property map through the statistics service and inspects the text
 * reports that the SDK's reports list records.
 */
package com.template.util.hiido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.athena.core.axis.Axis;

@RunWith(RobolectricTestRunner.class)
public class HiidoStatisticTest {

    @Test
    public void eventPropertiesKeepTextAndNumbersOnly() {
        IHiidoStatisticCore stats = Axis.Companion.getService(IHiidoStatisticCore.class);
        List<String> reports = HiidoSDK.reports();
        // The list can already hold reports from earlier work in the process, so only the growth
        // in size is counted.
        int before = reports.size();

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("a", "x");
        map.put("b", 3);
        map.put("c", true);
        map.put("", "skipped");
        stats.sendEventStatistic(7L, "share", "line", map);
        assertEquals(before + 1, reports.size());
        String report = reports.get(reports.size() - 1);
        assertTrue(report, report.startsWith("share/line"));
        // The integer 3 appears as 3.0, so numbers are reported in floating-point form.
        assertTrue(report, report.contains("x") && report.contains("3.0"));
        // Booleans and the entry with an empty key are left out.
        assertFalse(report, report.contains("true") || report.contains("skipped"));

        // a map with nothing reportable sends nothing
        stats.sendEventStatistic(7L, "share", "line", Collections.singletonMap("c", false));
        // The size stays at one more than before: a map with no reportable values adds no report.
        assertEquals(before + 1, reports.size());
    }
}
