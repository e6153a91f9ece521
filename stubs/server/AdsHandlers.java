/*
 * Part of the stand-in for the app's servers (see LocalServer): the ad server of the ad SDK (api.adhost.example),
 * answering from the ad data set in data/ads:
 *   - settings.json     the ad settings (POST /lua/advertv3/getsetting.json);
 *   - schedules.json    which ad runs on which positions today, and how (sale type, ideas, ad_imp_type: 3 splash,
 *                       1 in-page): the splash ad on the startup position 1, the banner ad on the home top banner 2;
 *   - ads.json          the own-brand ads, one per kind (an ad's data is stored by its idea id, so a position of
 *                       another kind gets another ad): their ids and ad data (ad_imp_type, render and report info),
 *                       material on cdn.example;
 *   - filter_apps.json  the apps the install filter asks about (POST /lua/advertv3/getfilterapp.json).
 * POST /api/camera/beauty2/get_ads.php answers the schedule of the requested position (its ads' data, dated today,
 * expiring cache_seconds from now, and a CPM schedule's third_cpm_info: DSP priority and timeout), or sale type 0
 * (no ad) when the data set has none; POST
 * /lua/advertv3/getpreload.json answers every scheduled ad with its index; POST /lua/advertv3/gets2s.json answers
 * the first ad whose s2s_networks names one of the requested service names. A data set with empty lists gives no ad
 * anywhere. The load requests are kept (Data.posted("ads/loads")). The "data" field of the filter answer is Base64
 * of its JSON, which is how the SDK's EncryptUtils reads it.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class AdsHandlers {
    static final String[] HOSTS = LocalServer.hosts("api.adhost.example");
    /** error_code of an S2S answer with no ad. */
    static final int NO_AD = 204;

    private AdsHandlers() {
    }

    static void register(LocalServer s) {
        s.route(HOSTS, "POST", "/lua/advertv3/getsetting.json", AdsHandlers::settings);
        s.route(HOSTS, "POST", "/api/camera/beauty2/get_ads.php", AdsHandlers::getAds);
        s.route(HOSTS, "POST", "/lua/advertv3/getpreload.json", AdsHandlers::preload);
        s.route(HOSTS, "POST", "/lua/advertv3/getfilterapp.json", AdsHandlers::filterApps);
        s.route(HOSTS, "POST", "/lua/advertv3/gets2s.json", AdsHandlers::s2s);
    }

    static void settings(Req req) throws Exception {
        JsonObject settings = Data.object("ads/settings.json").deepCopy();
        settings.addProperty("ad_join_id", req.param("ad_join_id", ""));
        req.json(settings);
    }

    static void getAds(Req req) throws Exception {
        int position = req.intParam("position", -1);
        String joinId = req.param("ad_join_id", "");
        Data.posted("ads/loads").add(req.paramsJson());
        JsonObject answer = new JsonObject();
        answer.addProperty("ad_join_id", joinId);
        answer.addProperty("date", today());
        JsonObject schedule = scheduleOf(position);
        if (schedule == null) {
            answer.addProperty("ad_sale_type", 0);
            req.json(answer);
            return;
        }
        answer.addProperty("ad_sale_type", schedule.get("ad_sale_type").getAsInt());
        answer.addProperty("ad_id", schedule.has("ad_id") ? schedule.get("ad_id").getAsString() : "");
        answer.addProperty("ad_network_id", schedule.has("ad_network_id") ? schedule.get("ad_network_id").getAsString() : "");
        JsonArray dataInfos = new JsonArray();
        JsonArray ideaInfos = new JsonArray();
        JsonArray ideas = schedule.has("ideas") ? schedule.getAsJsonArray("ideas") : new JsonArray();
        for (JsonElement idea : ideas) {
            JsonObject ad = Data.find(Data.array("ads/ads.json"), "ad_idea_id", idea.getAsString());
            if (ad != null) {
                JsonObject info = dataInfo(ad, joinId);
                info.getAsJsonObject("ad_data").addProperty("ad_imp_type", schedule.get("ad_imp_type").getAsInt());
                dataInfos.add(info);
                ideaInfos.add(ideaInfo(ad));
            }
        }
        answer.add("ad_data_infos", dataInfos);
        answer.add("ad_idea_id_infos", ideaInfos);
        if (schedule.has("third_cpm_info")) {
            answer.add("third_cpm_info", schedule.getAsJsonObject("third_cpm_info").deepCopy());
        }
        req.json(answer);
    }

    static void preload(Req req) throws Exception {
        JsonArray dataInfos = new JsonArray();
        JsonArray indexInfos = new JsonArray();
        JsonArray ads = Data.array("ads/ads.json");
        for (JsonElement e : Data.array("ads/schedules.json")) {
            JsonObject schedule = e.getAsJsonObject();
            JsonArray ideaInfos = new JsonArray();
            JsonArray ideas = schedule.has("ideas") ? schedule.getAsJsonArray("ideas") : new JsonArray();
            for (JsonElement idea : ideas) {
                JsonObject ad = Data.find(ads, "ad_idea_id", idea.getAsString());
                if (ad != null) {
                    JsonObject info = dataInfo(ad, req.param("ad_join_id", ""));
                    info.getAsJsonObject("ad_data").addProperty("ad_imp_type", schedule.get("ad_imp_type").getAsInt());
                    dataInfos.add(info);
                    ideaInfos.add(ideaInfo(ad));
                }
            }
            JsonObject idInfo = new JsonObject();
            idInfo.addProperty("ad_sale_type", schedule.get("ad_sale_type").getAsInt());
            idInfo.addProperty("ad_id", schedule.has("ad_id") ? schedule.get("ad_id").getAsString() : "");
            idInfo.addProperty("ad_network_id", schedule.has("ad_network_id") ? schedule.get("ad_network_id").getAsString() : "");
            idInfo.addProperty("is_daily_ad", 0);
            idInfo.add("ad_idea_id_infos", ideaInfos);
            for (JsonElement p : schedule.getAsJsonArray("positions")) {
                JsonObject adInfo = new JsonObject();
                adInfo.addProperty("date", today());
                JsonArray idInfos = new JsonArray();
                idInfos.add(idInfo);
                adInfo.add("ad_id_infos", idInfos);
                JsonArray adInfos = new JsonArray();
                adInfos.add(adInfo);
                JsonObject indexInfo = new JsonObject();
                indexInfo.addProperty("positionid", p.getAsInt());
                indexInfo.add("ad_info", adInfos);
                indexInfos.add(indexInfo);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("ad_data_infos", dataInfos);
        answer.add("ad_index_info", indexInfos);
        if (dataInfos.size() == 0) {
            answer.addProperty("error_code", NO_AD);
        }
        req.json(answer);
    }

    static void filterApps(Req req) throws Exception {
        JsonObject list = new JsonObject();
        list.add("appfilterlist", Data.array("ads/filter_apps.json"));
        JsonObject answer = new JsonObject();
        answer.addProperty("data", Base64.getEncoder().encodeToString(list.toString().getBytes(StandardCharsets.UTF_8)));
        req.json(answer);
    }

    static void s2s(Req req) throws Exception {
        String joinId = req.param("ad_join_id", "");
        JsonObject answer = new JsonObject();
        for (String name : req.param("service_name", "").split(",")) {
            for (JsonElement e : Data.array("ads/ads.json")) {
                JsonObject ad = e.getAsJsonObject();
                JsonArray networks = ad.has("s2s_networks") ? ad.getAsJsonArray("s2s_networks") : new JsonArray();
                if (!name.isEmpty() && networks.contains(new JsonPrimitive(name))) {
                    JsonArray data = new JsonArray();
                    data.add(dataInfo(ad, joinId).get("ad_data"));
                    answer.add("ad_data", data);
                    answer.addProperty("ad_id", ad.get("ad_id").getAsString());
                    answer.addProperty("ad_idea_id", ad.get("ad_idea_id").getAsString());
                    answer.addProperty("ad_network_id", name);
                    answer.addProperty("oriadn", ad.get("ad_network_id").getAsString());
                    answer.addProperty("user_agent", req.param("user_agent", ""));
                    req.json(answer);
                    return;
                }
            }
        }
        answer.addProperty("error_code", NO_AD);
        req.json(answer);
    }

    /** The schedule of the position today, or null. */
    private static JsonObject scheduleOf(int position) {
        for (JsonElement e : Data.array("ads/schedules.json")) {
            JsonObject schedule = e.getAsJsonObject();
            if (schedule.getAsJsonArray("positions").contains(new JsonPrimitive(position))) {
                return schedule;
            }
        }
        return null;
    }

    /** The ad's ad_data_infos entry: its data, with the request's join id and an expiry cache_seconds from now. */
    private static JsonObject dataInfo(JsonObject ad, String joinId) {
        JsonObject data = ad.getAsJsonObject("ad_data").deepCopy();
        data.addProperty("cache_expires", nowSeconds() + ad.get("cache_seconds").getAsLong());
        JsonObject report = data.has("report_info") ? data.getAsJsonObject("report_info") : new JsonObject();
        report.addProperty("ad_join_id", joinId);
        data.add("report_info", report);
        JsonObject info = new JsonObject();
        info.addProperty("ad_idea_id", ad.get("ad_idea_id").getAsString());
        info.add("ad_data", data);
        return info;
    }

    /** The ad's ad_idea_id_infos entry: shown all of today (seconds since the epoch, both bounds open). */
    private static JsonObject ideaInfo(JsonObject ad) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis() / 1000 - 1;
        JsonArray showTimes = new JsonArray();
        showTimes.add(start + "-" + (start + 24 * 3600 + 1));
        JsonObject info = new JsonObject();
        info.addProperty("ad_idea_id", ad.get("ad_idea_id").getAsString());
        info.add("show_times", showTimes);
        info.add("tracking_url", ad.getAsJsonObject("ad_data").has("tracking_url")
                ? ad.getAsJsonObject("ad_data").getAsJsonArray("tracking_url") : new JsonArray());
        info.add("click_tracking_url", new JsonArray());
        return info;
    }

    /** Today as the SDK's local index wants it (its lookups drop the hyphens of yyyy-MM-dd). */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
