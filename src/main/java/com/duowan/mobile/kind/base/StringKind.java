/*
 * Fixes MixedKind's value type to String, so registered String values map to indices and Kind
 * classes; it only forwards constructor arguments, leaving getValue and initKinds to subclasses.
 */
package com.duowan.mobile.kind.base;

import com.duowan.mobile.kind.core.Kind;
import com.duowan.mobile.kind.core.KindRegistry;

public abstract class StringKind<T extends Kind> extends MixedKind<T, String> {

    public StringKind(KindRegistry owner,
                      String kindKey,
                      String defaultValue,
                      Class<T> tClass,
                      int kindCount,
                      String displayName,
                      String group) {
        super(owner, kindKey, defaultValue, tClass, kindCount, displayName, group);
    }
}
