/*
 * Persists tip flags in the preference file named MAKEUP_DATA, each tip exposed as a set/is pair
 * over its own key constant.
 */
package com.renvozo.makeup.beauty.common.tips;

import com.renvozo.library.util.preference.PreferencesUtils;
import com.renvozo.makeup.app.MakeupApplication;

/**
 * The key strings are the names the values are stored under, so renaming one makes previously
 * saved flags unreachable and they read back as their defaults.
 */
public class TipsPreferences {

	// 双击缩放
	public static final String TIPS_HELP_DOUBLE_ZOOM = "TIPS_HELP_DOUBLE_ZOOM";

	// 嘴部
	public static final String TIPS_WAVE_MOUTH = "TIPS_WAVE_MOUTH";

	// 腮红
	public static final String TIPS_WAVE_BLUSHER = "TIPS_WAVE_BLUSHER";

	// 眉毛
	public static final String TIPS_WAVE_EYEBROW = "TIPS_WAVE_EYEBROW";

	// 眼线
	public static final String TIPS_WAVE_EYELINE = "TIPS_WAVE_EYELINE";

	// 睫毛
	public static final String TIPS_WAVE_EYELASH = "TIPS_WAVE_EYELASH";

	// 发色调节网络tips
	public static final String TIPS_HAIR_COLOR_ADJUST_NET = "TIPS_HAIR_COLOR_ADJUST_NET";

	public static void setHelpDoubleZoomTip(boolean bool) {
		PreferencesUtils.putBoolean("MAKEUP_DATA", TIPS_HELP_DOUBLE_ZOOM, bool);
	}

	/**
	 * A key that was never stored reads as false; the same holds for every tip here except the
	 * hair color network tip.
	 */
	public static boolean isHelpDoubleZoomTip() {
		return PreferencesUtils.getBoolean("MAKEUP_DATA", TIPS_HELP_DOUBLE_ZOOM, false);
	}

	public static void setWaveMouthTip(boolean bool) {
		PreferencesUtils.putBoolean("MAKEUP_DATA", TIPS_WAVE_MOUTH, bool);
	}

	public static boolean isWaveMouthTip() {
		return PreferencesUtils.getBoolean("MAKEUP_DATA", TIPS_WAVE_MOUTH, false);
	}

	public static void setWaveBlusherTip(boolean bool) {
		PreferencesUtils.putBoolean("MAKEUP_DATA", TIPS_WAVE_BLUSHER, bool);
	}

	public static boolean isWaveBlusherTip() {
		return PreferencesUtils.getBoolean("MAKEUP_DATA", TIPS_WAVE_BLUSHER, false);
	}

	public static void setWaveEyebrowTip(boolean bool) {
		PreferencesUtils.putBoolean("MAKEUP_DATA", TIPS_WAVE_EYEBROW, bool);
	}

	public static boolean isWaveEyebrowTip() {
		return PreferencesUtils.getBoolean("MAKEUP_DATA", TIPS_WAVE_EYEBROW, false);
	}

	public static void setWaveEyelineTip(boolean bool) {
		PreferencesUtils.putBoolean("MAKEUP_DATA", TIPS_WAVE_EYELINE, bool);
	}

	public static boolean isWaveEyelineTip() {
		return PreferencesUtils.getBoolean("MAKEUP_DATA", TIPS_WAVE_EYELINE, false);
	}

	public static void setWaveEyelashTip(boolean bool) {
		PreferencesUtils.putBoolean("MAKEUP_DATA", TIPS_WAVE_EYELASH, bool);
	}

	public static boolean isWaveEyelashTip() {
		return PreferencesUtils.getBoolean("MAKEUP_DATA", TIPS_WAVE_EYELASH, false);
	}

	public static void setHairColorAdjustNetTip(boolean bool) {
		PreferencesUtils.putBoolean("MAKEUP_DATA", TIPS_HAIR_COLOR_ADJUST_NET, bool);
	}

	/**
	 * Unlike the other tips, this one reads as true until something stores false, so it starts
	 * enabled on a fresh install and again after clearAll.
	 */
	public static boolean isHairColorAdjustNetTip() {
		return PreferencesUtils.getBoolean("MAKEUP_DATA", TIPS_HAIR_COLOR_ADJUST_NET, true);
	}

	/**
	 * Clears the MAKEUP_DATA file through the application context, the same file every accessor
	 * above uses, so each flag falls back to its default.
	 */
	public static void clearAll() {
		PreferencesUtils.clear(MakeupApplication.getCurrentApplication(),
				"MAKEUP_DATA");
	}
}
