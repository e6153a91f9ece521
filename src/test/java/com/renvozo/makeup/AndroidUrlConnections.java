package com.renvozo.makeup;

import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * A part of the device: its URL connections are Android's, OkHttp's HttpURLConnection (the JVM's own one refuses
 * a GET whose connection was put in chunked streaming mode, as the Facebook SDK does with each Graph request).
 * The phone (AppDriver.Phone) installs it, once per JVM; the JVM's proxy and trust store apply as before.
 */
public final class AndroidUrlConnections {

    private AndroidUrlConnections() {
    }

    public static synchronized void install() {
        try {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        } catch (Error alreadyInstalled) {
            // set by an earlier test of this JVM
        }
    }
}
