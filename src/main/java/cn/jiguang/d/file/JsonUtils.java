/*
 * Builds, filters and combines org.json objects and measures their encoded size, swallowing
 * JSONException so callers get a partial result instead of an error.
 */
package cn.jiguang.d.file;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static boolean isEmpty(JSONObject jsonObject) {
        return jsonObject == null || jsonObject.length() == 0;
    }

    public static JSONObject toJson(Map<String, String> packageAddressMap) {

        JSONObject result = new JSONObject();

        try {
            // A null map throws here and is caught, giving an empty object; because the catch is
            // outside the loop, a failing entry drops it and every entry after it.
            if (!packageAddressMap.isEmpty()) {

                Set<Map.Entry<String, String>> entrySet = packageAddressMap.entrySet();

                for (Map.Entry<String, String> entry : entrySet) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    result.put(key, value);
                }
            }
        } catch (Throwable e) {
            // ignored
        }
        return result;
    }

    public static JSONObject pick(JSONObject jsonObject, Set<String> watched) {

        JSONObject result = new JSONObject();

        if ((watched != null && !watched.isEmpty())) {
            for (String key : watched) {
                try {
                    // opt gives null for a missing key and putting null removes the key, so absent
                    // keys are left out; jsonObject must be non-null once watched has entries.
                    result.put(key, jsonObject.opt(key));
                } catch (JSONException e) {
                }
            }
        }
        return result;
    }

    public static void merge(JSONObject target, JSONObject addend) {

        if (addend == null || addend.length() == 0) {
            return;
        }

        if (target == null) {
            return;
        }

        Iterator<String> it = addend.keys();

        while (it.hasNext()) {

            String key = it.next();

            try {
                // Keys already in target take addend's value; target keys not in addend stay as
                // they were.
                target.put(key, addend.get(key));
            } catch (JSONException e) {
                // ignored
            }
        }
    }

    /**
     * 获取UTF-8编码后的字节长度
     * @param jsonObject JSONObject
     * @return 字节长度
     */
    public static int getUtf8Length(JSONObject jsonObject) {
        int length = 0;
        try {
            if (jsonObject != null) {
                // Measures the serialized text, so {"a":"中"} has 9 characters but 11 bytes; null
                // input gives 0.
                length = jsonObject.toString().getBytes("utf-8").length;
            }
        } catch (Throwable e) {
            // ignored
        }
        return length;
    }
}
