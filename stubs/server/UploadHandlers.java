/*
 * Part of the stand-in for the app's servers (see LocalServer): upload tokens and uploads. The face/feedback/avatar
 * token endpoints of *.beautyapp.example hand out a token and a key; the upload host (up.qbox.me) keeps a multipart
 * "file" sent with a token it handed out, under its key, readable back at http://cdn.example/<key> (and
 * cdn.service.example). The upload policy of strategy.uploader.example and of the fixed address 203.0.113.10:8083
 * (which this machine stands in for) hands out the same tokens. Data: data/upload/policy.json.
 */
package server;

import java.io.IOException;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UploadHandlers {
    static final String[] FACEPP = LocalServer.hosts("*.beautyapp.example");
    static final String[] UPLOAD = LocalServer.hosts("up.qbox.me");
    static final String[] POLICY = LocalServer.hosts("strategy.uploader.example", "203.0.113.10");

    private UploadHandlers() {
    }

    static void register(LocalServer s) {
        s.route(FACEPP, "POST", "/facepp/get_upload_token", r -> token(r, "avatar".equals(r.param("type")) ? "avatar"
                : "face"));
        s.route(FACEPP, "POST", "/facepp/get_noface_upload_token", r -> token(r, "noface"));
        s.route(FACEPP, "POST", "/facepp/facepp_data", UploadHandlers::faceData);
        s.route(UPLOAD, "POST", "/", UploadHandlers::upload);
        s.route(POLICY, null, "/upload/policy", UploadHandlers::policy);
    }

    private static JsonObject issue(String folder, String suffix) {
        JsonObject app = Data.object("upload/policy.json").getAsJsonObject("apps").getAsJsonObject("makeup");
        long ttl = app.get("token_ttl_seconds").getAsLong();
        JsonObject t = new JsonObject();
        t.addProperty("upload_token", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("key", folder + "/" + Data.nextId("upload.key", 1) + suffix);
        t.addProperty("expires_at", String.valueOf(System.currentTimeMillis() / 1000 + ttl));
        synchronized (Data.class) {
            Data.posted("upload.tokens").add(t);
        }
        return t;
    }

    /** A token and key for one upload; the request must name the device (token). */
    static void token(Req req, String folder) throws IOException {
        if (req.param("token", "").isEmpty()) {
            req.error(200, 10001, "missing token");
            return;
        }
        req.json(issue(folder, ".jpg"));
    }

    /** Keeps the landmarks posted for an uploaded key. */
    static void faceData(Req req) throws IOException {
        String key = req.param("key", "");
        if (key.isEmpty()) {
            req.error(200, 10001, "missing key");
            return;
        }
        synchronized (Data.class) {
            Data.posted("upload.facepp").add(req.paramsJson());
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        req.json(o);
    }

    private static JsonObject tokenFor(String value) {
        synchronized (Data.class) {
            for (JsonElement e : Data.posted("upload.tokens")) {
                if (e.getAsJsonObject().get("upload_token").getAsString().equals(value)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The upload itself: a known, unexpired token; the key given or the token's. */
    static void upload(Req req) throws IOException {
        JsonObject t = tokenFor(req.param("token", ""));
        if (t == null || t.get("expires_at").getAsLong() < System.currentTimeMillis() / 1000) {
            req.error(401, 401, "invalid token");
            return;
        }
        Req.Part file = req.files().get("file");
        if (file == null) {
            req.error(400, 400, "no file");
            return;
        }
        String key = req.param("key", t.get("key").getAsString());
        Data.keep(key, file.data);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file.data)));
        req.json(o);
    }

    /** The upload policy: count tokens for the app, each with its upload url. */
    static void policy(Req req) throws IOException {
        String app = req.param("app", "");
        if (app.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("err_code", 10001);
            o.addProperty("err_msg", "missing app");
            req.json(o);
            return;
        }
        int count = Math.max(1, Math.min(10, req.intParam("count", 1)));
        String type = req.param("type", "file");
        String host = Data.object("upload/policy.json").getAsJsonObject("apps").getAsJsonObject("makeup")
                .get("upload_host").getAsString();
        JsonArray out = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject t = issue(app + "/" + type, "");
            JsonObject item = new JsonObject();
            item.addProperty("url", host);
            item.add("key", t.get("key"));
            item.add("token", t.get("upload_token"));
            out.add(item);
        }
        req.json(out);
    }
}
