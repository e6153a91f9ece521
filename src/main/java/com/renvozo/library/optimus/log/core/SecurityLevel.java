package com.renvozo.library.optimus.log.core;

/**
 * Protection of the written log; the appender receives the ordinal.
 */
public enum SecurityLevel {
    LOW
}
