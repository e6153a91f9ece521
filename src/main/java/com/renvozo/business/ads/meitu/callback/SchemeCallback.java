package com.renvozo.business.ads.meitu.callback;

/**
 * Handed to the app's UrlInterceptor with each link it may take over.
 */
public interface SchemeCallback {
}
