/*
 * Receives one statistics event: a type string and its property map.
 */
package com.template.util.sodynamicload;

import java.util.Map;

public interface IStatsSubmiter {
    void addStats(String statType, Map<String, String> map);
}
