// Stand-in for the country location SDK (com.renvozo.countrylocation, not available here).
// The device token, the mode and the time allowed (ms).
package com.renvozo.countrylocation;

public class LocalizerConfig {
    private final String token;
    private final int mode;
    private final int timeout;

    public LocalizerConfig(String token, int mode, int timeout) {
        this.token = token;
        this.mode = mode;
        this.timeout = timeout;
    }

    public String getToken() {
        return token;
    }

    public int getMode() {
        return mode;
    }

    public int getTimeout() {
        return timeout;
    }
}
