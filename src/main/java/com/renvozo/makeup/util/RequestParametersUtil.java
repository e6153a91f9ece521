/*
 * Adds signing fields to a RequestParams, based on its "token" value. generateDesKey derives an
 * eight-character key from the token and the current hour, and as a side effect writes "secret"
 * and "timestamp" into params. addEncryptedInfo calls it first and, only when a key comes back,
 * adds an "info" field holding device identifiers encrypted with that key. With an empty token,
 * neither method changes params.
 */
package com.renvozo.makeup.util;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.countrylocation.util.GeoLocationProvider;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.api.RequestParams;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.library.util.Md5Util;
import com.renvozo.secret.MtSecret;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class RequestParametersUtil {

	/**
	 * 添加用户的加密信息（imei、mac、iccid三个信息）
	 */
	public static void addEncryptedInfo(RequestParams params) {
		String desKey = generateDesKey(params);
		if (desKey != null) {
			// If building the JSON throws, result stays "" and that empty string is still
			// encrypted and sent.
			String result = "";
			try {
				JSONObject jsonObject = new JSONObject();
				String imei = ScreenUtil.getImei();
				// Each missing identifier becomes "", so the JSON always carries all three keys.
				imei = imei == null ? "" : imei;
				jsonObject.put("imei", imei);
				String mac = GeoLocationProvider.getMacAddress();
				String iccid = GeoLocationProvider.getIccid(MakeupApplication.getCurrentApplication());
				iccid = iccid == null ? "" : iccid;
				jsonObject.put("iccid", iccid);
				mac = mac == null ? "" : mac;
				jsonObject.put("mac", mac);
				result = jsonObject.toString();
			} catch (Exception x) {
				ThrowableExtension.printStackTrace(x);
			}
			String des = MtSecret.DesEnCrypt(result, desKey);
			// A null from MtSecret is sent as an empty "info" value.
			des = des == null ? "" : des;
			params.putString("info", des);
		}
	}

	/**
	 * md5:32
	 * 
	 * @return 返回des key，如果返回值为null，则不需要进行加密
	 */
	public static String generateDesKey(RequestParams params) {
		String key = null;
		String token = params.getValue("token");
		if (TextUtils.isEmpty(token)) {
			return key;
		}

		String md5 = Md5Util.md5(token);

		// The key is the MD5 hex characters at indices 2, 4, 7, 9, 12 and 22, followed by the
		// two-digit hour; for a digest "0123456789abcdef0123456789abcdef" at 15:xx this gives
		// "2479c6" + "15" = "2479c615".
		char c3 = md5.charAt(2);
		char c5 = md5.charAt(4);
		char c8 = md5.charAt(7);
		char c10 = md5.charAt(9);
		char c13 = md5.charAt(12);
		char c23 = md5.charAt(22);

		StringBuffer sb = new StringBuffer();
		sb.append(c3).append(c5).append(c8).append(c10).append(c13).append(c23);

		// The same millisecond value feeds both the hour in the key and the "timestamp" param in
		// seconds, which keeps the two consistent.
		long timestamp = System.currentTimeMillis();
		Debug.logDebug("RequestParametersUtil", "timestamp值：" + timestamp / 1000);

		SimpleDateFormat formatter = new SimpleDateFormat("HH");
		// The hour is taken in GMT+08 whatever the device time zone is; for example 07:30 UTC
		// formats as "15".
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		String curDate = formatter.format(new Date(timestamp));
		sb.append(curDate);
		key = sb.toString();

		String des = MtSecret.DesEnCrypt(token, key);
		Debug.logDebug("RequestParametersUtil", "des值：" + des);
		params.putString("secret", des);
		params.putLong("timestamp", timestamp / 1000);
		return key;
	}

}
