/*
 * Applies a list of replacement rules to a Gson tree in place and returns the same root. Each rule
 * names a dotted path whose segments may carry an [n] array index. The walk descends through
 * objects and arrays until it reaches a primitive, then writes the new value there. A string value
 * can first be cut to a rule-specific substring, and it can either overwrite the primitive or fill
 * a placeholder inside its original text. That original text is cached in the root so repeated
 * calls start from it.
 */
package com.template.edit.videoeditor.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class JsonPathReplacer {

    /**
     * @param jsonObject 原始json
     * @param rectList 替换规则列表
     * @return 替换后的json
     */
    public static JsonElement replaceParams(String value, @NonNull JsonElement jsonObject, @NonNull JsonArray rectList) {
        // The tree is changed in place and the same instance is returned. A null value or an empty
        // rule list leaves it untouched.
        return applyReplacements(jsonObject, value, rectList);
    }

    /**
     * 执行jsonpath替换
     * @param json json对象
     * @param newValue 新值
     * @param replaceList 替换列表
     */
    private static JsonElement applyReplacements(JsonElement json, Object newValue, JsonArray replaceList) {
        // Only String, Float and Integer values are handled; anything else, or no rules, returns
        // the tree unchanged.
        if(newValue == null ||
                replaceList == null ||
                replaceList.isJsonNull() ||
                replaceList.size() <= 0 ||
                !(newValue instanceof String ||
                        newValue instanceof Float ||
                        newValue instanceof Integer)){
            return json;
        }
        boolean isStringType = newValue instanceof String;
        for (JsonElement rule : replaceList) {
            Object targetValue = newValue;
            // A String value needs start_index and end_index in every rule. With "HelloWorld", 0
            // and 5 give "Hello". With 5 and 20 the range is rejected and the whole string is
            // used.
            if(isStringType){
                String value = (String)newValue;
                targetValue = value;
                int startIndex = rule.getAsJsonObject().get("start_index").getAsInt();
                int endIndex = rule.getAsJsonObject().get("end_index").getAsInt();
                if(startIndex < endIndex && startIndex < value.length() && endIndex < value.length() + 1){
                    targetValue = value.substring(startIndex, endIndex);
                }
            }
            String jsonPath = rule.getAsJsonObject().get("key").getAsString();
            String replace = rule.getAsJsonObject().get("replace_value").getAsString();
            if (jsonPath == null) {
                continue;
            }
            // "a.list[1].name" splits into "a", "list[1]" and "name", walked from the root.
            String[] keyArray = jsonPath.split("\\.");
            if(keyArray != null && keyArray.length > 0){
                final int length = keyArray.length;
                JsonElement tempElement = json;
                for(int i = 0; i < length; i ++){
                    String key = keyArray[i];
                    String index = null;
                    // "list[1]" gives index "1" and realKey "list". "[0]" has an empty realKey, so
                    // the index applies to the current element itself.
                    int ai = key.indexOf("[");
                    int bi = key.indexOf("]");
                    if(ai != -1 && bi != -1 && ai < bi){
                        index = key.substring(ai + 1, bi);
                    }

                    int currentIndex = -1;
                    if(index != null){
                        // An index that does not parse leaves currentIndex at -1, and so does a
                        // literal "-1". In both cases the segment, brackets included, is treated
                        // as a plain object key.
                        try{
                            currentIndex = Integer.parseInt(index);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                    }
                    if(currentIndex != -1){
                        String realKey = key.substring(0, ai);
                        JsonElement nextElement = null;
                        if( !TextUtils.isEmpty(realKey)){
                            tempElement = tempElement.getAsJsonObject().get(realKey);
                            if(tempElement != null){
                                nextElement = tempElement.getAsJsonArray().get(currentIndex);
                            }
                        }else{
                            nextElement = tempElement.getAsJsonArray().get(currentIndex);
                        }
                        // A missing element ends the walk for this rule without a change.
                        if(nextElement == null){
                            break;
                        }
                        // Reaching a primitive in an array writes the array slot and stops the
                        // walk; any remaining segments are ignored.
                        if(nextElement.isJsonPrimitive()){
                            if (targetValue instanceof String) {
                                // An empty replace_value overwrites the whole slot. Otherwise
                                // replace_value is a placeholder substituted inside the text.
                                if (replace.equals("")) {
                                    tempElement.getAsJsonArray().set(currentIndex, new JsonPrimitive
                                            ((String) targetValue));
                                } else {
                                    // The original text is cached in the root under the full path.
                                    // The first call stores it and substitutes; later calls
                                    // substitute into the cached text. For example, "Hi {n}" with
                                    // "Bob" becomes "Hi Bob", and a later "Ann" gives "Hi Ann"
                                    // rather than editing "Hi Bob". If the cached text lacks the
                                    // placeholder, the slot is left as it is. The root must be a
                                    // JSON object.
                                    if (json.getAsJsonObject().has(jsonPath)) {
                                        String originValue = json.getAsJsonObject().get(jsonPath).getAsString();
                                        if (!TextUtils.isEmpty(originValue) && originValue.contains(replace)) {
                                            tempElement.getAsJsonArray().set(currentIndex, new
                                                    JsonPrimitive(originValue.replace(replace, (String)targetValue)));
                                        }
                                    } else {
                                        json.getAsJsonObject().add(jsonPath, new JsonPrimitive
                                                (nextElement.getAsString()));
                                        tempElement.getAsJsonArray().set(currentIndex, new
                                                JsonPrimitive(nextElement.getAsString().replace(replace, (String) targetValue)));
                                    }
                                }
                            } else if (targetValue instanceof Integer) {
                                // Numeric values always overwrite the primitive, whatever
                                // replace_value holds.
                                tempElement.getAsJsonArray().set(currentIndex, new
                                        JsonPrimitive((Integer) targetValue));
                            } else if (targetValue instanceof Float) {
                                tempElement.getAsJsonArray().set(currentIndex, new
                                        JsonPrimitive((Float) targetValue));
                            }
                            break;
                        } else {
                            // A non-primitive element becomes the base for the next segment.
                            tempElement = nextElement;
                        }
                    }else{
                        // A segment without an index looks the key up in the current object.
                        JsonElement nextElement = tempElement.getAsJsonObject().get(key);
                        if(nextElement == null){
                            break;
                        }
                        if(nextElement.isJsonPrimitive()){
                            if (targetValue instanceof String) {
                                if (replace.equals("")) {
                                    // An empty replace_value replaces the field's whole value.
                                    tempElement.getAsJsonObject().add(key, new JsonPrimitive((String) targetValue));
                                } else {
                                    // This uses the same cached original text as the array branch;
                                    // a top-level key is cached under a separate name from the field.
                                    String cacheKey = key.equals(jsonPath) ? jsonPath + "#origin" : jsonPath;
                                    // A path "title" is cached under "title#origin", while
                                    // "a.title" is cached in the root under "a.title".
                                    // Substitution otherwise works as in the array branch.
                                    if (json.getAsJsonObject().has(cacheKey)) {
                                        String originValue = json.getAsJsonObject().get(cacheKey).getAsString();
                                        if (!TextUtils.isEmpty(originValue) && originValue.contains(replace)) {
                                            tempElement.getAsJsonObject().add(key, new JsonPrimitive
                                                    (originValue.replace(replace, (String)targetValue)));
                                        }
                                    } else {
                                        json.getAsJsonObject().add(cacheKey, new JsonPrimitive
                                                (nextElement.getAsString()));
                                        tempElement.getAsJsonObject().add(key, new JsonPrimitive
                                                (nextElement.getAsString().replace(replace, (String)targetValue)));
                                    }
                                }
                            } else if (targetValue instanceof Integer) {
                                // As in the array branch, numbers overwrite the field directly.
                                tempElement.getAsJsonObject().add(key, new JsonPrimitive
                                        ((Integer) targetValue));
                            } else if (targetValue instanceof Float) {
                                tempElement.getAsJsonObject().add(key, new JsonPrimitive((Float) targetValue));
                            }
                        } else {
                            // Objects and arrays are descended into for the next segment.
                            tempElement = nextElement;
                        }
                    }
                }
            }

        }
        return json;
    }

}
