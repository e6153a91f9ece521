/*
 * Opens the product's social-media pages. Each share method uses AppUtils to check whether that
 * service's own app is installed, and if so sends an ACTION_VIEW intent restricted to that
 * package. When the app is missing, or startActivity throws, it opens the page's web URL in
 * MakeupCommonWebViewActivity instead. shareToInstagram first picks an account name from the
 * cached location's country code. logShareChannel is called on each path but currently does
 * nothing.
 */
package com.renvozo.makeup.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.countrylocation.LocationBean;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.location.LocationCache;

public class ShareUtil {

	/**
	 * 跳转到twitter主页
	 */
	public static void shareToTwitter(Context context) {
		logShareChannel("Twitter");

		String url = "https://twitter.com/beautycamstudio";
		if (AppUtils.isPackageInstalled("com.twitter.android")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// setPackage stops the intent from resolving to a browser; if the app cannot handle
			// it, startActivity throws and the web fallback below runs.
			intent.setPackage("com.twitter.android");
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				openWebUrl(context, url);
			}
		} else {
			openWebUrl(context, url);
		}
	}

	/**
	 * 打开web的url
	 */
	public static void openWebUrl(Context context, String url) {
		Intent intent = MakeupCommonWebViewActivity.createIntentForUrl(context, url);
		// There is no try here, so an exception from starting the web view activity reaches the
		// caller.
		context.startActivity(intent);
	}

	/**
	 * 分享渠道统计，当前为空实现
	 */
	private static void logShareChannel(String channel) {
	}


	/**
	 * 跳转到对应国家的instagram
	 */
	public static void shareToInstagram(Context context) {
		String username = "beautycamstudio";

		LocationBean bean = LocationCache.getLocationBean();
		// A null bean, an empty code or any country not listed keeps the default account name;
		// matching ignores case, so "kr" works the same as "KR".
		if (null != bean) {
			String locationCode = bean.getCountry_code();
			if (!TextUtils.isEmpty(locationCode)) {
				if ("KR".equalsIgnoreCase(locationCode)) {
					username = "beautycamstudio_kr";
				} else if ("JP".equalsIgnoreCase(locationCode)) {
					username = "beautycamstudio_jp";
				} else if ("IN".equalsIgnoreCase(locationCode)) {
					username = "beautycamstudio_in";
				} else if ("ID".equalsIgnoreCase(locationCode)) {
					username = "beautycamstudio_id";
				} else if ("VN".equalsIgnoreCase(locationCode)) {
					username = "beautycamstudio_vn";
				} else if ("SG".equalsIgnoreCase(locationCode)) {
					username = "photostudioapp";
				} else if ("PH".equalsIgnoreCase(locationCode)) {
					username = "beautycamstudio_ph";
				} else if ("MY".equalsIgnoreCase(locationCode)) {
					username = "beautycamstudio_my";
				} else if ("BR".equalsIgnoreCase(locationCode)) {
					username = "beautycamstudio_br";
				} else if ("TH".equalsIgnoreCase(locationCode)) {
					username = "beautycamstudio_th";
				} else if ("MX".equalsIgnoreCase(locationCode)) {
					username = "beautycamstudio_latam";
				}
			}
		}

		logShareChannel("Instagram");
		if (AppUtils.isPackageInstalled("com.instagram.android")) {
			// The app is opened with the /_u/ path form, while the web fallback uses the plain
			// profile URL.
			Uri uri = Uri.parse("http://instagram.com/_u/" + username);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.instagram.android");
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				openWebUrl(context,"https://www.instagram.com/" + username);
			}
		} else {
			openWebUrl(context,"https://www.instagram.com/" + username);
		}
	}

	/**
	 * 跳转到facebook主页
	 */
	public static void shareToFacebook(Context context) {
		logShareChannel("Facebook");

		String url = "https://www.facebook.com/beautycamstudioofficial";
		if (AppUtils.isPackageInstalled("com.facebook.katana")) {
			// The web URL is wrapped in the app's own link scheme so the installed app opens the
			// page itself.
			Uri uri = Uri.parse("fb://facewebmodal/f?href=" + url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.facebook.katana");
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				openWebUrl(context, url);
			}
		} else {
			openWebUrl(context, url);
		}
	}
}
