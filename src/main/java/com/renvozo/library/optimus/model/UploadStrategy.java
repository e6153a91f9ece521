/*
 * Gson model for an upload policy: an upload time, an interval and a size limit, read from
 * "upload_time", "interval" and "limit_size".
 */
package com.renvozo.library.optimus.model;

import com.google.gson.annotations.SerializedName;

public class UploadStrategy {
    /**
     * 上报时间
     */
    @SerializedName("upload_time")
    public int uploadTime;
    /**
     * 上报间隔
     */
    @SerializedName("interval")
    public int interval;
    /**
     * 上限
     */
    @SerializedName("limit_size")
    public float     limitSize;

    /**
     * The fields are also public, so the getters and direct field access read the same values, and
     * a missing key gives 0.
     */
    public int getUploadTime() {
        return uploadTime;
    }

    public int getInterval() {
        return interval;
    }

    public float getLimitSize() {
        return limitSize;
    }
}
