package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The feedback server (feedback.example, POST /feedback/upload, multipart/form-data): the form
 * (part nyy), the log zip (part file) and the pictures (parts image) are kept in
 * feedback/&lt;time&gt;/ of the store folder (-Dserver.store) and printed.
 */
public final class FeedbackSection implements Section {

    private int count;

    @Override
    public synchronized boolean serve(Call call) throws IOException {
        if (!"feedback.example".equals(call.host) || !"/feedback/upload".equals(call.path)) {
            return false;
        }
        String type = call.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (!"POST".equals(call.method) || at < 0) {
            call.status = 400;
            call.json(Common.answer(1, "multipart/form-data expected", null));
            return true;
        }
        File folder = Common.store("feedback/" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "-" + ++count);
        folder.mkdirs();
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int kept = 0;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            // Each part is read as if CRLF follows the boundary at once and CRLF ends the part
            // before the next boundary. The multipart standard also allows whitespace padding
            // after a boundary, and this stub does not read such bodies as that standard
            // describes.
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            File file = new File(folder, fileName == null ? new File(name + ".txt").getName() : ++kept + "-" + new File(fileName).getName());
            Files.write(file.toPath(), content);
            System.out.println("feedback: " + name + " -> " + file + " (" + content.length + " bytes)"
                    + (fileName == null ? ": " + new String(content, StandardCharsets.UTF_8) : ""));
            start = next;
        }
        call.json(Common.answer(0, "ok", null));
        return true;
    }

    /** The value of name="..." in a part's Content-Disposition; null when absent. */
    private static String attribute(String headers, String name) {
        String marker = " " + name + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + name + "=\"";
            at = headers.indexOf(marker);
        }
        return at < 0 ? null : headers.substring(at + marker.length(), headers.indexOf('"', at + marker.length()));
    }

    private static int indexOf(byte[] bytes, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= bytes.length - part.length; i++) {
            int j = 0;
            while (j < part.length && bytes[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
