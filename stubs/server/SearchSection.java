package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the material search (api.service.example /biugo-search/search): the materials whose
 * name or keywords hold the text, a page from the cursor (an offset; empty when no more).
 */
public final class SearchSection implements Section {

    @Override
    public boolean serve(Call call) throws IOException {
        if (!call.host.equals("api.service.example") || !call.path.equals("/biugo-search/search")) {
            return false;
        }
        String text = call.param("text", "").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonObject item : MaterialSection.ofType("", "")) {
            List<String> keywords = new ArrayList<>();
            if (item.has("keywords")) {
                for (JsonElement keyword : item.getAsJsonArray("keywords")) {
                    keywords.add(keyword.getAsString());
                }
            }
            boolean matches = MaterialSection.text(item, "biName").toLowerCase(Locale.ROOT).contains(text);
            for (String keyword : keywords) {
                matches |= keyword.toLowerCase(Locale.ROOT).contains(text);
            }
            if (matches) {
                Map<String, Object> hit = new LinkedHashMap<>();
                hit.put("obj", item);
                hit.put("keywords", keywords);
                found.add(hit);
            }
        }
        String cursor = call.param("cursor", "");
        int from = Math.min(found.size(), cursor.isEmpty() ? 0 : Integer.parseInt(cursor));
        int to = Math.min(found.size(), from + Integer.parseInt(call.param("count", "20")));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("cursor", to < found.size() ? String.valueOf(to) : "");
        result.put("list", found.subList(from, to));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activeType", "material");
        data.put("materialResult", result);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "");
        answer.put("data", data);
        call.json(answer);
        return true;
    }
}
