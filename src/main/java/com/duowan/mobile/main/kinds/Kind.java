package com.duowan.mobile.main.kinds;

/**
 * The experiment type the experiments of the app implement.
 */
public interface Kind extends com.duowan.mobile.kind.core.Kind {
}
