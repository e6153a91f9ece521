/*
 * Gson model for the whole "config_data" block. It holds the monitor and command lists, separate
 * upload strategies for normal running and for app start, the storage limit, and the Optimus
 * switches. Any key missing from the JSON leaves its field null, so each getter can return null.
 */
package com.renvozo.library.optimus.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StrategyConfig {

    // monitor配置
    @SerializedName("monitor")
    private List<MonitorConfig> monitors;
    // 指令
    @SerializedName("commands")
    private List<CommandConfig> commands;
    // 上报策略
    @SerializedName("upload_strategy")
    private UploadStrategy uploadStrategy;
    // app初始化的上报策略
    @SerializedName("upload_app_init_strategy")
    private UploadStrategy uploadAppInitStrategy;
    // 存储配置：上限
    @SerializedName("storage_strategy")
    private StorageStrategy storageStrategy;
    // optimus策略
    @SerializedName("optimus_strategy")
    private OptimusStrategy optimusStrategy;

    /**
     * 返回所有monitor配置
     *
     * @return
     */
    public List<MonitorConfig> getMonitors() {
        // Returns the parsed list itself rather than a copy, so a caller's changes affect this
        // config.
        return monitors;
    }

    /**
     * 返回Command
     *
     * @return
     */
    public List<CommandConfig> getCommands() {
        return commands;
    }

    public UploadStrategy getUploadStrategy() {
        return uploadStrategy;
    }


    public StorageStrategy getStorageStrategy() {
        return storageStrategy;
    }

    public OptimusStrategy getOptimusStrategy() {
        return optimusStrategy;
    }

    public UploadStrategy getUploadAppInitStrategy() {
        return uploadAppInitStrategy;
    }
}
