/*
 * Part of the stand-in for the app's servers (see LocalServer): upload tokens and uploads to the cloud storage.
 * Tokens have the form the storage's SDK (com.qiniu.android) checks before it uploads:
 *   "<access key>:<url-safe Base64 of HMAC-SHA1(secret key, encoded policy)>:<encoded policy>",
 * the encoded policy being the url-safe Base64 of {"scope": "<bucket>:<key>", "deadline": <unix seconds>}. The
 * server holds the access key (data/upload/policy.json) and a secret key made when it starts, signs every token it
 * hands out and checks the signature, the deadline and the scope on upload.
 * - The face/feedback/avatar token endpoints of *.beautyapp.example hand out a token and a key.
 * - The upload policy of strategy.uploader.example and of the fixed address 203.0.113.10:8083 (which this machine
 *   stands in for) hands out the upload service's token list: per file the order of the two clouds and a grant (upload
 *   url, key, token) for each; each request's params and the host it was sent to are kept in upload.policy.
 * - The SDK asks the zone service (uc.qbox.me /v2/query?ak=&bucket=) for the upload host of a bucket.
 * - The upload host (up.qbox.me) keeps a multipart "file" sent with a valid token under its key (the form's "key",
 *   else the one the token's scope names), readable back at http://cdn.example/<key> (and cdn.service.example).
 * Data: data/upload/policy.json.
 */
package server;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class UploadHandlers {
    static final String[] FACEPP = LocalServer.hosts("*.beautyapp.example");
    static final String[] UPLOAD = LocalServer.hosts("up.qbox.me");
    static final String[] ZONES = LocalServer.hosts("uc.qbox.me");
    static final String[] POLICY = LocalServer.hosts("strategy.uploader.example", "203.0.113.10");

    /** The secret key the tokens are signed with; made anew each time the server starts. */
    private static volatile byte[] secretKey;

    private UploadHandlers() {
    }

    static void register(LocalServer s) {
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        secretKey = secret;
        s.route(FACEPP, "POST", "/facepp/get_upload_token", r -> token(r, "avatar".equals(r.param("type")) ? "avatar"
                : "face"));
        s.route(FACEPP, "POST", "/facepp/get_noface_upload_token", r -> token(r, "noface"));
        s.route(FACEPP, "POST", "/facepp/facepp_data", UploadHandlers::faceData);
        s.route(UPLOAD, "POST", "/", UploadHandlers::upload);
        s.route(ZONES, "GET", "/v2/query", UploadHandlers::zone);
        s.route(POLICY, null, "/upload/policy", UploadHandlers::policy);
    }

    private static JsonObject storage() {
        return Data.object("upload/policy.json").getAsJsonObject("apps").getAsJsonObject("makeup");
    }

    private static String accessKey() {
        return storage().get("access_key").getAsString();
    }

    private static boolean knownBucket(String bucket) {
        for (com.google.gson.JsonElement b : storage().getAsJsonArray("buckets")) {
            if (b.getAsString().equals(bucket)) {
                return true;
            }
        }
        return false;
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static byte[] sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A signed token for one upload to bucket:key until the deadline (unix seconds). */
    static String signedToken(String bucket, String key, long deadline) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", bucket + ":" + key);
        policy.addProperty("deadline", deadline);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return accessKey() + ":" + base64(sign(encoded)) + ":" + encoded;
    }

    /** The policy of a token this server signed and whose deadline has not passed; null for any other. */
    static JsonObject validPolicy(String token) {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(accessKey())) {
            return null;
        }
        try {
            if (!MessageDigest.isEqual(Base64.getUrlDecoder().decode(parts[1]), sign(parts[2]))) {
                return null;
            }
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
                return null;
            }
            return policy;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Unix seconds when a token handed out now expires. */
    static long deadline() {
        return System.currentTimeMillis() / 1000 + storage().get("token_ttl_seconds").getAsLong();
    }

    /** A token for one upload of the app's bucket, under a new key in the folder; kept in upload.tokens. */
    private static JsonObject issue(String folder, String suffix) {
        JsonObject app = storage();
        String key = folder + "/" + Data.nextId("upload.key", 1) + suffix;
        long deadline = deadline();
        JsonObject t = new JsonObject();
        t.addProperty("upload_token", signedToken(app.get("bucket").getAsString(), key, deadline));
        t.addProperty("key", key);
        t.addProperty("expires_at", String.valueOf(deadline));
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

    /**
     * The upload itself: a valid token (else 401); the key given, else the token's; a key other than the one the
     * token's scope names is refused (403).
     */
    static void upload(Req req) throws IOException {
        JsonObject policy = validPolicy(req.param("token", ""));
        if (policy == null) {
            req.error(401, 401, "invalid token");
            return;
        }
        String scope = policy.get("scope").getAsString();
        int colon = scope.indexOf(':');
        String scopeKey = colon < 0 ? null : scope.substring(colon + 1);
        String key = req.param("key", scopeKey == null ? "" : scopeKey);
        if (key.isEmpty() || (scopeKey != null && !scopeKey.equals(key))) {
            req.error(403, 403, "key doesn't match the token's scope");
            return;
        }
        Req.Part file = req.files().get("file");
        if (file == null) {
            req.error(400, 400, "no file");
            return;
        }
        Data.keep(key, file.data);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file.data)));
        req.json(o);
    }

    /** The upload host of a bucket of this storage, for its access key. */
    static void zone(Req req) throws IOException {
        if (!accessKey().equals(req.param("ak", ""))) {
            req.error(401, 401, "bad access key");
            return;
        }
        if (!knownBucket(req.param("bucket", ""))) {
            req.error(404, 631, "no such bucket");
            return;
        }
        String host = URI.create(storage().get("upload_host").getAsString()).getAuthority();
        JsonObject up = new JsonObject();
        for (String kind : new String[]{"acc", "src", "old_acc", "old_src"}) {
            JsonArray main = new JsonArray();
            main.add(host);
            JsonObject domains = new JsonObject();
            domains.add("main", main);
            up.add(kind, domains);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ttl", 86400);
        o.add("up", up);
        req.json(o);
    }

    /** The token list for count files of the app: per file the clouds' order and a grant from each. */
    static void policy(Req req) throws IOException {
        String app = req.param("app", "");
        if (app.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("err_code", 10001);
            o.addProperty("err_msg", "missing app");
            req.json(o);
            return;
        }
        JsonObject asked = req.paramsJson();
        asked.addProperty("host", req.host());
        synchronized (Data.class) {
            Data.posted("upload.policy").add(asked);
        }
        int count = Math.max(1, Math.min(10, req.intParam("count", 1)));
        String type = req.param("type", "file");
        String host = storage().get("upload_host").getAsString();
        JsonArray out = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject bean = new JsonObject();
            JsonArray order = new JsonArray();
            order.add("qiniu");
            order.add("mtyun");
            bean.add("order", order);
            for (String cloud : new String[]{"qiniu", "mtyun"}) {
                JsonObject t = issue(app + "/" + type, "");
                JsonObject item = new JsonObject();
                item.addProperty("url", host);
                item.add("key", t.get("key"));
                item.add("token", t.get("upload_token"));
                bean.add(cloud, item);
            }
            out.add(bean);
        }
        req.json(out);
    }
}
