/*
 * Helps get files into the system media index and checks external storage. scanMediaFiles hands a
 * file, or each entry of a directory, to MediaScannerConnection; broadcastMediaScan sends the
 * scan-file intent for one path; insertImageToMediaStore writes a MediaStore row directly. The
 * other two methods report whether external storage is mounted and whether a path has more than a
 * given number of megabytes free. The scan and insert methods log exceptions and swallow them
 * instead of throwing.
 */
package com.renvozo.makeup.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;

public class MediaUtil {
	private static final String TAG = MediaUtil.class.getSimpleName();

	public static void scanMediaFiles(String url) {
		try {
			if (!TextUtils.isEmpty(url)) {
				File dir = new File(url);
				// A plain file path is scanned as it is, but a directory is replaced by its direct
				// children only, not recursively; for example "/a" holding x.jpg and sub gives
				// "/a/x.jpg" and "/a/sub".
				String[] filePaths = new String[] { url };
				if (dir.isDirectory() && dir.exists()) {
					filePaths = dir.list();
					for (int i = 0; i < filePaths.length; ++i) {
						filePaths[i] = url + File.separator + filePaths[i];
					}
				}
				MediaScannerConnection.scanFile(BaseApplication.getCurrentApplication(), filePaths, null, null);
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}

	public static void broadcastMediaScan(String filePath, Context context) {
		try {
			// The URI is built by string concatenation, so filePath is expected to be an absolute
			// path.
			Uri uri = Uri.parse("file://" + filePath);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * 判断是否存在外部存储，即SD卡
	 * 
	 * @return true存在, false不存在
	 */
	public static boolean isExternalStorageMounted() {
		return android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 判断剩余空间是否大于minSizeMb（单位MB）
	 * 
	 * @return true够用,false不够用
	 */
	public static boolean hasEnoughSpace(String path, int minSizeMb) {
		boolean ishasEnoughSpace = true;

		File file = new File(path);
		// A missing directory is created first so StatFs has something to query, and if creation
		// fails the answer is false.
		if (file.exists() || file.mkdirs()) {
			// Stays -1 when StatFs throws, which makes the later comparison false for any
			// non-negative minimum.
			long availableSpare = -1;
			try {
				StatFs stat = new StatFs(file.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				long availableBlocks = stat.getAvailableBlocks();
				// Free bytes divided by 1024 gives KB, compared below with minSizeMb * 1024; 25600
				// free blocks of 4096 bytes is 102400 KB, enough for 99 MB but not for 100 MB,
				// because the test is strictly greater.
				availableSpare = (availableBlocks * blockSize) / 1024;
				Debug.logDebug(TAG, "block大小:" + blockSize + ",block数目:" + totalBlocks + ",总大小:" + totalBlocks * blockSize
						/ 1024 + "KB");
				Debug.logDebug(TAG, "可用的block数目：:" + availableBlocks + ",剩余空间:" + availableBlocks * blockSize / 1024 + "KB");
			} catch (Exception er) {
				Debug.logDebug(TAG, "SD卡不可用");
				Debug.printStackTrace(er);
			}
			ishasEnoughSpace = availableSpare > (minSizeMb * 1024);
		} else {
			ishasEnoughSpace = false;
		}
		return ishasEnoughSpace;
	}

	/**
	 * Insert the new image to the MediaStore immediately
	 * 
	 * @return The Media Uri if insert succeed, otherwise return null.
	 * 
	 */
	public static Uri insertImageToMediaStore(String path, Context cxt) {
		// Takes the text after the last '/', or the whole path when there is none, since
		// lastIndexOf then returns -1 and substring starts at 0.
		String filename = path.substring(path.lastIndexOf("/") + 1);
		Uri uri = null;

		ContentValues values = new ContentValues();
		values.put(Images.Media.TITLE, filename);
		values.put(Images.Media.DISPLAY_NAME, filename);
		values.put(Images.Media.MIME_TYPE, "image/jpg");
		values.put(Images.Media.DATA, path);
		// DATE_TAKEN is set to the time of insertion, not to when the photo was captured.
		values.put(ImageColumns.DATE_TAKEN, System.currentTimeMillis());

		try {
			// uri stays null if the resolver throws.
			uri = cxt.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return uri;
	}

}
