/*
 * Plain holder for one log record: its tag, message text and level.
 */
package com.renvozo.library.optimus.log.base;

/**
 * 日志实体
 */
public class LogEntry {
    public String tag;
    public String message;
    public int level;
}
