/*
 * Base for key/value caches kept in the SharedPreferences file named by getTableName(). The public
 * putValues and readValue run the protected putValue and getValue hooks under a per-instance
 * read/write lock, so reads on one instance never run in the middle of a putValues batch.
 * Subclasses change how entries are stored by overriding those two hooks.
 */
package com.renvozo.business.ads.core.data.cache.preference;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 数据缓存基类
 */

public abstract class BasePreference {

    protected static final boolean DEBUG = LogUtils.isEnabled;

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    protected abstract String getTableName();

    /**
     * 更新底层key，value
     */
    private void runWrite(@NonNull PreferenceOperation operation) {
        try {
            // lockInterruptibly: if the thread is interrupted while waiting, the write is dropped
            // and only logged.
            lock.writeLock().lockInterruptibly();
        } catch (InterruptedException e) {
            LogUtils.e(e);
            return;
        }
        try {
            operation.write();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 读取底层的value
     */
    private String runRead(@NonNull PreferenceOperation operation) {
        try {
            lock.readLock().lockInterruptibly();
        } catch (InterruptedException e) {
            LogUtils.e(e);
            // An interrupted read returns null, unlike the "" that getValue gives for a missing
            // key, so callers of readValue can receive either.
            return null;
        }
        try {
            return operation.read();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 获取缓存数据
     */
    protected String getValue(String key) {
        return SharedPreferenceUtils.getString(getTableName(), key, "");
    }

    /**
     * 存储数据
     */
    public void putValues(final PreferenceValues values) {
        if (values == null) return;

        runWrite(new PreferenceOperation() {
            @Override
            public void write() {
                for (String key : values.keySet()) {
                    String value = values.getAsString(key);
                    // Null or empty values are skipped, so putValues cannot clear an entry and the
                    // stored value stays. For {a:"1", b:""}, only a is written.
                    if (!TextUtils.isEmpty(value)) {
                        if (DEBUG) {
                            LogUtils.i("BasePreference", "save key=" + key);
                        }
                        putValue(key, value);
                    }
                }
            }

            @Override
            public String read() {
                return null;
            }
        });
    }

    /**
     * 存储缓存数据
     */
    protected void putValue(String key, String value) {
        SharedPreferenceUtils.putString(getTableName(), key, value);
    }

    /**
     * 获取缓存数据
     */
    public String readValue(final String key) {
        if (DEBUG) {
            LogUtils.i("BasePreference", "remove key=" + key);
        }
        // Reads take the shared read lock, so several can run at once, but none while a putValues
        // batch holds the write lock.
        return runRead(new PreferenceOperation() {
            @Override
            public void write() {

            }

            @Override
            public String read() {
                return getValue(key);
            }
        });
    }
}
