/*
 * Part of the stand-in for the app's servers (see LocalServer): statistics and report endpoints (stat.example APM,
 * mdc.stats.example GUID sync, analytics.example, and their test/pre twins). What is posted is kept
 * (Data.posted("stats.<host><path>"), the params, or the body's size and text when it is not a form) and counted in
 * the answer.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class StatsHandlers {
    static final String[] STATS = LocalServer.hosts("stat.example", "pre.stat.example", "mdc.stats.example",
            "test.mdc.stats.example", "analytics.example");

    private StatsHandlers() {
    }

    static void register(LocalServer s) {
        s.route(STATS, "POST", "/*", StatsHandlers::report);
    }

    static void report(Req req) throws IOException {
        JsonObject record = req.paramsJson();
        if (record.size() == 0 && req.files().isEmpty()) {
            record.addProperty("bytes", req.body().length);
            record.addProperty("text", new String(req.body(), StandardCharsets.UTF_8));
        }
        for (Req.Part p : req.files().values()) {
            record.addProperty("file:" + p.name, p.data.length);
        }
        JsonArray kept;
        synchronized (Data.class) {
            kept = Data.posted("stats." + req.host() + req.path());
            kept.add(record);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("received", kept.size());
        req.json(o);
    }
}
