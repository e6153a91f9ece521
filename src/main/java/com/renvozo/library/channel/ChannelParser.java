/*
 * Fills a shared map from two channel sources: the bundled asset XML, parsed by ResourcesParser,
 * and a JSON text stored as a payload in the APK file and read with PayloadReader. JSON keys use
 * the same "type/name" form as the XML keys, and putEntry converts each value according to the
 * part before the slash. Each step catches its own exceptions, so a missing or malformed source
 * leaves the map holding whatever was read before it.
 */
package com.renvozo.library.channel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.android.walle.PayloadReader;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChannelParser {

    private static String readPayload(File file) {
        String value = null;
        try {
            // Reads the payload block stored under this fixed id; a null result means the APK
            // carries no such block.
            byte[] bytes = PayloadReader.get(file, 1905336632);
            if (bytes != null) {
                value = new String(bytes, "UTF-8");
            }
        } catch (Exception e) {
            Log.e("Eva", "PayloadReader failed.", e);
        }
        // Null on a missing block or a read failure, which makes parseJson a no-op.
        return value;
    }

    @NonNull
    public static void loadAppConfig(Context context, @NonNull Map<String, Object> map) {
        try {
            // Parse errors are logged here, so loadFromFile still runs afterwards even when the
            // asset is absent.
            ResourcesParser.parse(context.getAssets().open("channel/appconfig.xml"), map);
        } catch (Exception e) {
            Log.e("ChannelParser", "AppConfig.xml parse failed.", e);
        }
    }

    @NonNull
    public static void loadFromFile(File file, @NonNull Map<String, Object> map) {
        parseJson(map, readPayload(file));
    }

    public static void parseJson(@NonNull Map<String, Object> map, @Nullable String json) {
        if (json != null) {
            try {
                // Text that is not a JSON object throws here, and nothing is added.
                JSONObject object = new JSONObject(json);
                Iterator<?> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    // Each key is converted on its own, so a bad value drops only that key.
                    putEntry(map, key, object);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Converts one JSON entry by its prefix: for
     * {"channel":"a1","bool/debug":true,"integer-array/ids":[1,2]} it stores "a1" under "channel",
     * Boolean.TRUE under "bool/debug" and int[]{1,2} under "integer-array/ids". Keys without a
     * slash or with another prefix are skipped.
     */
    private static void putEntry(Map<String, Object> map, String key, JSONObject object) {
        try {
            if (! "channel".equals(key)) {
                int slashIndex = key.indexOf('/');
                if (slashIndex != -1) {
                    String name = key.substring(0, slashIndex);
                    switch (name) {
                        case "bool":
                            map.put(key, object.getBoolean(key));
                            break;

                        case "string":
                            map.put(key, object.getString(key));
                            break;

                        case "integer":
                        case "dimen":
                        case "color":
                        case "fraction":
                            // These values are read as plain ints, so the JSON must already hold
                            // packed colour or dimension data, unlike the XML path, which parses
                            // text.
                            map.put(key, object.getInt(key));
                            break;

                        case "integer-array":
                            JSONArray intArray = object.getJSONArray(key);
                            // Empty arrays are not stored, so the key stays absent.
                            if (intArray != null && intArray.length() > 0) {
                                int[] intResult = new int[intArray.length()];
                                for (int i = 0; i < intArray.length(); i++) {
                                    intResult[i] = intArray.getInt(i);
                                }
                                // Stored as int[], whereas the XML path stores an
                                // ArrayList<Integer> under the same key form.
                                map.put(key, intResult);
                            }
                            break;

                        case "string-array":
                        case "array":
                            JSONArray strArray = object.getJSONArray(key);
                            if (strArray != null && strArray.length() > 0) {
                                String[] strResult = new String[strArray.length()];
                                for (int i = 0; i < strArray.length(); i++) {
                                    strResult[i] = strArray.getString(i);
                                }
                                // Kept under the "string-array/" or "array/" key as written, while
                                // the XML path files both under "array/".
                                map.put(key, strResult);
                            }
                            break;
                    }
                }
            } else {
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
