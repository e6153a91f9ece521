/*
 * Part of the stand-in for the app's servers (see LocalServer): the push service (service.example and its pre/api
 * twins), the push/config document of api.data.example (/update/data) and the pages its popups open
 * (api.app.example /popup/{id}). Data: data/push/strategy.json, data/push/update_data.json, data/push/popup.html.
 * Tokens, aliases, acks and wake reports posted are kept (Data.posted("push.*")).
 */
package server;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class PushHandlers {
    static final String[] PUSH = LocalServer.hosts("service.example", "pre.service.example", "api.service.example",
            "api-test.service.example");

    private PushHandlers() {
    }

    static void register(LocalServer s) {
        s.route(PUSH, "POST", "/token/upload.json", r -> keep(r, "push.tokens", "device_token"));
        s.route(PUSH, "POST", "/token/combine.json", r -> keep(r, "push.tokens", "device_token"));
        s.route(PUSH, "POST", "/alias/bind.json", r -> keep(r, "push.aliases", "aliases"));
        s.route(PUSH, "POST", "/alias/unbind.json", PushHandlers::unbind);
        s.route(PUSH, "POST", "/stats/waking.json", r -> keep(r, "push.wake", null));
        s.route(PUSH, "POST", "/stats/waked.json", r -> keep(r, "push.wake", null));
        s.route(PUSH, "POST", "/*", PushHandlers::perApp);
        s.route(ApiHandlers.DATA, null, "/update/data", PushHandlers::updateData);
        s.route(ApiHandlers.API, "GET", "/popup/*", PushHandlers::popupPage);
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    /** Keeps the posted params; code 1, or 0 when the required param is missing. */
    static void keep(Req req, String key, String required) throws IOException {
        if (required != null && req.param(required, "").isEmpty()) {
            JsonObject o = code(0);
            o.addProperty("msg", "missing " + required);
            req.json(o);
            return;
        }
        synchronized (Data.class) {
            Data.posted(key).add(req.paramsJson());
        }
        req.json(code(1));
    }

    /** Drops the kept bindings of these aliases for this device token. */
    static void unbind(Req req) throws IOException {
        String token = req.param("device_token", "");
        String aliases = req.param("aliases", "");
        if (token.isEmpty()) {
            req.json(code(0));
            return;
        }
        synchronized (Data.class) {
            JsonArray kept = Data.posted("push.aliases");
            for (int i = kept.size() - 1; i >= 0; i--) {
                JsonObject o = kept.get(i).getAsJsonObject();
                if (token.equals(str(o, "device_token")) && aliases.equals(str(o, "aliases"))) {
                    kept.remove(i);
                }
            }
        }
        req.json(code(1));
    }

    /** /{appId}/push/strategy/channel.json and /{appId}/push/message/{ack,clicked}.json. */
    static void perApp(Req req) throws IOException {
        String[] parts = req.path().split("/");
        if (parts.length == 5 && "push".equals(parts[2]) && "strategy".equals(parts[3])
                && "channel.json".equals(parts[4])) {
            strategy(req, parts[1]);
        } else if (parts.length == 5 && "push".equals(parts[2]) && "message".equals(parts[3])
                && ("ack.json".equals(parts[4]) || "clicked.json".equals(parts[4]))) {
            keep(req, "push." + parts[4].replace(".json", ""), "task_id");
        } else {
            req.error(404, 404, "no endpoint " + req.path());
        }
    }

    /**
     * The channel strategy: the first channel of the set that the client offers (client_channels, a JSON array of
     * channel ids such as [4,2], as the push kit sends it), else the set's first; host, combine, wake list and delay
     * from the set.
     */
    static void strategy(Req req, String appId) throws IOException {
        JsonObject set = Data.object("push/strategy.json");
        JsonArray known = set.getAsJsonArray("channels");
        int chosen = known.get(0).getAsInt();
        JsonArray offered = offeredChannels(req.param("client_channels", ""));
        outer:
        for (JsonElement k : known) {
            for (JsonElement c : offered) {
                if (c.getAsInt() == k.getAsInt()) {
                    chosen = k.getAsInt();
                    break outer;
                }
            }
        }
        JsonObject o = code(appId.isEmpty() ? 0 : 1);
        JsonArray channels = new JsonArray();
        channels.add(chosen);
        o.add("channels", channels);
        o.add("combine", set.get("combine"));
        o.add("host", set.get("host"));
        o.add("t_then_wake", set.get("t_then_wake"));
        o.add("wake", set.get("wake"));
        synchronized (Data.class) {
            Data.posted("push.strategy").add(req.paramsJson());
        }
        req.json(o);
    }

    /**
     * The config document: share texts in the asked language (lang, else "en"), push messages for test builds
     * only when istest=1.
     */
    static void updateData(Req req) throws IOException {
        JsonObject doc = Data.object("push/update_data.json");
        JsonObject share = doc.getAsJsonObject("sharedata");
        String lang = req.param("lang", "en");
        String base = lang.contains("-") ? lang.substring(0, lang.indexOf('-')) : lang;
        JsonElement texts = share.has(lang) ? share.get(lang) : share.has(base) ? share.get(base) : share.get("en");
        doc.add("sharedata", texts);
        boolean test = "1".equals(req.param("istest"));
        JsonArray pushes = new JsonArray();
        for (JsonElement e : doc.getAsJsonArray("pushdata")) {
            if (test || e.getAsJsonObject().get("test").getAsInt() == 0) {
                pushes.add(e);
            }
        }
        doc.add("pushdata", pushes);
        req.json(doc);
    }

    /** The page of a popup of the config document: its name; 404 for an id the document doesn't have. */
    static void popupPage(Req req) throws IOException {
        String id = req.path().substring(req.path().lastIndexOf('/') + 1);
        for (JsonElement e : Data.object("push/update_data.json").getAsJsonArray("popup")) {
            JsonObject popup = e.getAsJsonObject();
            if (id.equals(str(popup, "id"))) {
                String page = new String(java.nio.file.Files.readAllBytes(Data.file("push/popup.html").toPath()),
                        java.nio.charset.StandardCharsets.UTF_8);
                req.html(200, page.replace("{name}", str(popup, "name")));
                return;
            }
        }
        req.error(404, 404, "no popup " + id);
    }

    /** The channel ids of a client_channels value; none when it is missing or not a JSON array of numbers. */
    private static JsonArray offeredChannels(String value) {
        try {
            JsonElement e = JsonParser.parseString(value);
            if (e.isJsonArray()) {
                JsonArray ids = new JsonArray();
                for (JsonElement c : e.getAsJsonArray()) {
                    if (c.isJsonPrimitive() && c.getAsJsonPrimitive().isNumber()) {
                        ids.add(c.getAsInt());
                    }
                }
                return ids;
            }
        } catch (RuntimeException ignored) {
        }
        return new JsonArray();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }
}
