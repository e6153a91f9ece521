/*
 * Part of the stand-in for the app's servers (see LocalServer): the lab data server (lab.example and its pre twin)
 * of the user experience plan. GET /switch?softid= gives the switches (data/lab/switch.json); POST /upload/token
 * (softid, func) grants one upload of a data zip to the upload host of UploadHandlers: the token is kept with the
 * upload tokens there, the grant is kept in Data.posted("lab.grants").
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import com.google.gson.JsonObject;

final class LibHandlers {
    static final String[] LAB = LocalServer.hosts("lab.example", "pre.lab.example");

    private LibHandlers() {
    }

    static void register(LocalServer s) {
        s.route(LAB, "GET", "/switch", LibHandlers::labSwitch);
        s.route(LAB, "POST", "/upload/token", LibHandlers::labToken);
    }

    /** The switches, for a known software id. */
    static void labSwitch(Req req) throws IOException {
        if (req.param("softid", "").isEmpty()) {
            req.error(400, 400, "missing softid");
            return;
        }
        req.json(Data.object("lab/switch.json"));
    }

    /**
     * A token in the cloud storage's form, which its SDK checks before uploading:
     * "<access key>:<signature>:<url-safe Base64 of the policy {scope, deadline}>".
     */
    static String cloudToken(String key, long deadline) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "lab:" + key);
        policy.addProperty("deadline", deadline);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        return "local:" + UUID.randomUUID().toString().replace("-", "") + ":" + encoded;
    }

    /** A grant for one zip of a module: upload address, key and token. */
    static void labToken(Req req) throws IOException {
        String softId = req.param("softid", "");
        String func = req.param("func", "");
        if (softId.isEmpty() || func.isEmpty()) {
            req.error(400, 400, "missing softid or func");
            return;
        }
        JsonObject app = Data.object("upload/policy.json").getAsJsonObject("apps").getAsJsonObject("makeup");
        String key = "lab/" + softId + "/" + func + "/" + Data.nextId("lab.key", 1) + ".zip";
        long deadline = System.currentTimeMillis() / 1000 + app.get("token_ttl_seconds").getAsLong();
        JsonObject token = new JsonObject();
        token.addProperty("upload_token", cloudToken(key, deadline));
        token.addProperty("key", key);
        token.addProperty("expires_at", String.valueOf(deadline));
        JsonObject grant = new JsonObject();
        grant.addProperty("url", app.get("upload_host").getAsString());
        grant.add("key", token.get("key"));
        grant.add("token", token.get("upload_token"));
        synchronized (Data.class) {
            Data.posted("upload.tokens").add(token);
            Data.posted("lab.grants").add(grant);
        }
        req.json(grant);
    }
}
