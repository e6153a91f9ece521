/*
 * Gson-mapped command entry from the configuration, holding a message type and its command text
 * read from the "type" and "command" keys.
 */
package com.renvozo.library.optimus.model;

import com.google.gson.annotations.SerializedName;

public class CommandConfig {

    // 消息类型
    @SerializedName("type")
    private String type;
    // 消息内容
    @SerializedName("command")
    private String command;

    /**
     * 获取消息Command
     *
     * @return
     */
    public String getCommand() {
        return command;
    }

    /**
     * 获取消息type
     *
     * @return
     */
    public String getType() {
        return type;
    }
}
