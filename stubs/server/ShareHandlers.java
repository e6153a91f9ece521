/*
 * Part of the stand-in for the app's servers (see LocalServer): the looks of the material centre and their
 * materials, the share page's course ads, the app's push-token registration, the account service
 * (api.service.example: profile, nickname check) and the pass-key and try-on tool checks of the feedback screen
 * (api.example). Data: data/share/*.json (and the AR looks of data/camera/armakeup.json for a look's materials);
 * material zips are the folders data/files/cdn.example/share/material/<id>.
 * What is posted is kept (Data.posted("share.*")).
 */
package server;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ShareHandlers {
    static final String[] ACCOUNT = LocalServer.hosts("api.service.example", "api-test.service.example");
    static final String[] CHECKS = LocalServer.hosts("api.example", "api-test.example");

    private ShareHandlers() {
    }

    static void register(LocalServer s) {
        s.route(ApiHandlers.API, "GET", "/material/makeup_bag", r -> r.json(Data.object("share/makeup_bag.json")));
        s.route(ApiHandlers.API, null, "/material/material", ShareHandlers::materials);
        s.route(ApiHandlers.API, "GET", "/sharead", r -> r.json(Data.array("share/sharead.json")));
        s.route(ApiHandlers.API, "POST", "/push/register", r -> keep(r, "share.push.register", "client_id"));
        s.route(ApiHandlers.API, "POST", "/push/update_token", r -> keep(r, "share.push.tokens", "new_token"));
        s.route(ACCOUNT, "POST", "/account/show", ShareHandlers::accountShow);
        s.route(ACCOUNT, "POST", "/account/update", ShareHandlers::accountUpdate);
        s.route(ACCOUNT, "POST", "/account/check_name", ShareHandlers::checkName);
        s.route(CHECKS, null, "/pre", ShareHandlers::passKey);
        s.route(CHECKS, null, "/tryon/product/tools", ShareHandlers::toolProduct);
    }

    private static JsonObject code(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** Keeps the posted params; code 0, or an error when the required param is missing. */
    static void keep(Req req, String key, String required) throws IOException {
        if (req.param(required, "").isEmpty()) {
            req.error(400, 10001, "missing " + required);
            return;
        }
        synchronized (Data.class) {
            Data.posted(key).add(req.paramsJson());
        }
        req.json(code(0, ""));
    }

    /**
     * The materials of the look whose id is makeup_id, a look of the material centre or of the AR camera (an empty
     * list for an unknown look); with no makeup_id (the editor's recommended-materials request), the materials of
     * every look of the material centre.
     */
    static void materials(Req req) throws IOException {
        String makeupId = req.param("makeup_id", "");
        JsonArray out = new JsonArray();
        JsonArray categories = Data.object("share/makeup_bag.json").getAsJsonArray("data").deepCopy();
        if (!makeupId.isEmpty()) {
            categories.addAll(Data.object("camera/armakeup.json").getAsJsonArray("data"));
        }
        for (JsonElement category : categories) {
            for (JsonElement makeup : category.getAsJsonObject().getAsJsonArray("makeups")) {
                JsonObject m = makeup.getAsJsonObject();
                if (makeupId.isEmpty()) {
                    out.addAll(m.getAsJsonArray("materials"));
                } else if (makeupId.equals(m.get("material_id").getAsString())) {
                    out = m.getAsJsonArray("materials");
                }
            }
        }
        req.json(out);
    }

    /**
     * The account of the access token (the sign-in area's account of that token, else the data set's user), with
     * the profiles saved for that account laid over it.
     */
    static JsonObject account(Req req) {
        String token = req.param("access_token", "");
        JsonObject user = SignInHandlers.profile(token);
        if (user == null) {
            user = Data.object("share/account.json").deepCopy();
        }
        synchronized (Data.class) {
            for (JsonElement e : Data.posted("share.account.updates")) {
                JsonObject saved = e.getAsJsonObject();
                if (SignInHandlers.sameAccount(token, saved.get("access_token").getAsString())) {
                    for (String k : saved.keySet()) {
                        if (!"access_token".equals(k) && !"client_id".equals(k)) {
                            user.add(k, saved.get(k));
                        }
                    }
                }
            }
        }
        // The profile form is asked for until the profile has a name.
        if (!user.get("name").getAsString().isEmpty()) {
            user.addProperty("show_user_info_form", false);
        }
        return user;
    }

    static void accountShow(Req req) throws IOException {
        if (req.param("access_token", "").isEmpty()) {
            req.error(401, 10109, "not logged in");
            return;
        }
        req.json(account(req));
    }

    static void accountUpdate(Req req) throws IOException {
        if (req.param("access_token", "").isEmpty()) {
            req.error(401, 10109, "not logged in");
            return;
        }
        synchronized (Data.class) {
            Data.posted("share.account.updates").add(req.paramsJson());
        }
        req.json(account(req));
    }

    /** A name is free unless the data set lists it as taken or another account saved it. */
    static void checkName(Req req) throws IOException {
        String name = req.param("name", "");
        boolean taken = false;
        for (JsonElement e : Data.object("share/account.json").getAsJsonArray("taken_names")) {
            taken |= e.getAsString().equalsIgnoreCase(name);
        }
        synchronized (Data.class) {
            for (JsonElement e : Data.posted("share.account.updates")) {
                JsonElement saved = e.getAsJsonObject().get("name");
                taken |= saved != null && saved.getAsString().equalsIgnoreCase(name);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("allowed_register", !name.isEmpty() && !taken);
        req.json(o);
    }

    /**
     * The pass key ("pass") of the feedback screen: a key of data/share/passkeys.json is valid for its number of
     * seconds from now (a negative number gives an expired key); any other key is refused with code -1.
     */
    static void passKey(Req req) throws IOException {
        JsonObject keys = Data.object("share/passkeys.json");
        String pass = req.param("pass", "");
        if (pass.isEmpty() || !keys.has(pass)) {
            req.json(code(-1, "invalid pass key"));
            return;
        }
        long now = System.currentTimeMillis() / 1000L;
        JsonObject data = new JsonObject();
        data.addProperty("expiration", now + keys.get(pass).getAsLong());
        data.addProperty("now", now);
        JsonObject o = code(0, "");
        o.add("data", data);
        req.json(o);
    }

    /** The try-on product of the tool key ("pass"), from data/share/tools.json; code -1 for an unknown key. */
    static void toolProduct(Req req) throws IOException {
        JsonObject tools = Data.object("share/tools.json");
        String pass = req.param("pass", "");
        if (pass.isEmpty() || !tools.has(pass)) {
            req.json(code(-1, "invalid tool key"));
            return;
        }
        JsonObject o = code(0, "");
        o.add("data", tools.get(pass));
        req.json(o);
    }
}
