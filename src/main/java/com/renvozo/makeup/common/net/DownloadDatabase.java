/*
 * Keeps a small SQLite table of URLs with an integer state, used to tell whether a URL is queued
 * for download. Each public method opens the "downloadDb" database, runs its statement, then
 * closes it in a finally block, so no connection outlives a call. The shared field only holds the
 * handle of the call in progress. Failures are printed and swallowed, so callers never see an
 * exception.
 */
package com.renvozo.makeup.common.net;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DownloadDatabase {
	public SQLiteDatabase database = null;

	/**
	 * Maps null and "" to "", so bound SQL arguments are never null; any other value passes
	 * through unchanged.
	 */
	static String nonNullString(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		} else {
			return value;
		}
	}

	/**
	 * Errors are logged and swallowed. If the open fails database is null, and the caller's own try
	 * block catches the failure that follows.
	 */
	private boolean openDatabase(Context context) {
		boolean result = false;
		database = null;
		try {
			database = context.openOrCreateDatabase("downloadDb", Context.MODE_MULTI_PROCESS, null);
			// The table is created on every open, so a fresh install can be queried without a
			// separate setup step.
			database.execSQL("CREATE TABLE IF NOT EXISTS download (url VARCHAR, state  int);");
			result = true;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	public void clearRecords(Context context) {
		try {
			openDatabase(context);
			// Removes every row; the service calls this from onCreate.
			database.execSQL(" Delete From download");
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}

	public void removeRecord(Context context, String url) {
		try {
			openDatabase(context);
			String sql = " Delete From download Where url= ?";
			database.execSQL(sql, new Object[]{nonNullString(url)});
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}

	public void saveRecord(Context context, String url, int state) {
		try {
			openDatabase(context);
			// Deleting before inserting keeps at most one row per URL written here, replacing the
			// earlier state.
			String sql = " Delete From download Where url= ?";
			database.execSQL(sql, new Object[]{nonNullString(url)});
			sql = " Insert Into download (url, state)  Values(?, ?)";
			database.execSQL(sql, new Object[]{nonNullString(url), state});
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}

	public boolean hasRecord(Context context, String url){
		if (context == null){
			return false;
		}
		boolean result = false;
		Cursor cursor = null;
		try {
			openDatabase(context);
			String sql = " Select * From download Where url = ?";
			cursor = database.rawQuery(sql, new String[]{nonNullString(url)});
			// Any matching row counts; the state column is not read. A null context or any failure
			// gives false.
			if (cursor != null && cursor.getCount() > 0){
				result = true;
			}
		}catch (Exception e){
			ThrowableExtension.printStackTrace(e);
			result = false;
		}finally {
			if (cursor != null && !cursor.isClosed()){
				try {
					cursor.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
		return result;
	}

}
