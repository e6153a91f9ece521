/*
 * Finds an app cache directory, measures its size on a worker thread and empties it, with the size
 * reported as a short text through a callback on the main thread. A lazily created singleton holds
 * the directory in cacheDir and the last measured text in cacheSize. The directory is set in the
 * constructor, and computeSizeAsync and clearCacheAsync set it again when it has gone missing.
 * Static helpers empty the app's internal cache, external cache, databases, shared_prefs and files
 * directories, or any given path, while keeping each directory itself. clearCache also clears bean
 * data through DaoManager.
 */
package com.renvozo.makeup.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.DaoManager;

import java.io.File;
import java.math.BigDecimal;

public final class CacheManager {

	/**
	 * 缓存
	 */
	private static final String DEFAULT_CACHE_DIR = Environment
			.getExternalStorageDirectory().getPath()
			+ "/Android/data/com.beauty.selfieplus/cache";

	/**
	 * Bound to the main looper, so SizeCallback.onSizeComputed always runs on the UI thread even
	 * though the size is measured on a worker thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private String cacheDirPath;
	/**
	 * Last size text. The worker thread in computeSizeAsync writes it and the runnable posted to
	 * the main thread reads it; it reads "0.0M" until the first measurement finishes.
	 */
	private String cacheSize = "0.0M";
	private File cacheDir = null;

	private static CacheManager instance;

	private CacheManager() {
		super();
		// getCacheDirPath also creates the folder when it does not exist yet.
		cacheDir = new File(getCacheDirPath());
	}

