package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the content servers the responses point at (cdn.example): http://cdn.example/files/PATH
 * is data/files/PATH, and http://cdn.example/templates/NAME.zip is the folder data/templates/NAME/
 * zipped on request. Answers a Range of bytes with 206, one past the end with 416.
 */
public final class FileSection implements Section {

    @Override
    public boolean serve(Call call) throws IOException {
        if (!call.host.equals("cdn.example") || call.path.contains("..")) {
            return false;
        }
        byte[] bytes;
        if (call.path.startsWith("/files/") && Data.file(call.path.substring(1)).isFile()) {
            bytes = Files.readAllBytes(Data.file(call.path.substring(1)).toPath());
        } else if (call.path.startsWith("/templates/") && call.path.endsWith(".zip")
                && Data.file(call.path.substring(1, call.path.length() - 4)).isDirectory()) {
            bytes = zip(Data.file(call.path.substring(1, call.path.length() - 4)));
        } else {
            return false;
        }
        call.contentType = type(call.path);
        call.replyHeaders.put("Accept-Ranges", "bytes");
        String range = call.headers.getOrDefault("range", "");
        if (!range.startsWith("bytes=")) {
            call.reply = bytes;
            return true;
        }
        // Only one range of the form from-to or from- is read. A suffix range (bytes=-N) or
        // several ranges, both allowed by the HTTP standard, reach Integer.parseInt with an empty
        // or comma-holding text here, so this stub does not answer them as that standard
        // describes.
        String[] ends = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ends[0].trim());
        if (from >= bytes.length) {
            call.status = 416;
            call.replyHeaders.put("Content-Range", "bytes */" + bytes.length);
            return true;
        }
        int to = ends[1].trim().isEmpty() ? bytes.length - 1
                : Math.min(bytes.length - 1, Integer.parseInt(ends[1].trim()));
        call.status = 206;
        call.replyHeaders.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        call.reply = Arrays.copyOfRange(bytes, from, to + 1);
        return true;
    }

    /** The folder's files as a zip, in name order and with a fixed time, so each request gets the same bytes. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            add(out, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream out, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            ZipEntry entry = new ZipEntry(prefix + file.getName() + (file.isDirectory() ? "/" : ""));
            entry.setTime(0);
            out.putNextEntry(entry);
            if (file.isDirectory()) {
                add(out, file, entry.getName());
            } else {
                out.write(Files.readAllBytes(file.toPath()));
            }
        }
    }

    private static String type(String path) {
        String name = path.toLowerCase();
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        } else if (name.endsWith(".json") || name.endsWith(".conf")) {
            return "application/json";
        }
        return "application/octet-stream";
    }
}
