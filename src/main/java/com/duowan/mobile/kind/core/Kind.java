package com.duowan.mobile.kind.core;

/**
 * An experiment: each variant of it is a Kind class that a KindSpec picks by the stored value.
 */
public interface Kind {
}
