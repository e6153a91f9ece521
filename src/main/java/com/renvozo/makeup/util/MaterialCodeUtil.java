/*
 * Keeps a region-based material code (1 or 2) in the "meitu_data" preferences under MATERIAL_CODE,
 * where -1 means nothing is stored yet. getMaterialCode and initMaterialCode write it from
 * isOverseasRegion only when nothing is stored, while resetMaterialCode always overwrites it from
 * isChina.
 */
package com.renvozo.makeup.util;

import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.location.RegionUtils;

/**
 * 素材的适用地区code
 * 
 */
public class MaterialCodeUtil {

	/**
	 * 获取素材的适用地区code值，没有缓存过时按地区写入缓存。
	 * 
	 * @return 素材的适用地区code值（1或2）
	 */
	public static int getMaterialCode() {
		int materialCode;
		// -1 is the not-stored marker, so once a code is cached it is returned unchanged even if
		// the region later changes.
		if (PreferenceUtils.getInt("meitu_data", "MATERIAL_CODE", -1) != -1) {
			materialCode = PreferenceUtils.getInt("meitu_data", "MATERIAL_CODE", -1);
		} else {
			materialCode = RegionUtils.isOverseasRegion() ? 2 : 1;
			PreferenceUtils.putInt("meitu_data", "MATERIAL_CODE", materialCode);
		}
		return materialCode;
	}

	/**
	 * 设置素材的适用地区code值。
	 * <p>
	 * 如果之前没有缓存过materialCode的值，则按地区设置
	 */
	public static void initMaterialCode() {
		if (PreferenceUtils.getInt("meitu_data", "MATERIAL_CODE", -1) == -1) {
			int materialCode = RegionUtils.isOverseasRegion() ? 2 : 1;
			PreferenceUtils.putInt("meitu_data", "MATERIAL_CODE", materialCode);
		}
	}

	/**
	 * 重设素材的适用地区code值。
	 */
	public static void resetMaterialCode() {
		// Overwrites any cached value, and tests isChina rather than isOverseasRegion, so 1 is
		// chosen only when isChina is true and every other region gets 2.
		int materialCode = RegionUtils.isChina() ? 1 : 2;
		PreferenceUtils.putInt("meitu_data", "MATERIAL_CODE", materialCode);
	}
}
