package com.duowan.mobile.kind.core;

import com.duowan.mobile.kind.base.KindSpec;

import java.util.Map;

/**
 * Generated per module (com.duowan.mobile.kinds.KindMapSyringe$$module): fills the maps from
 * experiment key to base Kind class and from that class to its spec.
 */
public interface KindMapSyringe {
    void injectKinds(Map<String, Class<? extends Kind>> kind2IntKindsMap, Map<Class<? extends Kind>, Class<? extends KindSpec>> kind2SpecMap);
}
