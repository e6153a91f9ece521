/*
 * Gson-loaded log reading limits: at most 500 lines unless read_line is set, and a filter tag
 * expression that stays null if absent.
 */
package com.renvozo.library.optimus.sampler.config.stack;

import com.google.gson.annotations.SerializedName;

/**
 * 日志读取配置
 *
 */
public class LogReadConfig extends StackConfig {

    /**
     * 最大读取行数
     */
    @SerializedName("read_line")
    private int readLine = 500;

    /**
     * 过滤的tag表达式
     */
    @SerializedName("filter_tag")
    private String filterTag = null;

    public int getReadLine() {
        return readLine;
    }

    public String getFilterTag() {
        return filterTag;
    }
}
