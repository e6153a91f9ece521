/*
 * Holds ordered key/value string pairs in two parallel lists. The typed put methods turn numbers
 * into text with String.valueOf. encode joins the pairs as URL-encoded query text, and toMap gives
 * a map view. Repeated keys stay as separate pairs.
 */
package com.renvozo.makeup.api;

import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * HTTP请求参数
 * 
 */
public class RequestParams {
    /** 请求参数的KEYs */
    private ArrayList<String> keys = new ArrayList<String>();
    /** 请求参数的VALUEs */
    private ArrayList<String> values = new ArrayList<String>();


    /**
     * indexOf returns the first match, so for a repeated key getValue gives the first value put.
     */
    private int indexOfKey(String key) {
        if (keys.contains(key)) {
            return keys.indexOf(key);
        }
        return -1;
    }

    public String getKey(int i) {
        // An out-of-range index gives an empty string, not an exception.
        return (i >= 0 && i < keys.size()) ? keys.get(i) : "";
    }

    public String getValue(String key) {
        int i = indexOfKey(key);
        return (i >= 0 && i < keys.size()) ? values.get(i) : null;
    }

    /**
     * 获取Key-value的集合
     */
    public HashMap<String, String> toMap() {
        // For a repeated key the later value wins in the map, while encode keeps every pair.
        // A null value is left out, as encode leaves it out (posted, it would go as the text "null").
        HashMap<String, String> params = new HashMap<String, String>(keys.size());
        for (int i = 0; i < keys.size() && i < values.size(); i++) {
            if (values.get(i) != null) {
                params.put(keys.get(i), values.get(i));
            }
        }
        return params;
    }

    public void putDouble(String key, double value) {
        keys.add(key);
        values.add(String.valueOf(value));
    }

    public void putInt(String key, int value) {
        keys.add(key);
        values.add(String.valueOf(value));
    }

    public void putLong(String key, long value) {
        keys.add(key);
        values.add(String.valueOf(value));
    }

    /**
     * An empty key is ignored, while a null value is kept as a pair. The numeric put methods do no
     * key check.
     */
    public void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        keys.add(key);
        values.add(value);
    }

    /**
     * @return 以"&"连接的URL编码参数字符串
     */
    public String encode() {

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        String key;
        // Pairs are written in insertion order. For example, page 2 followed by lang en gives
        // page=2&lang=en.
        for (int loc = 0; loc < size(); loc++) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            key = getKey(loc);
            // A pair whose key's first value is null is logged and left out of the output.
            if (getValue(key) == null) {
                Log.e("encodeUrl", "key:" + key + " 's value is null");
                continue;
            }
            // The one-argument URLEncoder.encode writes a space as a plus sign, so key q with
            // value a b becomes q=a+b.
            sb.append(URLEncoder.encode(getKey(loc)) + "=" + URLEncoder.encode(getValueAt(loc)));
        }

        return sb.toString();
    }

    public String getValueAt(int loc) {
        // An out-of-range position gives null.
        return (loc >= 0 && loc < keys.size()) ? values.get(loc) : null;
    }

    public int size() {
        return keys.size();
    }

}
