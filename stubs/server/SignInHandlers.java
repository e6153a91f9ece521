/*
 * Part of the stand-in for the app's servers (see LocalServer): sign-in.
 *   - The account server of the account SDK (account.service.example): its log-in and sign-up pages (GET /login,
 *     /register: a form; POST: phone and password), which end in the page's login command
 *     (mtcommand://accountLoginConnect?type=1&data=<the login>), and the login with a platform's token
 *     (POST /oauth/access_token: platform, external_token), which answers the login as JSON. An account signed up
 *     (or first met through a platform) has no name yet: its login carries suggested_info, and the account service
 *     (ShareHandlers, account/show) asks for the profile form until a name is saved.
 *   - Facebook's login dialog (m.facebook.com /<version>/dialog/oauth: a form; POST: email and pass), which ends in
 *     a redirect to the dialog's redirect_uri with the token, granted scopes and signed_request in the fragment, as
 *     Facebook answers a web-view login, and the Graph API's /<version>/me for such a token (other Graph calls get
 *     Facebook's error form).
 *   - Renren's authorize page (graph.renren.com /oauth/authorize, for the app's client_id and redirect_uri: a form;
 *     POST: email and pass), which ends in a redirect to the redirect_uri with the token in the fragment
 *     (response_type=token), and its REST API (api.renren.com /restserver.do, signed with the app's secret):
 *     users.getInfo of the token's user (an error comes as the entry of the list it answers); other methods, an error.
 *   - Tumblr's OAuth 1.0a (www.tumblr.com /oauth/...): a request token for a request signed with the app's consumer
 *     key, the authorize page (a form; POST: email and pass), which redirects to the app's callback with the
 *     verifier, and the access token (with user_id and screen_name) for the request token and its verifier.
 * Data: data/signin/accounts.json (accounts), data/signin/facebook.json (the app secret and Facebook's users),
 * data/signin/renren.json and tumblr.json (the app and the platform's users), data/signin/form.html (the pages).
 * Accounts signed up and the tokens given are kept (Data.posted("signin.*")).
 */
