/*
 * Reads an Android-style resources XML stream into the shared map under "type/name" keys. parse
 * skips to the root element and, only if it is <resources>, readResources hands every child start
 * tag to readElement, which converts the text by tag type. The array helpers consume the nested
 * <item> elements up to the matching end tag. Exceptions inside one element are logged and
 * skipped, so the remaining elements are still read.
 */
package com.renvozo.library.channel;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class ResourcesParser {

    static String join(@NonNull String prefix, @NonNull String name) {
        // For <bool name="debug"> this gives "bool/debug"; a missing name attribute yields
        // "bool/null".
        return prefix + "/" + name;
    }

    private static ArrayList<String> readStringArray(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The depth of the array's own start tag; the loop ends at the end tag that returns to
        // this depth.
        int depth = parser.getDepth();
        ArrayList<String> result = new ArrayList<>();
        while (true) {
            int next = parser.next();
            if ((next == XmlPullParser.END_TAG && parser.getDepth() <= depth) || next == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (next == XmlPullParser.START_TAG) {
                if ("item".equals(parser.getName())) {
                    // nextText reads the item's text and leaves the parser on its end tag; tags
                    // other than <item> are passed over.
                    result.add(parser.nextText());
                }
            }
        }
        return result;
    }

    public static void parse(InputStream stream, Map<String, Object> kValues) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(stream, "utf-8");

        int event;
        do {
            // Skips the prolog, comments and whitespace up to the root start tag; an empty
            // document stops at END_DOCUMENT.
            event = parser.next();
            if (event == XmlPullParser.START_TAG || event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        } while (true);
        if (event == XmlPullParser.START_TAG && "resources".equals(parser.getName())) {
            readResources(parser, kValues);
        }
    }

    private static void readResources(XmlPullParser parser, Map<String, Object> kValues) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        while (true) {
            int next = parser.next();
            if ((next == XmlPullParser.END_TAG && parser.getDepth() <= depth) || next == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (next == XmlPullParser.START_TAG) {
                // Nested tags that readElement does not consume are also met here as start tags.
                readElement(parser, kValues);
            }
        }
    }

    private static ArrayList<Integer> readIntegerArray(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        ArrayList<Integer> result = new ArrayList<>();
        while (true) {
            int next = parser.next();
            if ((next == XmlPullParser.END_TAG && parser.getDepth() <= depth) || next == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (next == XmlPullParser.START_TAG) {
                if ("item".equals(parser.getName())) {
                    try {
                        // Items that are not whole decimal integers are dropped without a log.
                        result.add(Integer.valueOf(parser.nextText()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return result;
    }

    private static void readElement(XmlPullParser parser, Map<String, Object> kValues) {
        try {
            String name = parser.getName();
            String id = parser.getAttributeValue(null, "name");
            String key = join(name, id);

            // Any tag whose name attribute is "channel_id" also sets the top-level "channel"
            // entry, trimmed; an empty value falls through to the normal handling below.
            if ("channel_id".equals(id)) {
                String value = parser.nextText();
                if (!TextUtils.isEmpty(value)) {
                    value = value.trim();
                    kValues.put("channel", value);
                    kValues.put(key, value);
                    return;
                }
            }

            switch (name) {
                case "bool":
                    // Only "true", in any letter case, gives true; anything else, including empty
                    // text, stores false.
                    kValues.put(key, Boolean.parseBoolean(parser.nextText()));
                    break;

                case "string":
                    kValues.put(key, parser.nextText());
                    break;

                case "integer":
                    // Non-numeric text throws here and is logged by the catch below, leaving the
                    // key absent.
                    kValues.put(key, Integer.valueOf(parser.nextText()));
                    break;

                case "color":
                    String color = parser.nextText();
                    if (color != null) {
                        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
                        // throws on others, which the catch below logs.
                        kValues.put(key, Color.parseColor(color));
                    }
                    break;

                case "dimen":
                case "fraction":
                    String value = parser.nextText();
                    if (value != null) {
                        // Only the packed data int is stored; a unitless value makes
                        // DimensionParser throw an Error, which is not an Exception and so passes
                        // this catch.
                        TypedValue2 value2 = DimensionParser.parse(name, value, true);
                        if (value2 != null) {
                            kValues.put(key, value2.data);
                        }
                    }
                    break;

                case "array":
                case "string-array":
                    // Both tag names are filed under "array/<name>", so a string-array and an
                    // array with the same name overwrite each other.
                    kValues.put(join("array", id), readStringArray(parser));
                    break;

                case "integer-array":
                    // The list is stored as ArrayList<Integer> and may be empty.
                    kValues.put(key, readIntegerArray(parser));
                    break;
            }
        } catch (Exception e) {
            Log.e("Eva", "ResourcesParser failed.", e);
        }
    }
}
