/*
 * Base for Boolean-valued kind specs: it forwards owner, kind key, default and group to KindBase
 * and reflectively allocates a two-element array of tClass, leaving the KindSpec lookups to
 * subclasses.
 */
package com.duowan.mobile.kind.base;

import com.duowan.mobile.kind.core.Kind;
import com.duowan.mobile.kind.core.KindRegistry;

import java.lang.reflect.Array;

public abstract class BoolKind<T extends Kind> extends KindBase<T, Boolean> {
    private final T[] instances;
    private final boolean flag;

    public BoolKind(KindRegistry owner, String kindKey, boolean defaultValue,
                    Class<T> tClass, String key, String group) {
        this(owner, kindKey, defaultValue, tClass, key, group, false);
    }

    public BoolKind(KindRegistry owner, String kindKey, boolean defaultValue,
                    Class<T> tClass, String key, String group, boolean flag) {
        // The key argument fills KindBase's displayName slot.
        super(owner, kindKey, defaultValue, key, group);
        instances = (T[]) Array.newInstance(tClass, 2);
        this.flag = flag;
    }
}
