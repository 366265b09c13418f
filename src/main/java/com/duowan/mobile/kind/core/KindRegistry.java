package com.duowan.mobile.kind.core;

import com.duowan.mobile.main.kinds.KindStorage;

/**
 * The store the kind specs read their experiment values from.
 */
public interface KindRegistry extends KindStorage {
}
