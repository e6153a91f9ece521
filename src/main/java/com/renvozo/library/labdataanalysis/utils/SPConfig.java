/*
 * Wraps one private SharedPreferences file with typed getters and setters that treat a null or
 * empty key as a no-op, returning the caller's default or false. A read that throws, typically
 * because the stored value has another type, deletes that key's entry so later reads get the
 * default. Writes use synchronous commit calls; a write that throws deletes the entry and calls
 * the same putValue again. remove is the shared cleanup step for both paths and catches nothing
 * itself, so its exceptions reach the caller.
 */
package com.renvozo.library.labdataanalysis.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Set;

/**
 * SharedPreferences辅助类
 * 该类的所有方法的key为非空字符串时，
 * 才保证能正确读取SP的值。
 */
class SPConfig {

    /**
     * Set once in the constructor and used by every method, so all reads and writes of an instance
     * go to this one file.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * 创建SPConfig实例
     *
     * @param context Context
     * @param name    SP文件名字
     */
    public SPConfig(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app; instances built with the same name read and
        // write the same stored data.
        mSharedPreferences
                = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 清空所有data
     */
    public void clear() {
        // Drops every key in the file; the boolean from commit is discarded, so callers cannot
        // tell whether the clear was persisted.
        mSharedPreferences.edit().clear().commit();
    }

    /**
     * 获取指定键对应的Boolean值
     * 如果读取SP过程发生异常，则删除key的值
     * 并将defaultValue返回
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 返回指定键的值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // Preset to the default so that a null or empty key, which skips the read, still returns
        // defaultValue.
        boolean result = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            try {
                result = mSharedPreferences.getBoolean(key, defaultValue);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                // Deleting the entry means a later getBoolean on this key stops throwing and
                // returns its default; this call also returns defaultValue because result was
                // never reassigned.
                remove(key);
            }
        }
        return result;
    }

    /**
     * 获取指定键对应的Float值
     * 如果读取SP过程发生异常，则删除key的值
     * 并将defaultValue返回
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 返回指定键的值
     */
    public float getFloat(String key, float defaultValue) {
        float result = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            try {
                result = mSharedPreferences.getFloat(key, defaultValue);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                remove(key);
            }
        }
        return result;
    }

    /**
     * 获取指定键对应的int值
     * 如果读取SP过程发生异常，则删除key的值
     * 并将defaultValue返回
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 返回指定键的值
     */
    public int getInt(String key, int defaultValue) {
        int result = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            try {
                // Throws ClassCastException when the key holds another type. For example, a value
                // written with putValue(key, 5L) and read here lands in the catch, which erases
                // that long entry.
                result = mSharedPreferences.getInt(key, defaultValue);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                remove(key);
            }
        }
        return result;
    }

    /**
     * 获取指定键对应的long值
     * 如果读取SP过程发生异常，则删除key的值
     * 并将defaultValue返回
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 返回指定键的值
     */
    public long getLong(String key, long defaultValue) {
        long result = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            try {
                result = mSharedPreferences.getLong(key, defaultValue);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                remove(key);
            }
        }
        return result;
    }

    /**
     * 获取指定键对应的String值
     * 如果读取SP过程发生异常，则删除key的值
     * 并将defaultValue返回
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 返回指定键的值
     */
    public String getString(String key, String defaultValue) {
        String result = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            try {
                // The key is non-empty here, so the lookup is delegated; a key with no entry
                // yields defaultValue from SharedPreferences itself.
                result = mSharedPreferences.getString(key, defaultValue);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                remove(key);
            }
        }
        return result;
    }

    /**
     * 获取指定键对应的Set<String>值
     * 如果读取SP过程发生异常，则删除key的值
     * 并将defaultValue返回
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 返回指定键的值
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        Set<String> result = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            try {
                result = mSharedPreferences.getStringSet(key, defaultValue);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                remove(key);
            }
        }
        return result;
    }

    /**
     * 存入指定键的float值
     *
     * @param key   键
     * @param value 值
     * @return true:代表处理成功,false:失败
     */
    public boolean putValue(String key, float value) {
        // Stays false for a null or empty key, so nothing is written and no retry happens.
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            try {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putFloat(key, value);
                // commit writes to disk before returning and yields true only if the change was
                // stored.
                result = editor.commit();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                remove(key);
                // After the failed write, the existing entry is removed and this same method is
                // called again with the same key and value. The retry's result becomes the return
                // value, and if the retry throws too, it removes and calls again.
                result = putValue(key, value);
            }
        }
        return result;
    }

    /**
     * 存入指定键的int值
     *
     * @param key   键
     * @param value 值
     * @return true:代表处理成功,false:失败
     */
    public boolean putValue(String key, int value) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            try {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putInt(key, value);
                result = editor.commit();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                remove(key);
                // The overload that runs depends on the argument's static type. putValue(k, 5)
                // lands here as an int and putValue(k, 5L) goes to the long version, so a later
                // getInt on that long entry would throw and delete it.
                result = putValue(key, value);
            }
        }
        return result;
    }

    /**
     * 存入指定键的long值
     *
     * @param key   键
     * @param value 值
     * @return true:代表处理成功,false:失败
     */
    public boolean putValue(String key, long value) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            try {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putLong(key, value);
                result = editor.commit();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                remove(key);
                result = putValue(key, value);
            }
        }
        return result;
    }

    /**
     * 存入指定键的String值
     *
     * @param key   键, 不能为空或空字符串
     * @param value 值, 能为空或空字符串
     * @return true:代表处理成功,false:失败
     */
    public boolean putValue(String key, String value) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            try {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString(key, value);
                result = editor.commit();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                remove(key);
                result = putValue(key, value);
            }
        }
        return result;
    }

    /**
     * 存入指定键的Set<String>值
     *
     * @param key   键
     * @param value 值
     * @return true:代表处理成功,false:失败
     */
    public boolean putValue(String key, Set<String> value) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            try {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putStringSet(key, value);
                result = editor.commit();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                remove(key);
                result = putValue(key, value);
            }
        }
        return result;
    }

    /**
     * 存入指定键的boolean值
     *
     * @param key   键
     * @param value 值
     * @return true:代表处理成功,false:失败
     */
    public boolean putValue(String key, boolean value) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            try {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putBoolean(key, value);
                result = editor.commit();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                remove(key);
                result = putValue(key, value);
            }
        }
        return result;
    }

    /**
     * 删除指定键的值
     *
     * @param key 键
     * @return true:代表处理成功,false:失败
     */
    public boolean remove(String key) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(key);
            // Returns the commit result; with no try/catch here, an exception from the editor
            // propagates to the caller, including the catch blocks of the getters and putValue.
            result = editor.commit();
        }
        return result;
    }
}
