/*
 * Collects up to 30 key-value statistic parameters in insertion order, keeping them in its own
 * LinkedHashMap that every override here reads and writes instead of the base Property storage.
 * putString and putDouble share the same guards: a full map, an empty key or a key over 256 bytes
 * turns the put into a logged no-op. getConnectedPropertys flattens the map into one comma-joined
 * string, and the custom writeObject and readObject serialize only that map.
 */
package com.template.util.hiido;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.defs.obj.PropertyPair;
import com.yy.hiidostatis.inner.util.Util;
import com.yy.hiidostatis.inner.util.log.L;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 扩展的Property，用putString更方便。
 *
 * @see Property
 */
public class ExtendProperty extends Property {
    private static final int MAX_SIZE = 30;    // 单个事件内最大的参数数量
    private static final int MAX_EVENT_FIELD_BYTES = 256;    // 单个key和value的最大长度
    private static final String DIVIDE_PROPERTY = ",";    // 拼接多个参数时，value的拼接符号

    private static final long serialVersionUID = -6839046473425691434L;

    /**
     * Keyed by parameter name, so putting an existing key replaces its pair in its original
     * position; the insertion order is the order used when joining.
     */
    private LinkedHashMap<String, PropertyPair> mParams = new LinkedHashMap<String, PropertyPair>(30);

    /**
     * 放进去键值对
     *
     * @param key   键
     * @param value 值
     */
    @Override
    public void putString(String key, String value) {
        // The size check runs first, so once 30 entries exist even an update of an existing key is
        // dropped.
        if (isOverSize()) {
            L.warn(this, "Property max size is %d,now is %d,so get up this inParam:key=[%s],value=[%s]",
                    MAX_SIZE, size(), key + "", value + ""
            );
            return;
        }
        if (Util.empty(key)) {
            L.error(this, "key is not allow null.");
            return;
        }
        // The key limit counts bytes in the platform default charset, so a multi-byte key can be
        // rejected with fewer than 256 characters.
        if (key.getBytes().length > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "key[%s] bytes[%d] must under %d bytes",
                    key, key.getBytes().length, MAX_EVENT_FIELD_BYTES
            );
            return;
        }
        // The value is measured in characters and only logged; the full value is still stored
        // below.
        if (!Util.empty(value) && value.length() > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "value length is %d, max length is %d,substring(0,%d)=%s",
                    value.length(), MAX_EVENT_FIELD_BYTES,
                    MAX_EVENT_FIELD_BYTES, value
            );
        }
        mParams.put(key, new PropertyPair(key, value));
    }

    /**
     * Copies the entries into a new instance; the PropertyPair objects themselves are shared
     * between both.
     */
    @Override
    public synchronized Property copy() {
        ExtendProperty newProperty = new ExtendProperty();
        if (mParams != null) {
            newProperty.mParams.putAll(mParams);
        }
        return newProperty;
    }

    @Override
    public void putDouble(String key, double dVal) {
        if (isOverSize()) {
            L.warn(this, "Property max size is %d,now is %d,so get up this inParam:key=[%s],value=[%s]",
                    MAX_SIZE, size(), key + "", dVal + ""
            );
            return;
        }
        if (Util.empty(key)) {
            L.error(this, "key is not allow null.");
            return;
        }
        if (key.getBytes().length > MAX_EVENT_FIELD_BYTES) {
            L.warn(this, "key[%s] bytes[%d] must under %d bytes",
                    key, key.getBytes().length, MAX_EVENT_FIELD_BYTES
            );
            return;
        }
        mParams.put(key, new PropertyPair(key, dVal));
    }

    @Override
    public boolean containsKey(String key) {
        return mParams.containsKey(key);
    }

    @Override
    public boolean removeProperty(String key) {
        return mParams.remove(key) != null;
    }

    @Override
    public String getConnectedPropertys() {
        // Both a null and an empty map give null rather than an empty string.
        if (mParams == null || mParams.size() == 0) return null;
        if (mParams.size() == 1) {
            return Util.replaceEncode(
                    mParams.values().iterator().next().getConnectedPair(),
                    DIVIDE_PROPERTY
            );
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator<PropertyPair> iter = mParams.values().iterator();
            while (iter.hasNext()) {
                // Each pair's connected text goes through Util.replaceEncode with the divider
                // before joining; three pairs end up as "p1,p2,p3" once the trailing comma is cut.
                builder.append(Util.replaceEncode(iter.next().getConnectedPair(), DIVIDE_PROPERTY)).append(DIVIDE_PROPERTY);
            }
            // Cuts the one extra divider appended after the last pair; the map has at least two
            // entries here, so the builder is not empty.
            builder.replace(builder.length() - 1, builder.length(), "");
            return builder.toString();
        }
    }

    @Override
    public void clear() {
        mParams.clear();
    }

    @Override
    public int size() {
        return mParams.size();
    }

    /**
     * True at 30 or more entries, so the 31st put is refused.
     */
    private boolean isOverSize() {
        return mParams.size() >= MAX_SIZE;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(mParams);
    }

    /**
     * Restores the map written by writeObject; a null read falls back to an empty map so later
     * calls do not meet null.
     */
    private void readObject(ObjectInputStream os) throws IOException, ClassNotFoundException {
        mParams = (LinkedHashMap<String, PropertyPair>) os.readObject();
        if (mParams == null) mParams = new LinkedHashMap<String, PropertyPair>();
    }
}
