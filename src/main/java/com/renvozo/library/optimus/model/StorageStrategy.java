/*
 * Gson model holding the overall log storage limit read from "limit_size".
 */
package com.renvozo.library.optimus.model;

import com.google.gson.annotations.SerializedName;

public class StorageStrategy {
    /**
     * 日志总体上限
     */
    @SerializedName("limit_size")
    private float limitSize;

    public float getLimitSize() {
        return limitSize;
    }
}
