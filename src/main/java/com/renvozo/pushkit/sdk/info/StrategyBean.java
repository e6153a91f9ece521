/*
 * Gson-mapped strategy settings; the JSON key "wake" fills listWakes, and the other fields map by
 * their own names.
 */
package com.renvozo.pushkit.sdk.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StrategyBean {

    @SerializedName("wake")
    public List<WakeBean> listWakes;


    public int[] channels;
    public boolean combine;
    public long t_then_wake;
    public String host;
    public int code;
}
