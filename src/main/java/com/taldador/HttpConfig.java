/*
 * Read-only settings passed to an HttpClient's constructor: retries, timeouts, redirects, buffer
 * size, charset, user agent, debug flag and proxy.
 */
package com.taldador;

/**
 * 
 * user config
 *
 */
public interface HttpConfig {

    public int getMaxRetries();

    public int getConnectTimeout();

    public int getReadTimeout();

    public boolean isFollowRedirects();

    public int getBufferSize();

    public String getCharset();

    public String getUserAgent();

    public boolean isDebug();

    public String getProxyHost();

    public int getPort();
}
