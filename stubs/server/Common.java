package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the sections of music, render, upload, config, feedback, A/B and push share. */
final class Common {

    /** The files host: a path under the data folder's files/ is served at this URL plus the path. */
    static final String FILES = "http://cdn.example/files/";

    private Common() {
    }

    /** A text file of the data folder. */
    static String read(String relative) throws IOException {
        return read(Data.file(relative));
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The file name.json in a folder of the data folder; null when the name is no plain name or the file is missing. */
    static File named(String folder, String name) {
        File file = Data.file(folder + "/" + name + ".json");
        return name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals("..") || !file.isFile() ? null : file;
    }

    /** The envelope of the app's HttpResult: code 0 is success. */
    static Map<String, Object> answer(int code, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    /** Where what the app sends (uploads, feedback) is kept: -Dserver.store, else target/server-store. */
    static File store(String relative) {
        return new File(System.getProperty("server.store", "target/server-store"), relative);
    }

    static String md5(byte[] bytes) throws IOException {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