package server;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class SignInHandlers {
    static final String[] ACCOUNT = LocalServer.hosts("account.service.example");
    static final String[] FACEBOOK_DIALOG = LocalServer.hosts("m.facebook.com");
    static final String[] GRAPH = LocalServer.hosts("graph.facebook.com");
    static final String[] RENREN_GRAPH = LocalServer.hosts("graph.renren.com");
    static final String[] RENREN_API = LocalServer.hosts("api.renren.com");
    static final String[] TUMBLR = LocalServer.hosts("www.tumblr.com");

    private static final long DAY = 24 * 60 * 60;

    private SignInHandlers() {
    }

    static void register(LocalServer s) {
        s.route(ACCOUNT, "GET", "/login", r -> page(r, "Log in", "/login", "phone", "Phone number", ""));
        s.route(ACCOUNT, "GET", "/register", r -> page(r, "Sign up", "/register", "phone", "Phone number", ""));
        s.route(ACCOUNT, "POST", "/login", SignInHandlers::phoneLogin);
        s.route(ACCOUNT, "POST", "/register", SignInHandlers::phoneSignUp);
        s.route(ACCOUNT, "POST", "/oauth/access_token", SignInHandlers::platformLogin);
        s.route(FACEBOOK_DIALOG, null, "/*", SignInHandlers::facebookDialog);
        s.route(GRAPH, null, "/*", SignInHandlers::graph);
        s.route(RENREN_GRAPH, null, "/oauth/authorize", SignInHandlers::renrenAuthorize);
        s.route(RENREN_API, "POST", "/restserver.do", SignInHandlers::renrenApi);
        s.route(TUMBLR, "POST", "/oauth/request_token", SignInHandlers::tumblrRequestToken);
        s.route(TUMBLR, null, "/oauth/authorize", SignInHandlers::tumblrAuthorize);
        s.route(TUMBLR, "POST", "/oauth/access_token", SignInHandlers::tumblrAccessToken);
    }

    // ---- pages

    static void page(Req req, String title, String action, String user, String userLabel, String message)
            throws IOException {
        String html = new String(Files.readAllBytes(Data.file("signin/form.html").toPath()), StandardCharsets.UTF_8)
                .replace("{title}", title).replace("{action}", action.replace("&", "&amp;"))
                .replace("{user}", user).replace("{user_label}", userLabel)
                .replace("{password}", "phone".equals(user) ? "password" : "pass").replace("{message}", message);
        req.html(200, html);
    }

    static void redirect(Req req, String location) throws IOException {
        req.header("Location", location);
        req.bytes(302, "text/html; charset=utf-8", new byte[0]);
    }

    // ---- the account server

    /** The accounts: the data set's, then those signed up while the server runs. */
    static JsonArray accounts() {
        JsonArray all = Data.array("signin/accounts.json");
        synchronized (Data.class) {
            all.addAll(Data.posted("signin.accounts"));
        }
        return all;
    }

    static JsonObject accountOf(String token) {
        JsonObject session;
        synchronized (Data.class) {
            session = Data.find(Data.posted("signin.sessions"), "access_token", token);
        }
        return session == null ? null : Data.find(accounts(), "id", session.get("account_id").getAsString());
    }

    /** The account service's user of a token this server gave, or null: a profile with no name asks for the form. */
    static JsonObject profile(String token) {
        JsonObject account = accountOf(token);
        if (account == null) {
            return null;
        }
        JsonObject user = new JsonObject();
        user.add("id", account.get("id"));
        user.add("name", account.get("screen_name"));
        user.add("avatar", account.get("avatar"));
        user.addProperty("phone", account.has("phone") ? account.get("phone").getAsString() : "");
        user.addProperty("show_user_info_form", account.get("screen_name").getAsString().isEmpty());
        return user;
    }

    /** Both tokens are of one account (the same token, or two sessions of it). */
    static boolean sameAccount(String token, String other) {
        if (token.equals(other)) {
            return true;
        }
        JsonObject a = accountOf(token);
        JsonObject b = accountOf(other);
        return a != null && b != null && a.get("id").equals(b.get("id"));
    }

    /** A new session of the account: the login the SDK keeps (tokens, the user, suggested info for a new one). */
    static JsonObject login(JsonObject account, String platform, JsonObject suggested) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("access_token", token);
        session.add("account_id", account.get("id"));
        synchronized (Data.class) {
            Data.posted("signin.sessions").add(session);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject user = new JsonObject();
        for (String k : new String[]{"id", "screen_name", "avatar", "gender", "phone_cc", "phone", "email"}) {
            user.add(k, account.has(k) ? account.get(k) : new JsonPrimitive(""));
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("expires_at", now + 30 * DAY);
        o.addProperty("refresh_expires_at", now + 90 * DAY);
        o.addProperty("platform", platform);
        o.add("user", user);
        if (suggested != null) {
            o.add("suggested_info", suggested);
        }
        o.add("module_client_token", new JsonObject());
        return o;
    }

    static JsonObject newAccount(JsonObject fields) {
        JsonObject account = fields.deepCopy();
        account.addProperty("id", Data.nextId("signin.account", 53001));
        account.addProperty("screen_name", "");
        account.addProperty("gender", "");
        account.addProperty("avatar", "");
        synchronized (Data.class) {
            Data.posted("signin.accounts").add(account);
        }
        return account;
    }

    /** The login page's end: the page's login command with the login. */
    static void loginCommand(Req req, JsonObject login) throws IOException {
        redirect(req, "mtcommand://accountLoginConnect?type=1&data=" + enc(login.toString()));
    }

    static void phoneLogin(Req req) throws IOException {
        String phone = req.param("phone", "");
        JsonObject account = Data.find(accounts(), "phone", phone);
        if (account == null || !account.get("password").getAsString().equals(req.param("password", ""))) {
            page(req, "Log in", "/login", "phone", "Phone number", "Wrong phone number or password.");
            return;
        }
        loginCommand(req, login(account, "phone", null));
    }

    /** A new account for a phone number not yet used; the name suggested is made from the number. */
    static void phoneSignUp(Req req) throws IOException {
        String phone = req.param("phone", "");
        String password = req.param("password", "");
        if (phone.length() < 4 || password.length() < 6 || Data.find(accounts(), "phone", phone) != null) {
            page(req, "Sign up", "/register", "phone", "Phone number",
                    phone.length() < 4 || password.length() < 6 ? "Enter a phone number and a password of 6 or more."
                            : "This phone number already has an account.");
            return;
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("phone_cc", req.param("phone_cc", "1"));
        fields.addProperty("phone", phone);
        fields.addProperty("password", password);
        JsonObject suggested = new JsonObject();
        suggested.addProperty("screen_name", "User" + phone.substring(phone.length() - 4));
        suggested.addProperty("gender", "");
        suggested.addProperty("avatar", "");
        loginCommand(req, login(newAccount(fields), "phone", suggested));
    }

    /**
     * A login with a platform's token: a Facebook token this server's dialog gave signs in the account of that
     * Facebook user (a new one, with the Facebook profile suggested, the first time); any other token is refused.
     */
    static void platformLogin(Req req) throws IOException {
        String platform = req.param("platform", "");
        JsonObject fbUser = "facebook".equals(platform) ? facebookUserOf(req.param("external_token", "")) : null;
        if (fbUser == null) {
            req.error(401, 40101, "the " + platform + " token is not valid");
            return;
        }
        String uid = fbUser.get("id").getAsString();
        for (JsonElement e : accounts()) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("platform_uid") && platform.equals(a.get("platform").getAsString())
                    && uid.equals(a.get("platform_uid").getAsString())) {
                req.json(login(a, platform, null));
                return;
            }
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("platform", platform);
        fields.addProperty("platform_uid", uid);
        JsonObject suggested = new JsonObject();
        suggested.addProperty("screen_name", fbUser.get("name").getAsString().replaceAll("[^A-Za-z0-9_]", ""));
        suggested.addProperty("gender", "female".equals(fbUser.get("gender").getAsString()) ? "f" : "m");
        suggested.addProperty("avatar", "");
        req.json(login(newAccount(fields), platform, suggested));
    }

    // ---- Facebook

    static JsonObject facebookUserOf(String token) {
        JsonObject given;
        synchronized (Data.class) {
            given = Data.find(Data.posted("signin.facebook.tokens"), "access_token", token);
        }
        return given == null ? null
                : Data.find(Data.object("signin/facebook.json").getAsJsonArray("users"), "id", given.get("user_id").getAsString());
    }

    /** The login dialog: the form, then (its email and password right) the redirect with the token. */
    static void facebookDialog(Req req) throws IOException {
        if (!req.path().endsWith("/dialog/oauth")) {
            req.error(404, 404, "no page " + req.path());
            return;
        }
        String action = req.path() + "?" + query(req);
        JsonObject user = formUser(Data.object("signin/facebook.json").getAsJsonArray("users"), req);
        if (!"POST".equals(req.method()) || user == null) {
            page(req, "Log in to Facebook", action, "email", "Email or phone",
                    "POST".equals(req.method()) ? "The email or password you entered is incorrect." : "");
            return;
        }
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        JsonObject given = new JsonObject();
        given.addProperty("access_token", token);
        given.add("user_id", user.get("id"));
        synchronized (Data.class) {
            Data.posted("signin.facebook.tokens").add(given);
        }
        // public_profile is always granted; the rest of the scope asked for too.
        StringBuilder granted = new StringBuilder("public_profile");
        for (String p : req.param("scope", "").split(",")) {
            if (!p.trim().isEmpty() && !"public_profile".equals(p.trim())) {
                granted.append(',').append(p.trim());
            }
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("algorithm", "HMAC-SHA256");
        payload.addProperty("issued_at", now);
        payload.add("user_id", user.get("id"));
        redirect(req, req.param("redirect_uri", "fbconnect://success") + "#access_token=" + token
                + "&data_access_expiration_time=" + (now + 90 * DAY) + "&expires_in=" + (60 * DAY)
                + "&granted_scopes=" + enc(granted.toString()) + "&denied_scopes="
                + "&signed_request=" + enc(signed(payload)) + "&state=" + enc(req.param("state", "")));
    }

    /** The user of a platform's login form (its email and pass), or null. */
    static JsonObject formUser(JsonArray users, Req req) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("email").getAsString().equalsIgnoreCase(req.param("email", ""))
                    && u.get("password").getAsString().equals(req.param("pass", ""))) {
                return u;
            }
        }
        return null;
    }

    /** The query of the dialog's address (the form posts back to it). */
    static String query(Req req) {
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, List<String>> e : req.params().entrySet()) {
            if (!"email".equals(e.getKey()) && !"pass".equals(e.getKey())) {
                q.append(q.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(enc(e.getValue().get(0)));
            }
        }
        return q.toString();
    }

    /** Facebook's signed_request: the HMAC-SHA256 of the payload with the app secret, then the payload. */
    static String signed(JsonObject payload) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String body = b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Data.object("signin/facebook.json").get("app_secret").getAsString()
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return b64.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) + "." + body;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Graph API: /<version>/me gives the fields asked for of the token's user; other calls, Facebook's error. */
    static void graph(Req req) throws IOException {
        JsonObject user = facebookUserOf(req.param("access_token", ""));
        boolean me = req.path().endsWith("/me");
        if (!me || user == null) {
            JsonObject error = new JsonObject();
            error.addProperty("message", me ? "Invalid OAuth access token." : "Unsupported request " + req.path());
            error.addProperty("type", me ? "OAuthException" : "GraphMethodException");
            error.addProperty("code", me ? 190 : 100);
            JsonObject o = new JsonObject();
            o.add("error", error);
            req.json(400, o);
            return;
        }
        JsonObject out = new JsonObject();
        out.add("id", user.get("id"));
        String[] names = user.get("name").getAsString().split(" ", 2);
        for (String f : req.param("fields", "id,name").split(",")) {
            String field = f.trim();
            if ("first_name".equals(field) || "last_name".equals(field)) {
                out.addProperty(field, "first_name".equals(field) ? names[0] : names.length > 1 ? names[1] : "");
            } else if (user.has(field) && !"password".equals(field)) {
                out.add(field, user.get(field));
            }
        }
        req.json(out);
    }

    // ---- Renren

    /** The authorize page: the form, then (its email and password right) the redirect with the token. */
    static void renrenAuthorize(Req req) throws IOException {
        JsonObject app = Data.object("signin/renren.json");
        if (!app.get("client_id").getAsString().equals(req.param("client_id", ""))
                || !app.get("redirect_uri").getAsString().equals(req.param("redirect_uri", ""))) {
            req.error(400, 400, "invalid_client");
            return;
        }
        JsonObject user = formUser(app.getAsJsonArray("users"), req);
        if (!"POST".equals(req.method()) || user == null) {
            page(req, "Log in to Renren", req.path() + "?" + query(req), "email", "Email or phone",
                    "POST".equals(req.method()) ? "Wrong email or password." : "");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject given = new JsonObject();
        given.addProperty("access_token", token);
        given.add("uid", user.get("uid"));
        synchronized (Data.class) {
            Data.posted("signin.renren.tokens").add(given);
        }
        redirect(req, req.param("redirect_uri", "") + "#access_token=" + token + "&expires_in=" + (30 * DAY)
                + "&scope=" + enc(req.param("scope", "")));
    }

    /**
     * The REST API: the sig (MD5 of the sorted key=value pairs and the app's secret) and the token checked, then
     * users.getInfo gives the fields asked for of the token's user.
     */
    static void renrenApi(Req req) throws IOException {
        JsonObject app = Data.object("signin/renren.json");
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : req.params().entrySet()) {
            if (!"sig".equals(e.getKey())) {
                pairs.add(e.getKey() + "=" + e.getValue().get(0));
            }
        }
        Collections.sort(pairs);
        JsonObject given;
        synchronized (Data.class) {
            given = Data.find(Data.posted("signin.renren.tokens"), "access_token", req.param("access_token", ""));
        }
        String method = req.param("method", "");
        JsonObject error = new JsonObject();
        if (!md5(String.join("", pairs) + app.get("secret").getAsString()).equals(req.param("sig", ""))) {
            error.addProperty("error_code", 104);
            error.addProperty("error_msg", "Incorrect signature");
        } else if (given == null) {
            error.addProperty("error_code", 2001);
            error.addProperty("error_msg", "Invalid access_token");
        } else if (!"users.getInfo".equals(method)) {
            error.addProperty("error_code", 3);
            error.addProperty("error_msg", "Unknown method " + method);
        }
        JsonArray users = new JsonArray();
        if (error.size() > 0) {
            users.add(error);
            req.json("users.getInfo".equals(method) ? users : error);
            return;
        }
        JsonObject user = Data.find(app.getAsJsonArray("users"), "uid", given.get("uid").getAsString());
        JsonObject out = new JsonObject();
        for (String f : req.param("fields", "uid,name").split(",")) {
            if (user.has(f.trim()) && !"password".equals(f.trim())) {
                out.add(f.trim(), user.get(f.trim()));
            }
        }
        users.add(out);
        req.json(users);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Tumblr

    /** The OAuth params of the Authorization header. */
    static Map<String, String> oauthHeader(Req req) {
        Map<String, String> map = new TreeMap<>();
        String header = req.header("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return map;
        }
        for (String part : header.substring(6).split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2) {
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** The request is the app's, signed (HMAC-SHA1) with its consumer secret and the token's secret. */
    static boolean oauthSigned(Req req, Map<String, String> oauth, String tokenSecret) {
        JsonObject app = Data.object("signin/tumblr.json");
        if (!app.get("consumer_key").getAsString().equals(oauth.get("oauth_consumer_key"))) {
            return false;
        }
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            if (!"oauth_signature".equals(e.getKey())) {
                params.append(params.length() == 0 ? "" : "&").append(oauthEnc(e.getKey())).append('=')
                        .append(oauthEnc(e.getValue()));
            }
        }
        String base = req.method() + "&" + oauthEnc("https://" + req.host() + req.path()) + "&"
                + oauthEnc(params.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((oauthEnc(app.get("consumer_secret").getAsString()) + "&"
                    + oauthEnc(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)))
                    .equals(oauth.get("oauth_signature"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String oauthEnc(String s) {
        return enc(s).replace("*", "%2A").replace("%7E", "~");
    }

    /** A request token for a request the app signed. */
    static void tumblrRequestToken(Req req) throws IOException {
        if (!oauthSigned(req, oauthHeader(req), "")) {
            req.text(401, "oauth_problem=signature_invalid");
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("request_token", UUID.randomUUID().toString().replace("-", ""));
        request.addProperty("secret", UUID.randomUUID().toString().replace("-", ""));
        synchronized (Data.class) {
            Data.posted("signin.tumblr.requests").add(request);
        }
        req.text(200, "oauth_token=" + request.get("request_token").getAsString() + "&oauth_token_secret="
                + request.get("secret").getAsString() + "&oauth_callback_confirmed=true");
    }

    /** The authorize page of a request token: the form, then (its email and password right) the app's callback. */
    static void tumblrAuthorize(Req req) throws IOException {
        JsonObject app = Data.object("signin/tumblr.json");
        String token = req.param("oauth_token", "");
        JsonObject request;
        synchronized (Data.class) {
            request = Data.find(Data.posted("signin.tumblr.requests"), "request_token", token);
        }
        if (request == null) {
            req.error(400, 400, "unknown oauth_token");
            return;
        }
        JsonObject user = formUser(app.getAsJsonArray("users"), req);
        if (!"POST".equals(req.method()) || user == null) {
            page(req, "Log in to Tumblr", req.path() + "?" + query(req), "email", "Email",
                    "POST".equals(req.method()) ? "Wrong email or password." : "");
            return;
        }
        String verifier = UUID.randomUUID().toString().replace("-", "");
        synchronized (Data.class) {
            request.addProperty("verifier", verifier);
            request.add("user_id", user.get("id"));
        }
        redirect(req, app.get("callback").getAsString() + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
    }

    /** The access token, once, for an authorized request token, its verifier and its secret's signature. */
    static void tumblrAccessToken(Req req) throws IOException {
        Map<String, String> oauth = oauthHeader(req);
        JsonObject request;
        synchronized (Data.class) {
            request = Data.find(Data.posted("signin.tumblr.requests"), "request_token",
                    oauth.getOrDefault("oauth_token", ""));
            if (request != null && request.has("verifier")
                    && request.get("verifier").getAsString().equals(oauth.get("oauth_verifier"))
                    && oauthSigned(req, oauth, request.get("secret").getAsString())) {
                Data.posted("signin.tumblr.requests").remove(request);
            } else {
                request = null;
            }
        }
        if (request == null) {
            req.text(401, "oauth_problem=token_rejected");
            return;
        }
        JsonObject user = Data.find(Data.object("signin/tumblr.json").getAsJsonArray("users"), "id",
                request.get("user_id").getAsString());
        JsonObject given = new JsonObject();
        given.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        given.addProperty("secret", UUID.randomUUID().toString().replace("-", ""));
        given.add("user_id", user.get("id"));
        synchronized (Data.class) {
            Data.posted("signin.tumblr.tokens").add(given);
        }
        req.text(200, "oauth_token=" + given.get("access_token").getAsString() + "&oauth_token_secret="
                + given.get("secret").getAsString() + "&user_id=" + user.get("id").getAsString()
                + "&screen_name=" + enc(user.get("name").getAsString()));
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name()).replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
