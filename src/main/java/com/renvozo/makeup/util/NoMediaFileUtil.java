/*
 * Places an empty .nomedia file in the parent of the app's external cache directory so media
 * scanners skip that tree. It returns true if the file already exists or was just created, and
 * false when the cache directory is null or missing, or when creation fails or throws.
 */
package com.renvozo.makeup.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;

public class NoMediaFileUtil {

	public static boolean createNoMediaFile() {
		boolean create = false;
		try {
			// 添加.nomedia文件，过滤媒体扫描器对缓存目录的扫描
			File externalCacheDir = BaseApplication.getCurrentApplication().getExternalCacheDir();
			if (externalCacheDir != null && externalCacheDir.exists()) {
				// The parent is the app's external folder, so the marker also covers folders
				// beside cache, not only cache itself.
				File parent = externalCacheDir.getParentFile();
				Debug.logDebug("MakeupFileUtil", "externalCacheDir: " + parent);
				File config = new File(parent, ".nomedia");

				if (!config.exists()) {
					create = config.createNewFile();
				} else {
					create = true;
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		Debug.logDebug("MakeupFileUtil", "config create successfully: " + create);
		return create;
	}
}
