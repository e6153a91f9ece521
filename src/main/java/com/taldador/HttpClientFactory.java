/*
 * Builds HttpClient instances by reflection. The static initializer picks the implementation class
 * once and looks up its HttpConfig constructor. createClient then builds at most one client per
 * configuration and reuses it on later requests.
 */
package com.taldador;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public final class HttpClientFactory {

    //wrap http client
    private final static Constructor<?> clientConstructor;
    /**
     * Keyed by HttpConfig equality, so configs whose equals and hashCode agree share one client;
     * only the synchronized createClient touches it.
     */
    private final static HashMap<HttpConfig, HttpClient> clientCache;

    static {
        Class<?> clientClass = null;
        // A class named by the com.taldador.httpClient property takes precedence; if it cannot be
        // found, the default is used silently.
        String customClientClassName = System.getProperty("com.taldador.httpClient");
        if (customClientClassName != null) {
            try {
                clientClass = Class.forName(customClientClassName);
            } catch (ClassNotFoundException ignore) {
                clientClass = null;
            }
        }
        try {
            // If neither the chosen class nor the default class can be loaded, class
            // initialization fails with an AssertionError.
            if (clientClass == null) {
                clientClass = Class.forName("com.taldador.e");
            }
        } catch (ClassNotFoundException ignore) {
            throw new AssertionError(ignore);
        }
        try {
            // The chosen class must have a public constructor that takes exactly one HttpConfig.
            clientConstructor = clientClass.getConstructor(new Class[]{HttpConfig.class});
        } catch (NoSuchMethodException ignore) {
            throw new AssertionError(ignore);
        }
        clientCache = new HashMap<HttpConfig, HttpClient>();
    }

    public static synchronized HttpClient createClient(HttpConfig conf) {
        HttpClient client = clientCache.get(conf);
        if (client == null) {
            try {
                // Constructor failures, including exceptions thrown inside the constructor,
                // surface as AssertionError and nothing is cached, so a later call tries again.
                client = (HttpClient) clientConstructor.newInstance(new Object[]{conf});
                clientCache.put(conf, client);
            } catch (InstantiationException e) {
                throw new AssertionError(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            } catch (InvocationTargetException e) {
                throw new AssertionError(e);
            }

        }
        return client;
    }
}
