package com.renvozo.makeupcore.util;

/**
 * Marks a class whose names must stay as written (read through reflection or serialized by name).
 */
public interface UnProguard {
}
