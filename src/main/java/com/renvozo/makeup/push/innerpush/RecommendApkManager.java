/*
 * Keeps fixed download paths for four APK files in the app's download directory, which is created
 * when the class loads, and deletes those files on request. It also stores a true flag for each of
 * four package names found installed. The flags go to the "Recommend" preference store that
 * initRecommend sets up.
 */
package com.renvozo.makeup.push.innerpush;

import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.PathUtil;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;

import java.io.File;
import java.util.ArrayList;

public class RecommendApkManager {
	private static final String TAG = RecommendApkManager.class.getName();
	private static CommonAlertDialog recommendDialog = null;
	public static boolean recommendEnabled = false;
	public static boolean showRecommend = false;
	private static ArrayList<Object> pendingItems = null;
	private static String saveDir = null;
	private static String meituApkPath = null;
	private static String haibaoApkPath = null;
	private static String beautyPlusApkPath = null;
	private static String pomeloApkPath = null;
	static {
		if (saveDir == null) {
			saveDir = PathUtil.DOWNLOAD_DIR + "/";
		}
		if (!new File(saveDir).exists()) {
			new File(saveDir).mkdirs();
		}
		meituApkPath = saveDir + "美拍.apk";
		haibaoApkPath = saveDir + "海报工厂.apk";
		beautyPlusApkPath = saveDir + "BeautyPlus.apk";
		pomeloApkPath = saveDir + "Pomelo.apk";
	}
	
	public static boolean recommendInProgress = false;
	
	/**
	 * Removes whichever of the four files exist; a failed delete is ignored.
	 */
	public static void deleteApkFiles() {
		File meitu = new File(meituApkPath);
		if (meitu != null && meitu.exists()) {
			meitu.delete();
		}
		File poster = new File(haibaoApkPath);
		if (poster != null && poster.exists()) {
			poster.delete();
		}
		File plus = new File(beautyPlusApkPath);
		if (plus != null && plus.exists()) {
			plus.delete();
		}
		File po = new File(pomeloApkPath);
		if (po!= null && po.exists()) {
			po.delete();
		}
	}

	/**
	 * Only ever writes true, keyed by package name; this class never clears a recorded package.
	 */
	private static void logRecommend(String packageName) {
		PreferenceUtils.setBoolean("Recommend", packageName, true);
	}

	/**
	 * Each package is checked on its own, so any subset of the four may be recorded in one call.
	 */
	public static void checkRecommendApps() {
		if (AppUtils.isPackageInstalled("com.renvozo.poster")) {
			logRecommend("com.renvozo.poster");
		}
		if (AppUtils.isPackageInstalled("com.renvozo.meipaimv")) {
			logRecommend("com.renvozo.meipaimv");
		}
		if (AppUtils.isPackageInstalled("com.hd.camera.fullhd")) {
			logRecommend("com.hd.camera.fullhd");
		}
		if (AppUtils.isPackageInstalled("com.renvozo.pomelo")) {
			logRecommend("com.renvozo.pomelo");
		}
	}

	public static void initRecommend() {
		PreferenceUtils.init(MakeupApplication.getCurrentApplication(), "Recommend");
	}

}
