package server;

import java.io.File;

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
}
