/*
 * Gson envelope for responses: data with err_code and err_msg, where err_code 0 means success.
 */
package com.renvozo.library.optimus.net.request;

import com.google.gson.annotations.SerializedName;

public class ResponseData<T> {
    @SerializedName("data")
    public T data;
    @SerializedName("err_code")
    public int errCode;
    @SerializedName("err_msg")
    public String errMsg;

    /**
     * A body without err_code keeps the int default 0, so it counts as success.
     */
    public boolean isSuccess() {
        return errCode == 0;
    }
}
