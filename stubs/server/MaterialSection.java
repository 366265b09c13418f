package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the material server (material.example): the home categories (data/categories.json)
 * and the materials (data/materials.json, each with the MaterialItem fields the app reads), filtered
 * by type and paged.
 */
public final class MaterialSection implements Section {

    @Override
    public boolean serve(Call call) throws IOException {
        if (!call.host.equals("material.example")) {
            return false;
        }
        switch (call.path) {
            case "/biugo-material/getMaterialCateList":
                call.json(response(Data.array("categories.json")));
                return true;
            case "/biugo-material/getMaterialListV2":
                call.json(page(call, ofType(call.param("type", ""), "")));
                return true;
            case "/biugo-material/getRecommendMaterialList":
                call.json(page(call, ofType(call.param("type", ""), call.param("biId", ""))));
                return true;
            case "/biugo-material/getRecommendListV2":
            case "/biugo-material/getRecommendList":
                recommend(call);
                return true;
            case "/biugo-material/getBiuMaterialConfViewByBiIdForMj":
                byId(call);
                return true;
            default:
                return false;
        }
    }

    /** The materials of one type (all when blank), less the one with biId {@code except}. */
    static List<JsonObject> ofType(String type, String except) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : Data.array("materials.json")) {
            JsonObject item = element.getAsJsonObject();
            if ((type.isEmpty() || type.equals(text(item, "type"))) && !except.equals(text(item, "biId"))) {
                found.add(item);
            }
        }
        return found;
    }

    static String text(JsonObject item, String name) {
        return item.has(name) && !item.get(name).isJsonNull() ? item.get(name).getAsString() : "";
    }

    /** A page of the list: from nextCursor (an offset) when given, else from page and num. */
    private static Map<String, Object> page(Call call, List<JsonObject> items) {
        int num = Math.max(1, Integer.parseInt(call.param("num", "20")));
        String cursor = call.param("nextCursor", "");
        int from = cursor.isEmpty() ? (Integer.parseInt(call.param("page", "1")) - 1) * num : Integer.parseInt(cursor);
        int to = Math.min(items.size(), from + num);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", items.subList(Math.min(from, to), to));
        data.put("totalCount", items.size());
        data.put("totalPageCount", (items.size() + num - 1) / num);
        data.put("nextCursor", to < items.size() ? String.valueOf(to) : "");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "");
        answer.put("data", data);
        return answer;
    }

    private static void recommend(Call call) throws IOException {
        String type = call.params.containsKey("biCateType") ? call.param("biCateType", "") : call.param("type", "");
        List<JsonObject> items = ofType(type, call.param("biId", ""));
        int count = Integer.parseInt(call.param("count", "30"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", items.subList(0, Math.min(count, items.size())));
        call.json(response(data));
    }

    private static void byId(Call call) throws IOException {
        for (JsonObject item : ofType("", "")) {
            if (text(item, "biId").equals(call.param("biId", ""))) {
                call.json(response(item));
                return;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 1);
        answer.put("msg", "no material " + call.param("biId", ""));
        call.json(answer);
    }

    /** The envelope of HttpMasterV2's calls: code 0 and the data. */
    static Map<String, Object> response(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "");
        answer.put("data", data);
        return answer;
    }
}
