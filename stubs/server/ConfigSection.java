package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The remote config (iapipubless.example, GET /config): the values of the bssCode asked, from
 * config/&lt;bssCode&gt;.json of the data folder ({"bssVersion":.., "configs":{key: "string value"}}),
 * in the envelope the app parses (result 0; the configs replace the app's whole map). An unknown
 * bssCode answers result 1.
 */
public final class ConfigSection implements Section {

    private static final Gson GSON = new Gson();

    @Override
    public boolean serve(Call call) throws IOException {
        if (!"iapipubless.example".equals(call.host) || !"/config".equals(call.path)) {
            return false;
        }
        String bssCode = call.param("bssCode", "");
        File file = Common.named("config", bssCode);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (file == null) {
            answer.put("result", 1);
            call.json(answer);
            return true;
        }
        JsonObject data = GSON.fromJson(Common.read(file), JsonObject.class);
        answer.put("result", 0);
        answer.put("bssCode", bssCode);
        answer.put("bssMode", call.param("bssMode", "all"));
        answer.put("bssVersion", data.get("bssVersion").getAsLong());
        answer.put("extendInfo", "");
        answer.put("configs", data.getAsJsonObject("configs"));
        answer.put("deletes", new ArrayList<String>());
        call.json(answer);
        return true;
    }
}
