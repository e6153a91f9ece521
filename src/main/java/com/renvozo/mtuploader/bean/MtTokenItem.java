package com.renvozo.mtuploader.bean;

/**
 * One service's upload grant from the token response: the upload host url, the key to store the
 * file under and the upload token.
 */
public class MtTokenItem {
    private String url;
    private String key;
    private String token;

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }
}
