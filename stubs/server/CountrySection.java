package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the country server (overseas.example): the device's country as the request body
 * tells it, the SIM's country first, then the system's.
 */
public final class CountrySection implements Section {

    @Override
    public boolean serve(Call call) {
        if (!call.host.equals("overseas.example") || !call.path.equals("/country/getCountryCode")) {
            return false;
        }
        JsonObject body = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        String country = MaterialSection.text(body, "simCountry");
        if (country.isEmpty()) {
            country = MaterialSection.text(body, "sysCountry");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "");
        answer.put("countryCode", country.toUpperCase(Locale.ROOT));
        call.json(answer);
        return true;
    }
}
