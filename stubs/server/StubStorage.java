// Stand-in for the storage service the app uploads files to with the Qiniu SDK (FileUploader and
// QiniuUploadManager, FixedZone.zone1), and for the server's side of it (POST /tool/storage/postTask).
// A task for an md5 it already keeps answers isExist with that file's url; else it issues an upload
// token and a new resName. The zone's upload hosts (mapped to this machine in stubs/server/hosts) take
// the SDK's form upload (multipart: token, key, file) and its block upload above the SDK's threshold
// (mkblk, bput, mkfile with "Authorization: UpToken ..."), keep the file under its key with the task's
// md5 and answer {"code": 200, "data": {"url": ...}}; a GET of that url on those hosts serves the bytes.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

final class StubStorage {

    /** FixedZone.zone1's upload hosts. */
    static final Set<String> HOSTS = Set.of("upload-z1.qiniup.com", "up-z1.qiniup.com", "upload-z1.qbox.me", "up-z1.qbox.me");

    /** Upload token -> {resName, md5} of the task it was issued for. */
    private final Map<String, String[]> tasks = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** md5 of a task -> url of the file uploaded for it. */
    private final Map<String, String> urls = new ConcurrentHashMap<>();
    /** Blocks of a block upload by their ctx. */
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();

    /** The answer to POST /tool/storage/postTask: the file kept for the sent md5, else a token and a resName. */
    JsonObject task(JsonElement sent) {
        JsonElement md5Field = sent != null && sent.isJsonObject() ? sent.getAsJsonObject().get("md5") : null;
        String md5 = md5Field == null ? "" : md5Field.getAsString();
        JsonObject task = new JsonObject();
        task.addProperty("md5", md5);
        String url = urls.get(md5);
        task.addProperty("isExist", url != null);
        if (url != null) {
            task.addProperty("url", url);
            return task;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        String resName = "upload/" + id;
        String policy = "{\"scope\":\"uploads:" + resName + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "stand-in:" + id + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        tasks.put(token, new String[] {resName, md5});
        task.addProperty("resName", resName);
        task.addProperty("token", token);
        return task;
    }

    /** The file kept at a path of the upload hosts; null when none is. */
    byte[] file(String path) {
        return files.get(path.substring(1));
    }

    /** A request to an upload host: a form upload to "/", mkblk, bput, mkfile, or a GET of a kept file. */
    void handle(HttpExchange exchange, String host, String path, byte[] body) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] file = file(path);
            if (file == null) {
                StubServer.answer(exchange, 404, "{}");
                return;
            }
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
            StubServer.answer(exchange, type == null ? "application/octet-stream" : type, file);
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        JsonObject form = contentType != null && contentType.startsWith("multipart/")
                ? StubServer.multipartFields(body, StubServer.parameter(contentType, "boundary"), parts) : new JsonObject();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = form.has("token") ? form.get("token").getAsString()
                : authorization != null && authorization.startsWith("UpToken ") ? authorization.substring(8) : "";
        String[] task = tasks.get(token);
        String[] segments = path.split("/");
        JsonObject answer = new JsonObject();
        if (task == null) {
            answer.addProperty("error", "bad token");
            StubServer.answer(exchange, 401, answer.toString());
        } else if (path.equals("/") && parts.containsKey("file")) {
            keep(exchange, host, form.has("key") ? form.get("key").getAsString() : task[0], parts.get("file"), task);
        } else if (path.startsWith("/mkblk/") || path.startsWith("/bput/")) {
            String ctx = path.startsWith("/bput/") ? segments[2] : UUID.randomUUID().toString();
            ByteArrayOutputStream block = blocks.computeIfAbsent(ctx, name -> new ByteArrayOutputStream());
            block.write(body);
            CRC32 crc32 = new CRC32();
            crc32.update(body);
            answer.addProperty("ctx", ctx);
            answer.addProperty("crc32", crc32.getValue());
            answer.addProperty("offset", block.size());
            answer.addProperty("host", "http://" + host);
            StubServer.answer(exchange, 200, answer.toString());
        } else if (path.startsWith("/mkfile/")) {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                file.write(blocks.remove(ctx).toByteArray());
            }
            String key = task[0];
            for (int i = 3; i < segments.length - 1; i += 2) {
                if (segments[i].equals("key")) {
                    key = new String(Base64.getUrlDecoder().decode(segments[i + 1]), StandardCharsets.UTF_8);
                }
            }
            keep(exchange, host, key, file.toByteArray(), task);
        } else {
            StubServer.answer(exchange, 404, "{}");
        }
    }

    /** Keeps the uploaded file and answers with its url, in the app's envelope. */
    private void keep(HttpExchange exchange, String host, String key, byte[] file, String[] task) throws IOException {
        String url = "http://" + host + "/" + key;
        files.put(key, file);
        urls.put(task[1], url);
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        data.addProperty("key", key);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", StubServer.SUCCESS_CODE);
        envelope.addProperty("message", "success");
        envelope.add("data", data);
        StubServer.answer(exchange, 200, envelope.toString());
    }
}
