/*
 * The small data set the ad network stand-ins (Google Mobile Ads/DFP, Baidu, Tencent GDT, Facebook Audience Network,
 * in stubs/com/...) answer from: data/adnetworks/<network>.json, an array of ads each keyed by the unit, placement or
 * position id it fills ("id"). An id the set does not hold, or no data file at all, is "no fill". The images the ads
 * name are served by the file endpoint of cdn.example (data/files/cdn.example/adnet/).
 */
package server;

import java.io.File;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AdNetworks {
    private AdNetworks() {
    }

    /** The ads of the network filling id, oldest first; empty when there are none. */
    public static JsonArray find(String network, String id) {
        JsonArray out = new JsonArray();
        File f = Data.file("adnetworks/" + network + ".json");
        if (id == null || !f.isFile()) {
            return out;
        }
        for (JsonElement e : Data.array("adnetworks/" + network + ".json")) {
            if (e.isJsonObject() && e.getAsJsonObject().has("id")
                    && id.equals(e.getAsJsonObject().get("id").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    /** The text of a field, or null when the ad has none. */
    public static String text(JsonObject ad, String field) {
        return ad.has(field) && !ad.get(field).isJsonNull() ? ad.get(field).getAsString() : null;
    }
}
