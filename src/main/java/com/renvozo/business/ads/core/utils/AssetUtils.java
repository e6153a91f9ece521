/*
 * Opens files from the app's assets folder and returns the stream, or null if the context, the
 * path or the asset manager is missing, or if opening fails. The caller owns any stream it gets
 * back.
 */
package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * Use for Assets resource;
 */

public final class AssetUtils {

	private static final boolean DEBUG = LogUtils.isEnabled;

	/**
	 * 返回AssetManager，获取不到时返回null
	 */
	@Nullable
	private static AssetManager getAssetManager(Context context) {
		AssetManager assetManager = null;

		// openAsset has already checked that the context is non-null, so getResources can be
		// called directly.
		Resources resources = context.getResources();
		if (resources != null) {
			assetManager = resources.getAssets();
			if (assetManager == null) {
				assetManager = null;
			}
		}
		return assetManager;
	}

	/**
	 * 只用于assets文件夹中资源的读取 <br>
	 * 
	 * @param fileNameWithPath
	 *            assets文件夹中的资源路径，前面不用带"/";
	 */
	public static InputStream openAsset(Context context,String fileNameWithPath) {
		InputStream inputStream = null;
		// A null context or empty path returns null without logging anything.
		if (context != null && !TextUtils.isEmpty(fileNameWithPath)) {
			AssetManager assetManager = getAssetManager(context);

			if (assetManager == null) {
				// assetManager 为 null 时返回 null
				if (DEBUG) {
					LogUtils.logError("IOUtils", "AssetManager is NULL!");
				}
			} else {
				try {
					// The path is relative to the assets root, so for example "ads/config.json"
					// opens that file inside assets.
					inputStream = assetManager.open(fileNameWithPath);
				} catch (Exception e) {
					// The failure is logged and null is returned, so callers must check for null
					// rather than catch an exception.
					LogUtils.logException(e);
				}
			}
		}
		return inputStream;
	}
}
