package com.zalsaza.gpuimagefilter.param;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One transition of the compositor JSON ("transitions": [{"name", "path", "duration"}], the
 * duration in ms) and the parsing of that list.
 */
public class DurationParser {
    public String name;
    public String path;
    public int duration;

    /**
     * The transitions of the JSON, in order; empty when it has none or cannot be read.
     */
    public static List<DurationParser> parseList(String json) {
        List<DurationParser> result = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return result;
        }
        try {
            JsonElement root = new JsonParser().parse(json);
            if (!root.isJsonObject()) {
                return result;
            }
            JsonArray transitions = root.getAsJsonObject().getAsJsonArray("transitions");
            if (transitions == null) {
                return result;
            }
            Gson gson = new Gson();
            for (JsonElement element : transitions) {
                if (element.isJsonObject()) {
                    result.add(gson.fromJson(element, DurationParser.class));
                }
            }
        } catch (RuntimeException e) {
            // unreadable JSON: no transitions
        }
        return result;
    }

    public static List<DurationParser> parseDurations(String json) {
        return parseList(json);
    }

    public static ArrayList<Integer> toIntegers(List<DurationParser> list) {
        ArrayList<Integer> durations = new ArrayList<>();
        if (list != null) {
            for (DurationParser item : list) {
                durations.add(item.duration);
            }
        }
        return durations;
    }
}
