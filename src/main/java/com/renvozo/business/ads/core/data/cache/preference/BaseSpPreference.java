/*
 * Stores entries in encoded form on top of BasePreference. Keys are saved as EncryptUtils.digest
 * of the key and values as EncryptUtils.encrypt output, and reads undo the value step with
 * EncryptUtils.decrypt. Writing and reading both go through encodeKey, so a read under a key finds
 * the entry written under the same key.
 */
package com.renvozo.business.ads.core.data.cache.preference;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.core.utils.EncryptUtils;

/**
 * SharedPreferences 的基类
 */

public abstract class BaseSpPreference extends BasePreference {

    /**
     * 获取缓存数据
     *
     * @param valueKey 键
     */
    @Override
    protected String getValue(String valueKey) {
        String key = encodeKey(valueKey);
        String result = SharedPreferenceUtils.getString(getTableName(), key, "");
        // An absent entry yields "" without calling decodeValue.
        return TextUtils.isEmpty(result) ? "" : decodeValue(result);
    }

    /**
     * 存储数据
     */
    @Override
    protected void putValue(String key, String value) {
        SharedPreferenceUtils.putString(getTableName(), encodeKey(key), encodeValue(value));
    }

    /**
     * 将key，value加密
     */
    @NonNull
    protected String encodeKey(String key) {
        return EncryptUtils.digest(key);
    }

    @NonNull
    protected String encodeValue(String value) {
        return EncryptUtils.encrypt(value);
    }

    @NonNull
    protected String decodeValue(String result) {
        return EncryptUtils.decrypt(result);
    }
}
