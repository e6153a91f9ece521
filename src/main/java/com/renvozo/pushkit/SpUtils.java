/*
 * Thin static wrappers over SharedPreferences: each call opens the named preferences file in
 * private mode and either writes one key or reads one key with a caller-supplied default. Writes
 * use apply, which updates the in-memory values at once and persists them in the background. A
 * read right after a write in the same process therefore sees the new value, but a process crash
 * before the disk write may lose it.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

	public static void removeValue(Context context, String spName, String key) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// Skips opening an editor when the key is absent, so removing a missing key is a no-op.
		if (sp.contains(key)) {
			sp.edit().remove(key).apply();
		}
	}

	public static void putInt(Context context, String spName, String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(key, value).apply();
	}

	public static void putLong(Context context, String spName, String key, long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sharedPreferences.edit().putLong(key, value).apply();
	}

	public static void putString(Context context, String spName, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(key, value).apply();
	}

	public static void putBoolean(Context context, String spName, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(key, value).apply();
	}


	public static int getInt(Context context, String spName, String key, int defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// A stored value of a different type under the same key makes the getter throw
		// ClassCastException rather than return the default.
		return sharedPreferences.getInt(key, defValue);
	}

	public static long getLong(Context context, String spName, String key, long defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, defValue);
	}

	public static String getString(Context context, String spName, String key, String defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defValue);
	}

	public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, defValue);
	}

}
