package server;

import com.google.gson.Gson;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the replacement of the app's servers, and the answer a section builds for it. */
public final class Call {

    private static final Gson GSON = new Gson();

    public final String method;
    /** Host name without the port, lower case. */
    public final String host;
    /** Path without the query. */
    public final String path;
    /** Query parameters and url-encoded form fields, decoded. */
    public final Map<String, String> params;
    /** Request headers, names in lower case. */
    public final Map<String, String> headers;
    public final byte[] body;

    public int status = 200;
    public String contentType = "application/json;charset=utf-8";
    public final Map<String, String> replyHeaders = new LinkedHashMap<>();
    public byte[] reply = new byte[0];

    public Call(String method, String host, String path, Map<String, String> params,
            Map<String, String> headers, byte[] body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.body = body;
    }

    public String param(String name, String otherwise) {
        String value = params.get(name);
        return value == null ? otherwise : value;
    }

    /** Answers the value as JSON. */
    public void json(Object value) {
        contentType = "application/json;charset=utf-8";
        reply = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
    }
}
