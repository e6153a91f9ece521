package com.renvozo.business.ads.meitu.callback;

import java.util.Map;

/**
 * Gives the headers an ad landing page is requested with.
 */
public interface UrlRewriter {
    Map<String, String> getHeaders(String url);
}