	/**
	 * 功能:计算文件大小
	 * 
	 * @param f
	 *            备注:输入一个文件夹,可遍历其下所有文件
	 * @return long 备注:返回字节数
	 */
	public static long calculateSize(File f) {
		// Sums the lengths of regular files, descending into subdirectories. If f is not a
		// readable directory, listFiles returns null and the exception from files.length is
		// caught, so the call returns 0 at that level.
		long totalSize = 0;
		try {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					totalSize += calculateSize(files[i]);
				} else {
					totalSize += files[i].length();
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return totalSize;
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static final CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/**
	 * 清除内部data的缓存
	 */
	public static void clearInternalCache(Context context) {
		File file = context.getCacheDir();
		emptyDirectory(file);
	}

	/**
	 * 清除缓存、数据库(可选)、shared_prefs、files及其他目录
	 */
	public static void clearAll(Context context, boolean needClearDatabase,
			String... others) {
		// Does nothing when context is null; otherwise each area is emptied in turn, and databases
		// only on request.
		if (context != null) {
			clearInternalCache(context);
			clearExternalCache(context);
			if (needClearDatabase) {
				clearDatabases(context);
			}
			clearSharedPrefs(context);
			clearFilesDir(context);
			if (others != null) {
				for (String dirStr : others) {
					// Each extra path is emptied, but the directory itself stays.
					clearPath(dirStr);
				}
			}
		}
	}

	public static void clearPath(String dirStr) {
		File file = new File(dirStr);
		emptyDirectory(file);
	}

	public static void clearExternalCache(Context context) {

		// The external cache is touched only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = context.getExternalCacheDir();
			emptyDirectory(file);
		}
	}

	/**
	 * 清空目录
	 */
	private static void emptyDirectory(File file) {
		// Deletes all children. File.delete does not remove a non-empty subdirectory,
		// so each subdirectory is emptied first.
		if (file != null && file.exists() && file.isDirectory()) {
			File[] children = file.listFiles();
			for (File child : children) {
				emptyDirectory(child);
				// The child is emptied before delete is called, because a directory must be empty
				// to be removed; the directory passed in first is never deleted.
				child.delete();
			}
		}
	}

	/**
	 * 清除内部data的databases
	 */
	public static void clearDatabases(Context context) {
		// The path is built from the package name under /data/data rather than asked from the
		// context.
		String internal = "/data/data/" + context.getPackageName()
				+ "/databases";
		File file = new File(internal);
		emptyDirectory(file);

	}

	/**
	 * 清除内部data的shared_prefs
	 */
	public static void clearSharedPrefs(Context context) {
		String internal = "/data/data/" + context.getPackageName()
				+ "/shared_prefs";
		File file = new File(internal);
		emptyDirectory(file);
	}

	/**
	 * Called from clearCache after the cache directory has been emptied.
	 */
	private void clearBeanData() {
		DaoManager.clearMijiBeans();
	}

	/**
	 * 清除内部data的files
	 */
	public static void clearFilesDir(Context context) {
		File file = context.getFilesDir();
		emptyDirectory(file);
	}

	public String formatSize(double l) {
		String R = "";
		// Converting into K
		double KK = l / 1024.0;

		if (l == 0) {
			R = "0.0M";
		} else if (KK < 1) {
			R = l + "B";
		} else {
			// Converting into M
			double MM = KK / 1024.0;
			if (MM < 1) {
				R = new BigDecimal(Double.toString(KK)).setScale(1,
						BigDecimal.ROUND_HALF_UP).toPlainString()
						+ "K";
			} else {
				// Converting into G
				double GG = MM / 1024.0;
				if (GG < 1) {
					R = new BigDecimal(Double.toString(MM)).setScale(1,
							BigDecimal.ROUND_HALF_UP).toPlainString()
							+ "M";
				} else {
					// Converting into T
					double TT = GG / 1024.0;
					if (TT < 1) {
						R = new BigDecimal(Double.toString(GG)).setScale(1,
								BigDecimal.ROUND_HALF_UP).toPlainString()
								+ "G";
					} else {
						// Unlike the other branches, this one builds the BigDecimal from the
						// double itself, so it rounds the exact binary value and not its shortest
						// decimal form.
						R = new BigDecimal(TT).setScale(1,
								BigDecimal.ROUND_HALF_UP).toPlainString()
								+ "T";
					}
				}

			}
		}
		return R;
	}

	/**
	 * 异步计算缓存大小
	 */
	public synchronized void computeSizeAsync(final SizeCallback callback) {
		// Sets the directory again if it was deleted since the last call, so the measurement runs
		// on a directory that exists.
		if (cacheDir == null || !cacheDir.exists()) {
			cacheDir = new File(getCacheDirPath());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If this throws, cacheSize keeps its earlier value and the callback still
					// receives that value.
					cacheSize = computeCacheSize();
				} catch (Exception e) {
					Debug.a(e);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onSizeComputed(cacheSize);
						}
					}
				});
			}
		}).start();
	}

	public boolean deleteRecursively(File filePath, boolean deleteFilePath) {
		boolean result;
		if (filePath != null && filePath.exists()) {
			if (filePath.isFile()) {
				// The file is renamed with the current millisecond time appended and then deleted
				// under its new name, so result is false if the rename fails.
				File rename = new File(filePath.getAbsolutePath() + System.currentTimeMillis());
				filePath.renameTo(rename);
				result = rename.delete();
			} else if (filePath.isDirectory()) {
				File files[] = filePath.listFiles();
				if (files == null || files.length == 0) {
					File rename = new File(filePath.getAbsolutePath() + System.currentTimeMillis());
					filePath.renameTo(rename);
					result = rename.delete();
				} else {
					for (File file : files) {
						// Results from the children are ignored; only the deletion of this
						// directory decides result.
						deleteRecursively(file, true);
					}
					if (deleteFilePath) {
						File rename = new File(filePath.getAbsolutePath() + System.currentTimeMillis());
						filePath.renameTo(rename);
						result = rename.delete();
					} else {
						// A non-empty directory that is kept still reports success.
						result = true;
					}
				}
			} else {
				// A path that exists but is neither a file nor a directory counts as success
				// without being touched.
				result = true;
			}
		} else {
			result = false;
		}

		return result;
	}

	public String getCacheDirPath() {
		// The first call chooses the app's external cache dir, or the fixed default when that is
		// unavailable; later calls reuse the stored path and only create the folder again if it is
		// missing.
		if (TextUtils.isEmpty(cacheDirPath)) {
			Context context = MakeupApplication.getCurrentApplication().getApplicationContext();
			if (context != null) {
				File outterCacheDir = context.getExternalCacheDir();
				if (outterCacheDir != null) {
					cacheDirPath = outterCacheDir.getPath();
				}
			}
			if (TextUtils.isEmpty(cacheDirPath)) {
				cacheDirPath = DEFAULT_CACHE_DIR;
			}
			File cacheFolder = new File(cacheDirPath);
			if (!cacheFolder.exists()) {
				cacheFolder.mkdirs();
			}
			FileUtil.b(cacheDirPath);
			return cacheDirPath;
		} else {
			File cacheFolder = new File(cacheDirPath);
			if (!cacheFolder.exists()) {
				cacheFolder.mkdirs();
			}
			FileUtil.b(cacheDirPath);
			return cacheDirPath;
		}
	}

	public interface SizeCallback {
		void onSizeComputed(String sizeText);
	}

	/**
	 * 异步清空缓存
	 */
	public void clearCacheAsync(final SizeCallback callback) {
		// Reports "0.0M" at once on the calling thread, before the deletion on the background
		// thread has started or finished.
		if (cacheDir == null || !cacheDir.exists()) {
			cacheDir = new File(getCacheDirPath());
		}
		if (callback != null) {
			callback.onSizeComputed("0.0M");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				clearCache();
			}
		}).start();
	}

	/**
	 * 计算缓存大小
	 */
	public String computeCacheSize() {
		long size = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// When storage is not mounted the size stays 0, which formats as "0.0M".
			size += calculateSize(cacheDir);
		}
		return formatSize(size);
	}

	public void clearCache() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The false argument keeps cacheDir itself and removes only what it contains.
			deleteRecursively(cacheDir , false);
		}
		// Bean data is cleared even when external storage is not mounted.
		clearBeanData();
	}
}
