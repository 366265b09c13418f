/*
 * Maps registered values to array indices and Kind classes, building each Kind on demand with its
 * no-argument constructor. Subclasses fill the mapping in initKinds, called from the constructor
 * after the arrays and map exist; getCurrent picks the index for getValue or defaultValue and
 * caches one instance per index.
 */
package com.duowan.mobile.kind.base;

import com.duowan.mobile.kind.core.Kind;
import com.duowan.mobile.kind.core.KindRegistry;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kind spec that maps each value to an index and the Kind class created for it.
 *
 * @param <T> BaseKind
 */
@SuppressWarnings("unchecked")
public abstract class MixedKind<T extends Kind, TYPE> extends KindBase<T, TYPE> {

    private final int kindCount;
    private final T[] instances;
    private final Class[] kindClasses;
    protected final Map<TYPE, Integer> indexByValue;

    public MixedKind(KindRegistry owner,
                     String kindKey,
                     TYPE defaultValue,
                     Class<T> tClass,
                     int kindCount,
                     String displayName,
                     String group) {
        super(owner, kindKey, defaultValue, displayName, group);
        this.kindCount = kindCount;
        this.instances = (T[]) Array.newInstance(tClass, this.kindCount);
        this.kindClasses = (Class[]) Array.newInstance(Class.class, this.kindCount);
        this.indexByValue = new HashMap<>();
        // Runs before subclass field initializers, so overrides see those fields unset.
        initKinds();
    }

    @Override
    public final T getCurrent() {
        if (indexByValue.isEmpty()) {
            throw new NullPointerException();
        }
        TYPE value = getValue();
        Integer index;
        // A stored 7 with values 0–3 and default 0 resolves to index 0; if defaultValue is
        // unregistered too, the null index fails unboxing in getOrCreate.
        if (indexByValue.containsKey(value)) {
            index = indexByValue.get(value);
        } else {
            index = indexByValue.get(defaultValue);
        }
        System.out.print("MixedKindWrapper" + " index = " + index);
        return getOrCreate(index);
    }

    private T getOrCreate(int index) {
        // A null slot, including one left by a failed instantiation, is retried on the next call.
        if (instances[index] == null) {
            instances[index] = createInstance(index);
        }
        return instances[index];
    }

    private T createInstance(int index) {
        Class kindClass = kindClasses[index];
        T wrapper = null;
        try {
            wrapper = (T) kindClass.newInstance();
        } catch (Exception e) {
            // 实例化失败时返回 null
        }
        return wrapper;
    }


    /**
     * Maps a kind value to an index and the Kind class created for that index.
     */
    protected final void registerKind(TYPE kindValue, int index, Class<? extends T> obj) {
        indexByValue.put(kindValue, index);
        // An index at or past kindCount throws ArrayIndexOutOfBoundsException.
        kindClasses[index] = obj;
    }

    /**
     * 获取全部的BaseKind
     */
    @Override
    public List<Kind> getAllKinds() {
        List<Kind> list = new ArrayList<>();
        for (int i = 0; i < kindCount; i++) {
            if (instances[i] != null) {
                list.add(instances[i]);
            } else {
                // Uncached slots get a fresh, unstored instance on every call, distinct from what
                // getCurrent later caches.
                list.add(createInstance(i));
            }
        }
        return list;
    }

    /**
     * 获取下标位置对应的KindValue
     */
    @Override
    public TYPE getKeyAt(int index) {
        // The first entry whose index matches wins; with shared indices, HashMap order decides.
        for (Map.Entry<TYPE, Integer> entry : indexByValue.entrySet()) {
            if (index == entry.getValue()) {
                return entry.getKey();
            }
        }
        return null;
    }

    protected abstract void initKinds();
}
