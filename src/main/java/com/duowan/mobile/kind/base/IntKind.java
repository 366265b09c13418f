/*
 * Int-valued MixedKind: the current value is read from the owning registry under the kind key, and
 * MixedKind maps it to an index and a Kind class.
 */
package com.duowan.mobile.kind.base;

import com.duowan.mobile.kind.core.Kind;
import com.duowan.mobile.kind.core.KindRegistry;

public abstract class IntKind<T extends Kind> extends MixedKind {

    @Override
    public Object getValue() {
        return getIntValue();
    }

    public IntKind(KindRegistry owner,
                   String kindKey,
                   Integer defaultValue,
                   Class<T> tClass,
                   int kindCount,
                   String displayName,
                   String group) {
        super(owner, kindKey, defaultValue, tClass, kindCount, displayName, group);
    }

    public final Integer getIntValue() {
        // defaultValue goes to the registry as the second argument of getInt, cast because the raw
        // MixedKind erases its type.
        return owner.getInt(getKey(), (Integer) defaultValue);
    }
}
