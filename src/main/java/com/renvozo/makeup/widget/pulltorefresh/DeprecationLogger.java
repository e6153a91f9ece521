package com.renvozo.makeup.widget.pulltorefresh;

import android.util.Log;

/**
 * Helper class to handle logging about deprecated usage in the library.
 */
public class DeprecationLogger {

	/**
	 * Logs a warning under the PullToRefresh tag that names both the old and the replacement
	 * attribute.
	 */
	public static void logDeprecatedAttr(String oldAttr, String newAttr) {
		Log.w("PullToRefresh", "You're using the deprecated " + oldAttr + " attr, please switch over"
				+ " to " + newAttr);
	}

}
