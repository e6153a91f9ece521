/*
 * Part of the stand-in for the app's servers (see LocalServer): the app's API hosts (api.app.example and its test,
 * pre and beta twins; api.data.example). Data: data/api/tryon.json (products, brands, banners, subjects, switches),
 * data/api/countries.json. Feedback chats posted to /suggest/submit are kept and read back by /suggest/data. A
 * product's web page (/t2) is made from its entry in data/api/tryon.json, a subject's (/s2) from its entry there.
 */
package server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ApiHandlers {
    static final String[] API = LocalServer.hosts("api.app.example", "apitest.app.example", "preapi.app.example",
            "betaapi.app.example");
    static final String[] DATA = LocalServer.hosts("api.data.example", "betaapi.data.example");
    static final int PAGE_SIZE = 10;

    private ApiHandlers() {
    }

    static void register(LocalServer s) {
        s.route(API, "GET", "/tryon/index", ApiHandlers::tryOnIndex);
        s.route(API, "GET", "/tryon/product/lists", ApiHandlers::productList);
        s.route(API, "GET", "/tryon/product/detail", ApiHandlers::productDetail);
        s.route(API, "GET", "/tryon/brand/lists", ApiHandlers::brandList);
        s.route(API, "GET", "/tryon/brand/detail", ApiHandlers::brandDetail);
        s.route(API, "GET", "/tryon/get_switches", ApiHandlers::switches);
        s.route(API, "GET", "/t2", ApiHandlers::productPage);
        s.route(API, "GET", "/s2", ApiHandlers::subjectPage);
        s.route(API, "GET", "/suggest/data", ApiHandlers::chats);
        s.route(API, "POST", "/suggest/submit", ApiHandlers::submitChat);
        s.route(DATA, "GET", "/iplookup", ApiHandlers::ipLookup);
    }

    private static JsonObject tryOn() {
        return Data.object("api/tryon.json");
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", data);
        return o;
    }

    /** The items whose field equals want; all of them when want is null or empty. */
    private static JsonArray filter(JsonArray all, String want, String field) {
        if (want == null || want.isEmpty()) {
            return all;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(want)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The try-makeup home: banners, subjects, brands, hot and new products on page 1; all products paged. */
    static void tryOnIndex(Req req) throws IOException {
        JsonObject set = tryOn();
        JsonArray products = set.getAsJsonArray("products");
        int page = req.intParam("page", 1);
        JsonObject data = new JsonObject();
        if (page == 1) {
            data.add("banner", set.get("banners"));
            data.add("subject", set.get("subjects"));
            data.add("brand", set.get("brands"));
            data.add("hot", filter(products, "1", "is_hot"));
            data.add("news", newest(products, PAGE_SIZE));
        }
        data.add("all", Data.page(products, page, PAGE_SIZE));
        data.addProperty("next", (long) page * PAGE_SIZE < products.size() ? page + 1 : 0);
        req.json(ok(data));
    }

    /** Product lists: type "hot" or "new", optional brand_id and category_id, paged by page/count. */
    static void productList(Req req) throws IOException {
        JsonArray products = tryOn().getAsJsonArray("products");
        products = filter(products, req.param("brand_id"), "brand_id");
        products = filter(products, req.param("category_id"), "category_id");
        if ("hot".equals(req.param("type"))) {
            products = filter(products, "1", "is_hot");
        } else if ("new".equals(req.param("type"))) {
            products = newest(products, products.size());
        }
        int page = req.intParam("page", 1);
        int count = req.intParam("count", PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.add("list", Data.page(products, page, count));
        data.addProperty("next", (long) page * count < products.size() ? page + 1 : 0);
        req.json(ok(data));
    }

    /**
     * A product with its colours, shapes and version range: by its row id ("id", as TryOnApi.loadProductDetail
     * sends it) or by its "product_id"; code 400 for an unknown one.
     */
    static void productDetail(Req req) throws IOException {
        String rowId = req.param("id", "");
        String id = rowId.isEmpty() ? req.param("product_id", "") : rowId;
        JsonObject p = Data.find(tryOn().getAsJsonArray("products"), rowId.isEmpty() ? "product_id" : "id", id);
        if (p == null) {
            // the app's code for a product taken off the shelf (TryMakeupDownloader drops it locally)
            JsonObject off = new JsonObject();
            off.addProperty("code", 400);
            off.addProperty("msg", "no product " + id);
            req.json(off);
            return;
        }
        req.json(ok(p));
    }

    static void brandList(Req req) throws IOException {
        JsonArray brands = tryOn().getAsJsonArray("brands");
        int page = req.intParam("page", 1);
        req.json(ok(Data.page(brands, page, req.intParam("count", PAGE_SIZE))));
    }

    static void brandDetail(Req req) throws IOException {
        String id = req.param("id", req.param("brand_id", ""));
        JsonObject set = tryOn();
        JsonObject b = Data.find(set.getAsJsonArray("brands"), "brand_id", id);
        if (b == null) {
            req.error(200, 20404, "no brand " + id);
            return;
        }
        // the brand and a page of its products, as the app's BrandDetailData reads them
        JsonArray products = filter(set.getAsJsonArray("products"), id, "brand_id");
        int page = req.intParam("page", 1);
        JsonObject out = new JsonObject();
        out.add("brand", b);
        out.add("list", Data.page(products, page, PAGE_SIZE));
        out.addProperty("next", (long) page * PAGE_SIZE < products.size() ? page + 1 : 0);
        req.json(ok(out));
    }

    static void switches(Req req) throws IOException {
        req.json(ok(tryOn().get("switches")));
    }

    /**
     * A product's web page (t2?i=<product row id>&j=<shade row id>): its name, brand and picture, and the shade asked
     * for (all its shades when none is); a 404 page for an unknown product.
     */
    static void productPage(Req req) throws IOException {
        JsonObject p = Data.find(tryOn().getAsJsonArray("products"), "id", req.param("i", ""));
        if (p == null) {
            req.html(404, "<html><body><h1>No such product</h1></body></html>");
            return;
        }
        String shade = req.param("j", "");
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(text(p, "name")).append("</title></head><body><h1>").append(text(p, "name"))
                .append("</h1><p>").append(text(p, "brand_name")).append("</p><img src=\"")
                .append(text(p, "default_pic")).append("\"><ul>");
        for (JsonElement e : p.getAsJsonArray("colors")) {
            JsonObject c = e.getAsJsonObject();
            if (shade.isEmpty() || shade.equals(c.get("id").getAsString())) {
                page.append("<li style=\"color:").append(text(c, "color")).append("\">").append(text(c, "name"))
                        .append("</li>");
            }
        }
        page.append("</ul></body></html>");
        req.html(200, page.toString());
    }

    /**
     * A subject's web page (s2?id=<subject id>, as TryOnApi.buildSubjectUrl builds it): its title, picture and the products
     * it gathers; a 404 page for an unknown subject.
     */
    static void subjectPage(Req req) throws IOException {
        JsonObject set = tryOn();
        JsonObject subject = Data.find(set.getAsJsonArray("subjects"), "id", req.param("id", ""));
        if (subject == null) {
            req.html(404, "<html><body><h1>No such subject</h1></body></html>");
            return;
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(text(subject, "title")).append("</title></head><body><h1>").append(text(subject, "title"))
                .append("</h1><img src=\"").append(text(subject, "pic")).append("\"><ul>");
        for (JsonElement id : subject.getAsJsonArray("product_ids")) {
            JsonObject p = Data.find(set.getAsJsonArray("products"), "product_id", id.getAsString());
            if (p != null) {
                page.append("<li><img src=\"").append(text(p, "default_pic")).append("\">").append(text(p, "name"))
                        .append("</li>");
            }
        }
        page.append("</ul></body></html>");
        req.html(200, page.toString());
    }

    /** A field of the data set as HTML text. */
    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString().replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The newest products first (by "created"), at most n. */
    private static JsonArray newest(JsonArray products, int n) {
        java.util.List<JsonElement> list = new java.util.ArrayList<>();
        products.forEach(list::add);
        list.sort((a, b) -> Long.compare(b.getAsJsonObject().get("created").getAsLong(),
                a.getAsJsonObject().get("created").getAsLong()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(n, list.size()); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    // ---- feedback chat

    private static String chatsKey(Req req) {
        return "feedback:" + req.param("token", "") + ":" + req.param("uid", "");
    }

    /** The chats of this device (token, uid): the pernum newest, or those after lastid, oldest first. */
    static void chats(Req req) throws IOException {
        JsonArray mine = Data.posted(chatsKey(req));
        int perNum = req.intParam("pernum", 20);
        double lastId = req.doubleParam("lastid", -1);
        JsonArray out = new JsonArray();
        synchronized (Data.class) {
            int from = 0;
            if (lastId < 0) {
                from = Math.max(0, mine.size() - perNum);
            }
            for (int i = from; i < mine.size() && out.size() < perNum; i++) {
                JsonObject c = mine.get(i).getAsJsonObject();
                if (lastId < 0 || c.get("id").getAsDouble() > lastId) {
                    out.add(c);
                }
            }
        }
        req.json(out);
    }

    /** Keeps the user's message (or its picture's address) and answers it as stored. */
    static void submitChat(Req req) throws IOException {
        String content = req.param("content", "");
        String image = req.param("image", "");
        if (content.isEmpty() && image.isEmpty()) {
            req.error(200, 20001, "empty feedback");
            return;
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("id", (double) Data.nextId("feedback.id", 1));
        chat.addProperty("uid", req.param("uid", ""));
        // the user's own message (the chat's role 1 is the support team's)
        chat.addProperty("role", 0);
        // a picture is answered with its address on the file storage, in the image style the chat shows ("!X1")
        chat.addProperty("content", image.isEmpty() ? content : "http://cdn.example/" + image + "!X1");
        chat.addProperty("hasimg", image.isEmpty() ? 0 : 1);
        chat.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        synchronized (Data.class) {
            Data.posted(chatsKey(req)).add(chat);
        }
        req.json(chat);
    }

    // ---- location

    /** The country of the asked code when the set knows it, else the set's default. */
    static void ipLookup(Req req) throws IOException {
        JsonObject countries = Data.object("api/countries.json");
        String code = req.param("country_code", "").toUpperCase(Locale.ROOT);
        JsonElement c = countries.get(code);
        if (c == null || !c.isJsonObject()) {
            c = countries.get(countries.get("default").getAsString());
        }
        req.json(c);
    }
}
