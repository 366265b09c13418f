/*
 * Holds the identity every spec shares: registry owner, key, default value, display name and
 * group, all final and assigned once by the constructor. Subclasses read owner, key and
 * defaultValue directly, while name and group are reached only through final getters that
 * subclasses cannot override.
 */
package com.duowan.mobile.kind.base;

import com.duowan.mobile.kind.core.Kind;
import com.duowan.mobile.kind.core.KindRegistry;

/**
 * Abstract base class for all kind specs.
 *
 * @param <T>    Kind
 * @param <TYPE> kind value type
 */
abstract class KindBase<T extends Kind, TYPE> implements KindSpec<T, TYPE> {
    protected final KindRegistry owner;
    protected final String key;
    protected final TYPE defaultValue;
    private final String displayName;
    private final String groupName;

    protected KindBase(KindRegistry owner, String key, TYPE defaultValue, String displayName, String group) {
        this.owner = owner;
        this.key = key;
        this.defaultValue = defaultValue;
        this.displayName = displayName;
        this.groupName = group;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final String getDisplayName() {
        return displayName;
    }

    /**
     * 分组名
     */
    @Override
    public final String group() {
        return groupName;
    }
}
