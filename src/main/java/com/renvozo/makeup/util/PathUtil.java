/*
 * Defines the app's hidden directory layout under the external storage root and offers small file
 * helpers for it. Every path is fixed once, when the class loads, from
 * getExternalStorageDirectory. getAvailableSpaceKb feeds isStorageAvailable through
 * isSpaceAvailable. The directory helpers create, empty or probe folders without reporting whether
 * they succeeded.
 */
package com.renvozo.makeup.util;

import android.os.Environment;
import android.os.StatFs;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;

public class PathUtil {

	private static final String CLASS_NAME = PathUtil.class.getName();
	/**
	 * Computed during class initialization, and every path constant below is built from it.
	 */
	private static final String EXTERNAL_STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String MAKEUP_DIR = EXTERNAL_STORAGE_ROOT + "/.MAKEUP";
	/**
	 * Most directory constants end with '/', but TEMP_DIR and MODELALBUM_DIR do not, so callers
	 * appending a file name to those must add the separator themselves.
	 */
	public static final String MATERIALS_DIR = MAKEUP_DIR + "/.MATERIALS/";
	public static final String TEMP_DIR = MAKEUP_DIR + "/.temp";
	public static final String THUMB_DIR = MAKEUP_DIR + "/.thumb/";
	public static final String FEEDBACK_DIR = MAKEUP_DIR + "/.feedback/";
	public static final String AVATAR_DIR = MAKEUP_DIR + "/.avatar/";
	public static final String NO_FACE_PATH_DIR = MAKEUP_DIR + "/.NO_FACE_PATH/";
	public static final String FACE_PATH_DIR = MAKEUP_DIR + "/.FACE_PATH/";
	public static final String UP_HAIR_MASK_DIR = MAKEUP_DIR + "/.UP_HAIR_MASK_PIC/";
	public static final String HAIR_COLOR_PATH_DIR = MAKEUP_DIR + "/.HAIR_COLOR_PATH/";
	public static final String HAIR_COLOR_MASK_DIR = MAKEUP_DIR + "/.HAIR_COLOR_MASK/";
	public static final String MATERIALS2_DIR = MAKEUP_DIR + "/.MATERIALS2/";
	public static final String SENIOR_MATERIALS_DIR = MAKEUP_DIR + "/.SENIOR_MATERIALS/";
	public static final String TRY_MAKEUP_DIR = MAKEUP_DIR + "/.TRY_MAKEUP/";
	public static final String DOWNLOAD_DIR = MAKEUP_DIR + "/.download/";

	/**
	 * These four constants are file paths inside .COUNTRYCODE, not directories.
	 */
	public static final String COUNTRYCODE_CN_FILE = MAKEUP_DIR + "/.COUNTRYCODE/CountryCode_CN";
	public static final String COUNTRYCODE_TW_FILE = MAKEUP_DIR + "/.COUNTRYCODE/CountryCode_TW";
	public static final String COUNTRYCODE_EN_FILE = MAKEUP_DIR + "/.COUNTRYCODE/CountryCode_EN";
	public static final String COUNTRYCODE_JP_FILE = MAKEUP_DIR + "/.COUNTRYCODE/CountryCode_JP";
	public static final String MODELALBUM_DIR = MAKEUP_DIR + "/.MODELALBUM";

	/**
	 * Return the available space of the SD card, unit is KB.
	 * 
	 * @return the available space of the SD card, -1 if it can not be read
	 */
	public static long getAvailableSpaceKb() {
		// -1 stands for unmounted storage as well as for a StatFs failure, so callers cannot tell
		// the two apart.
		if (!android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		long availableSpare = -1;
		try {
			File innerDir = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(innerDir.getPath());

			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();

			// Free bytes divided by 1024; for example 1000 free blocks of 4096 bytes give 4000 KB.
			availableSpare = (availableBlocks * blockSize) / 1024;
		} catch (Exception er) {
			Debug.printStackTrace(er);
		}

		return availableSpare;
	}

	public static void createDir(String path) {
		File dir = new File(path);

		if (!dir.exists()) {
			// mkdirs also creates missing parents, and its boolean result is not passed back to
			// the caller.
			dir.mkdirs();
		}
	}

	/**
	 * 递归删除目录下的所有文件，目录本身保留
	 */
	public static void deleteDirectory(String path) {
		File dir = new File(path);
		if (dir.isDirectory() && dir.exists()) {
			File[] files = dir.listFiles();
			// Only files are deleted: subfolders are emptied by the recursive call but kept, so
			// the directory tree itself remains.
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				} else {
					deleteDirectory(file.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Whether the available space of the external storage can be read.
	 * 
	 * @return <code>true</code> if the external storage is available
	 */
	public static boolean isStorageAvailable() {
		return isSpaceAvailable();
	}

	/**
	 * Whether the available space of the SD card can be read.
	 * 
	 * @return <code>true</code> if the available space of the SD card is
	 *         not negative
	 */
	private static boolean isSpaceAvailable() {
		// True whenever storage is mounted and StatFs worked, even when 0 KB are free.
		return getAvailableSpaceKb() >= 0;
	}

	/**
	 * 判断目标path是否有文件
	 */
	public static boolean isDirectoryNotEmpty(String path) {
		boolean isNotEmpty = true;
		File file = new File(path);
		// A missing path returns false at once; an existing plain file goes on to listFiles, which
		// gives null for it, so it also reports false.
		if (!file.isDirectory()) {
			if (!file.exists()) {
				return false;
			}
		}
		File[] files = file.listFiles();
		// A null from listFiles (not a directory, or unreadable) is treated the same as an empty
		// directory.
		if (files == null || files.length == 0) {
			isNotEmpty = false;
		}

		return isNotEmpty;
	}

}
