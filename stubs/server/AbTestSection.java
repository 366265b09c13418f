package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.util.Collections;

/**
 * The A/B servers (https, handed over by host and path): GET abtest.example/convert answers the
 * experiments of the appid asked as a JSON array of {key, value}, and GET
 * service.example/api/experiment answers them whole ({"data":[{key, value, groudValue}]}), from
 * abtest/&lt;appid&gt;.json of the data folder; an unknown appid has none.
 */
public final class AbTestSection implements Section {

    private static final Gson GSON = new Gson();

    @Override
    public boolean serve(Call call) throws IOException {
        boolean convert = "abtest.example".equals(call.host) && "/convert".equals(call.path);
        if (!convert && !("service.example".equals(call.host) && "/api/experiment".equals(call.path))) {
            return false;
        }
        File file = Common.named("abtest", call.param("appid", ""));
        JsonArray experiments = file == null ? new JsonArray() : GSON.fromJson(Common.read(file), JsonArray.class);
        if (!convert) {
            call.json(Collections.singletonMap("data", experiments));
            return true;
        }
        JsonArray values = new JsonArray();
        for (JsonElement experiment : experiments) {
            JsonObject value = new JsonObject();
            value.add("key", experiment.getAsJsonObject().get("key"));
            value.add("value", experiment.getAsJsonObject().get("value"));
            values.add(value);
        }
        call.json(values);
        return true;
    }
}
