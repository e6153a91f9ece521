/*
 * Key-value storage for entities and raw byte arrays, used by analytics tasks through their cache
 * field; in DiskCache, get and getBytes may return null.
 */
package com.renvozo.business.ads.analytics.common;

import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

public interface Cache {
    <T extends BaseEntity> T get(String key);

    <T extends BaseEntity> void put(String key, T value);

    void remove(String key);

    void putBytes(String key, byte[] data);

    byte[] getBytes(String key);
}
