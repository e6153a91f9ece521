package com.renvozo.library.optimus.log.core;

/**
 * How the appender writes: on the caller's thread or in the background.
 */
public enum LogMode {
    SYNC,
    ASYNC
}
