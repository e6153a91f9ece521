/*
 * Stand-in for the in-house HTTP client's request statistics and settings (com.renvozo.netstat.report.StatRequest),
 * outside code that can't be had here. Root of the StatRequest family (com.renvozo.http.client.StatRequest,
 * com.renvozo.net.http.StatRequest and com.renvozo.net.http.RequestConfig extend it): the timing of a request and the
 * timeouts (milliseconds, 0 = the client's own) that HttpEngine applies.
 */
package com.renvozo.netstat.report;

public class StatRequest {
    private boolean enabled;
    private long startTime;
    private long endTime;
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }
}
