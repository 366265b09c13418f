package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;

/** The replacement's data folder: -Dserver.data, else stubs/server/data. */
public final class Data {

    private Data() {
    }

    public static File dir() {
        return new File(System.getProperty("server.data", "stubs/server/data"));
    }

    public static File file(String relative) {
        return new File(dir(), relative);
    }

    /** The JSON file at the relative path, read anew on each call so edits show at once. */
    public static JsonElement json(String relative) throws IOException {
        return JsonParser.parseString(Common.read(relative));
    }

    public static JsonArray array(String relative) throws IOException {
        return json(relative).getAsJsonArray();
    }
}
