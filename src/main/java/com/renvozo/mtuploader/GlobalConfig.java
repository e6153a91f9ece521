/*
 * Holds the timeout settings the uploader reads: two upload-cloud timeouts set from the class
 * constants and three token-request timeouts taken from the StatRequest defaults. Instances come
 * from GlobalConfigBuilder, the setters are package-private, and being Serializable lets a whole
 * instance travel inside a Bundle.
 */
package com.renvozo.mtuploader;

import com.renvozo.net.http.StatRequest;

import java.io.Serializable;

public class GlobalConfig implements Serializable {

    public static final int UPLOAD_CLOUD_CONNECT_TIMEOUT = 10;
    public static final int UPLOAD_CLOUD_RESPONSE_TIMEOUT = 60;

    private int uploadCloudConnectTimeout;
    private int uploadCloudResponseTimeout;
    private long tokenConnectTimeOut;
    private long tokenSocketReadTimeOut;
    private long tokenSocketWriteTimeOut;

    /**
     * Private, so code outside this class gets instances only through GlobalConfigBuilder; every
     * field starts at its default here.
     */
    private GlobalConfig() {
        uploadCloudConnectTimeout = UPLOAD_CLOUD_CONNECT_TIMEOUT;
        uploadCloudResponseTimeout = UPLOAD_CLOUD_RESPONSE_TIMEOUT;
        tokenConnectTimeOut = StatRequest.DEFAULT_CONNECT_TIMEOUT;
        tokenSocketReadTimeOut = StatRequest.DEFAULT_READ_TIMEOUT;
        tokenSocketWriteTimeOut = StatRequest.DEFAULT_WRITE_TIMEOUT;
    }

    /**
     * Creates one GlobalConfig when constructed and returns that same instance from every
     * getConfig call, so repeated calls share it.
     */
    public static class GlobalConfigBuilder {

        private GlobalConfig config;

        public GlobalConfigBuilder() {
            config = new GlobalConfig();
        }

        public GlobalConfig getConfig() {
            return config;
        }
    }

    public int getUploadCloudConnectTimeout() {
        return uploadCloudConnectTimeout;
    }

    /**
     * The setters are package-private, so code outside this package can read the timeouts but
     * cannot change them on an instance.
     */
    void setUploadCloudConnectTimeout(int uploadCloudConnectTimeout) {
        this.uploadCloudConnectTimeout = uploadCloudConnectTimeout;
    }

    public int getUploadCloudResponseTimeout() {
        return uploadCloudResponseTimeout;
    }

    void setUploadCloudResponseTimeout(int uploadCloudResponseTimeout) {
        this.uploadCloudResponseTimeout = uploadCloudResponseTimeout;
    }

    public long getTokenConnectTimeOut() {
        return tokenConnectTimeOut;
    }

    void setTokenConnectTimeOut(long tokenConnectTimeOut) {
        this.tokenConnectTimeOut = tokenConnectTimeOut;
    }

    public long getTokenSocketReadTimeOut() {
        return tokenSocketReadTimeOut;
    }

    void setTokenSocketReadTimeOut(long tokenSocketReadTimeOut) {
        this.tokenSocketReadTimeOut = tokenSocketReadTimeOut;
    }

    public long getTokenSocketWriteTimeOut() {
        return tokenSocketWriteTimeOut;
    }

    void setTokenSocketWriteTimeOut(long tokenSocketWriteTimeOut) {
        this.tokenSocketWriteTimeOut = tokenSocketWriteTimeOut;
    }
}
