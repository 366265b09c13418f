/*
 * Answers the upload-token request with keys and fresh object names from upload/token.json, and
 * serves as the object store at the token's endpoint host, keeping single puts and joined
 * multipart uploads as files. The map of open multipart uploads is shared state, guarded by the
 * synchronized serve.
 */
package server;

import com.google.gson.Gson;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Uploads: the upload token (service.example, upload/getUploadTokenAnonymous) with one file entry
 * per file asked, and the object store that the token's endpoint names (upload/token.json), which
 * the OSS SDK talks to: a single PUT, or a multipart upload (POST ?uploads, PUT ?partNumber&uploadId,
 * POST ?uploadId). What it receives is kept under objects/ of the store folder (-Dserver.store).
 */
public final class UploadSection implements Section {

    private static final Gson GSON = new Gson();

    /** upload/token.json: the token's bucket, endpoint, keys, and the folder of the object names. */
    private static final class Token {
        String bucket;
        String endpoint;
        String accessKeyId;
        String accessKeySecret;
        String securityToken;
        String folder;
    }

    /** The object name of each multipart upload in progress, by upload id. */
    private final Map<String, String> uploads = new HashMap<>();

    @Override
    public synchronized boolean serve(Call call) throws IOException {
        Token token = GSON.fromJson(Common.read("upload/token.json"), Token.class);
        if ("service.example".equals(call.host) && "/upload/getUploadTokenAnonymous".equals(call.path)) {
            token(call, token);
            return true;
        }
        if (!URI.create(token.endpoint).getHost().equals(call.host)) {
            return false;
        }
        String key = call.path.substring(1);
        if (key.isEmpty() || key.contains("..")) {
            error(call, 400, "InvalidObjectName");
            return true;
        }
        // No request signature or Authorization header is checked, unlike OSS, which rejects
        // requests whose signature does not match.
        String uploadId = call.params.get("uploadId");
        call.replyHeaders.put("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        if ("PUT".equals(call.method) && uploadId == null) {
            put(call, key);
        } else if ("POST".equals(call.method) && call.params.containsKey("uploads")) {
            uploadId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            uploads.put(uploadId, key);
            xml(call, "<InitiateMultipartUploadResult><Bucket>" + token.bucket + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
        } else if (!key.equals(uploads.get(uploadId))) {
            error(call, 404, "NoSuchUpload");
        } else if ("PUT".equals(call.method)) {
            int part = Integer.parseInt(call.param("partNumber", "0"));
            File file = Common.store("parts/" + uploadId + "/" + part);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), call.body);
            call.replyHeaders.put("ETag", "\"" + Common.md5(call.body).toUpperCase() + "\"");
        } else if ("POST".equals(call.method)) {
            complete(call, token, key, uploadId);
        } else {
            error(call, 405, "MethodNotAllowed");
        }
        return true;
    }

    private static void token(Call call, Token token) {
        int count = Integer.parseInt(call.param("count", "1"));
        List<Map<String, String>> fileObjs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String name = token.folder + "/" + UUID.randomUUID() + "-" + i;
            Map<String, String> fileObj = new LinkedHashMap<>();
            fileObj.put("url", token.endpoint + "/" + name);
            fileObj.put("fileName", name);
            fileObjs.add(fileObj);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bucket", token.bucket);
        data.put("endpoint", token.endpoint);
        data.put("accessKeyId", token.accessKeyId);
        data.put("accessKeySecret", token.accessKeySecret);
        data.put("securityToken", token.securityToken);
        data.put("fileObjs", fileObjs);
        call.json(Common.answer(0, "ok", data));
    }

    /** A single put: kept when the body matches its Content-MD5 (when sent). */
    private static void put(Call call, String key) throws IOException {
        String md5 = Common.md5(call.body);
        String sent = call.headers.get("content-md5");
        if (sent != null && !md5.equals(Common.hex(Base64.getDecoder().decode(sent)))) {
            error(call, 400, "InvalidDigest");
            return;
        }
        keep(key, call.body);
        call.replyHeaders.put("ETag", "\"" + md5.toUpperCase() + "\"");
    }

    /** The end of a multipart upload: the parts joined in the order of their numbers. */
    private void complete(Call call, Token token, String key, String uploadId) throws IOException {
        // The part list in the request body is ignored and every stored part is joined, unlike
        // OSS, which joins only the parts that list names.
        File folder = Common.store("parts/" + uploadId);
        TreeMap<Integer, File> parts = new TreeMap<>();
        File[] files = folder.listFiles();
        for (File part : files == null ? new File[0] : files) {
            parts.put(Integer.parseInt(part.getName()), part);
        }
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (File part : parts.values()) {
            whole.write(Files.readAllBytes(part.toPath()));
            part.delete();
        }
        folder.delete();
        uploads.remove(uploadId);
        keep(key, whole.toByteArray());
        xml(call, "<CompleteMultipartUploadResult><Location>" + token.endpoint + "/" + key + "</Location><Bucket>"
                + token.bucket + "</Bucket><Key>" + key + "</Key><ETag>\"" + Common.md5(whole.toByteArray()).toUpperCase()
                + "-" + parts.size() + "\"</ETag></CompleteMultipartUploadResult>");
    }

    private static void keep(String key, byte[] bytes) throws IOException {
        File file = Common.store("objects/" + key);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        System.out.println("store: kept " + file + " (" + bytes.length + " bytes)");
    }

    private static void error(Call call, int status, String code) {
        call.status = status;
        xml(call, "<Error><Code>" + code + "</Code></Error>");
    }

    private static void xml(Call call, String body) {
        call.contentType = "application/xml";
        call.reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
    }
}
