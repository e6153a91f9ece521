package com.renvozo.library.optimus.log.base;

/**
 * 日志接收方接口
 */
public interface LogSink {
    /**
     * 设置日志级别
     *
     * @param level
     */
    void setLevel(int level);

    /**
     * debug类型日志
     *
     * @param tag tag
     * @param msg message
     */
    void debug(String tag, String msg);

    /**
     * warn类日志
     *
     * @param tag tag
     * @param msg message
     */
    void warn(String tag, String msg);

    /**
     * error类日志
     *
     * @param tag tag
     * @param msg message
     */
    void error(String tag, String msg);

}
