/*
 * Reports whether text parses as a JSON object; null, malformed text and JSON arrays all give
 * false.
 */
package com.renvozo.makeup.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static boolean isValidJson(String json) {
        if (json == null) {
            return false;
        }
        boolean vdt = true;
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            vdt = false;
        }
        return vdt;

    }
}
