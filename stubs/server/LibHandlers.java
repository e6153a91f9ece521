/*
 * Part of the stand-in for the app's servers (see LocalServer): the lab data server (lab.example and its pre twin)
 * of the user experience plan. GET /switch?softid= gives the switches (data/lab/switch.json); POST /upload/token
 * (softid, func) grants one upload of a data zip to the upload host of UploadHandlers, with a token signed there for
 * the lab bucket (kept with the upload tokens); the grant is kept in Data.posted("lab.grants"). The APM library's
 * strategy (strategy.service.example GET /log/strategy: data/apm/strategy.json, for an app key).
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.google.gson.JsonObject;

final class LibHandlers {
    static final String[] LAB = LocalServer.hosts("lab.example", "pre.lab.example");
    static final String[] APM = LocalServer.hosts("stat.example", "pre.stat.example");
    static final String[] STRATEGY = LocalServer.hosts("strategy.service.example");

    private LibHandlers() {
    }

    static void register(LocalServer s) {
        s.route(LAB, "GET", "/switch", LibHandlers::labSwitch);
        s.route(LAB, "POST", "/upload/token", LibHandlers::labToken);
        s.route(APM, "POST", "/apm/stat", LibHandlers::apmReport);
        s.route(STRATEGY, "GET", "/log/strategy", LibHandlers::logStrategy);
    }

    /** One APM report. */
    static void apmReport(Req req) throws IOException {
        Req.Part part = req.files().get("data");
        JsonObject answer = new JsonObject();
        JsonObject report;
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(
                new java.io.ByteArrayInputStream(part.data))) {
            report = com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (Exception e) {
            answer.addProperty("code", 1);
            answer.addProperty("extCode", 2);
            req.json(answer);
            return;
        }
        JsonObject kept = new JsonObject();
        JsonObject logInfo = report.getAsJsonObject("logInfo");
        kept.add("logType", logInfo.get("logType"));
        kept.add("appKey", report.get("appKey"));
        kept.addProperty("log", new String(Base64.getDecoder().decode(report.get("log").getAsString()),
                StandardCharsets.UTF_8));
        com.google.gson.JsonArray files = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement e : report.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject k = new JsonObject();
            k.add("tag", f.get("tag"));
            k.add("fileName", f.get("fileName"));
            k.addProperty("size", Base64.getDecoder().decode(f.get("content").getAsString()).length);
            files.add(k);
        }
        kept.add("files", files);
        synchronized (Data.class) {
            Data.posted("apm.reports").add(kept);
        }
        answer.addProperty("code", 0);
        answer.addProperty("extCode", 0);
        req.json(answer);
    }

    /** The strategy of the APM library, in its envelope (err_code, err_msg, data), for a request naming its app key. */
    static void logStrategy(Req req) throws IOException {
        JsonObject answer = new JsonObject();
        if (req.param("app", "").isEmpty()) {
            answer.addProperty("err_code", 400);
            answer.addProperty("err_msg", "missing app");
        } else {
            answer.addProperty("err_code", 0);
            answer.add("data", Data.object("apm/strategy.json"));
        }
        req.json(answer);
    }

    /** The switches, for a known software id. */
    static void labSwitch(Req req) throws IOException {
        if (req.param("softid", "").isEmpty()) {
            req.error(400, 400, "missing softid");
            return;
        }
        req.json(Data.object("lab/switch.json"));
    }

    /** A token for the cloud storage's lab bucket, signed as UploadHandlers signs its tokens. */
    static String cloudToken(String key, long deadline) {
        return UploadHandlers.signedToken("lab", key, deadline);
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
        long deadline = UploadHandlers.deadline();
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
