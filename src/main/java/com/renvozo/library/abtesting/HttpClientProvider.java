/*
 * Lazily creates one shared HttpClient with double-checked locking on a volatile field, so every
 * AbRequest post reuses it.
 */
package com.renvozo.library.abtesting;

import com.renvozo.net.http.HttpClient;

public final class HttpClientProvider {

    private volatile static HttpClient instance;

    public static HttpClient getHttpClient() {

        if (instance == null) {
            synchronized (HttpClientProvider.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }

        return instance;
    }

}
