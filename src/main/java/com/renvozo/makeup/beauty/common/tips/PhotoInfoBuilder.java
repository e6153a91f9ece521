/*
 * Builds one comma-separated text line describing the device and the current photo. It lists
 * device info; the source, either album import or direct capture with a front or rear camera
 * label; the locale country; selected EXIF fields; the cached country code; the account if one
 * exists; and the personal skin setting.
 */
package com.renvozo.makeup.beauty.common.tips;

import android.media.ExifInterface;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.settings.MakeupPreferences;

import java.util.Locale;

public class PhotoInfoBuilder {
	public static String buildPhotoInfo(boolean isReserved) {
		StringBuilder sb = new StringBuilder();
		sb.append(ScreenUtil.getDeviceInfo());
		sb.append(",");
		if (isReserved) {
			sb.append("相册导入");
		} else {
			sb.append("直接拍照");
			sb.append(",");
			// The camera label is added only when a capture state exists; isReady true is reported
			// as the front camera, false as the rear.
			if (CaptureState.getInstance() != null) {
				if (CaptureState.getInstance().isReady()) {
					sb.append("前置摄像头");
				} else {
					sb.append("后置摄像头");
				}
			}
		}

		try {
			String country = Locale.getDefault().getCountry();
			sb.append(",").append(country);// 国家
		} catch (Exception e) {
			Debug.logException(e);
		}

		// If the photo cannot be read, the exception is logged and the EXIF fields and the cached
		// country code are skipped, but the account and skin fields are still appended.
		try {
			ExifInterface exifInterface = new ExifInterface(
					CaptureState.getInstance().getPhotoPath());
			// A missing EXIF tag yields null, which StringBuilder appends as the text null, so the
			// field keeps its place in the line.
			sb.append(",").append(
					exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER)); // 照片信息
			sb.append(",").append(
					exifInterface
							.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)); // 照片信息
			sb.append(",").append(
					exifInterface
							.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS)); // 照片信息
			sb.append(",").append(
					exifInterface.getAttribute(ExifInterface.TAG_DATETIME)); // 照片信息
			sb.append(",").append(LocationCache.getCountryCode());
		} catch (Exception e) {
			Debug.logException(e);
		}

		if (AccountHelper.hasAccountId()) {
			sb.append(",").append(AccountHelper.getAccount());// 账号信息
		}

		sb.append(",").append(MakeupPreferences.getPersonalSettingSkin());
		return sb.toString();
	}
}
