/*
 * Contract for a kind spec: its key, display name and group, the current value and the Kind
 * instance chosen from it, every Kind instance, and the value mapped to an index.
 */
package com.duowan.mobile.kind.base;

import com.duowan.mobile.kind.core.Kind;

import java.util.List;

public interface KindSpec<T extends Kind, TYPE> {
    /**
     * kind key
     */
    String getKey();

    /**
     * 显示名
     */
    String getDisplayName();

    /**
     * 分组名
     */
    String group();

    /**
     * 获取当前的KindValue
     */
    TYPE getValue();

    /**
     * 获取当前BaseKind
     */
    T getCurrent();

    /**
     * 获取全部的BaseKind
     */
    List<Kind> getAllKinds();

    /**
     * 获取下标位置对应的KindValue
     */
    TYPE getKeyAt(int index);

}
