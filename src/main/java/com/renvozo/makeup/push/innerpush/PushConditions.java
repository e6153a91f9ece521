/*
 * Checks whether this device and app meet a push message's conditions on Android release, device
 * model and app version code. Each check takes a compare mode. Zero or a negative value skips the
 * check and reports a match, and 1 and 2 pick opposite comparisons. Any other positive value gives
 * no match unless an empty input makes the check skip. The version code is read from the package
 * manager once and kept in a static field. parseStringList builds the kind of string list that
 * checkDeviceModel takes.
 */
package com.renvozo.makeup.push.innerpush;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PushConditions {

	/**
	 * Zero means not read yet, so only the first getVersionCode call queries the package manager
	 * and later calls return this value.
	 */
	public static int cachedVersionCode;

	public static int getVersionCode(Context context) {

		if (cachedVersionCode == 0) {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Debug.logException(e);
			}
			return cachedVersionCode = packageInfo.versionCode;
		} else {
			return cachedVersionCode;
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty array; otherwise the list has one entry
	 * per array index, in array order.
	 */
	public static ArrayList<String> parseStringList(JSONArray jsonArray) {
		ArrayList<String> list = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			list = new ArrayList<String>(jsonArray.length());
			String tmp = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					tmp = jsonArray.getString(i);
				} catch (JSONException e) {
					Debug.logException(e);
				}
				list.add(i, tmp);
			}
		}
		return list;
	}

	/**
	 * Missing parts count as "0", so "8.1" equals "8.1.0" and "7.1.2" is later than "7.1". Parts
	 * are compared as integers when both parse, so "10" is later than "9". If either part is not a
	 * number, such as the empty part in "8..1", the two parts are compared as text ignoring case.
	 * The first unequal pair decides the sign, and zero means equal.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int result;
			try {
				result = Integer.valueOf(sa).compareTo(Integer.valueOf(sb));
			} catch (NumberFormatException e) {
				result = sa.compareToIgnoreCase(sb);
			}
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	/**
	 * compare 1 matches when the release is a later version than version, and 2 when it is earlier
	 * (dot-separated parts compared as numbers, otherwise ignoring case). Other positive values never
	 * match. compare 0, an empty release or an empty version always matches.
	 */
	public static boolean checkOsVersion(int compare, String version) {
		boolean isMatched = true;
		String os = Build.VERSION.RELEASE;
		if (!TextUtils.isEmpty(os) && !TextUtils.isEmpty(version) && compare > 0) {
			if (compare == 1) {
				isMatched = compareVersions(os, version) > 0;
			} else if (compare == 2) {
				isMatched = compareVersions(os, version) < 0;
			} else {
				isMatched = false;
			}
		}
		return isMatched;
	}

	/**
	 * 
	 * @param compare
	 *            0不比较，1为'属于'，2为'不属于'
	 */
	public static boolean checkDeviceModel(int compare, ArrayList<String> values) {
		// Matching is a case-sensitive substring test on Build.MODEL. With model "SM-G9500" the
		// value "SM-G95" is contained, so mode 1 matches and mode 2 does not. Mode 1 with a null
		// or empty list never matches, mode 2 with one always matches, and an empty model skips
		// the check as a match.
		boolean isMatched = false;
		String model = Build.MODEL;
		if (compare > 0 && !TextUtils.isEmpty(model)) {
			if (compare == 1) {
				if (values != null && values.size() != 0) {
					for (int i = 0; i < values.size(); i++) {
						if (model.contains(values.get(i))) {
							isMatched = true;
							break;
						}
					}
				} else {
					isMatched = false;
				}
			} else if (compare == 2) {
				if (values != null && values.size() != 0) {
					for (int i = 0; i < values.size(); i++) {
						if (model.contains(values.get(i))) {
							isMatched = false;
							break;
						}
						// Reached only after the current value was not found in the model, so the
						// result stays true only if no value in the list is part of the model.
						isMatched = true;
					}
				} else {
					isMatched = true;
				}
			}
		} else {
			isMatched = true;
		}
		return isMatched;
	}

	/**
	 * Compares strictly against version parsed as an integer. With running code 120 and version
	 * "100", mode 1 matches and mode 2 does not; with "120" neither matches. A version that does
	 * not parse, null included, gives no match.
	 */
	public static boolean checkAppVersion(Context context, int compare, String version) {
		boolean isMatched = true;
		if (compare > 0) {
			int runningVersion = getVersionCode(context);
			try {
				int compareValue = Integer.parseInt(version);
				if (compare == 1) {
					isMatched = runningVersion > compareValue;
				} else if (compare == 2) {
					isMatched = runningVersion < compareValue;
				} else {
					isMatched = false;
				}
			} catch (NumberFormatException e) {
				Debug.logException(e);
				isMatched = false;
			}
		}
		return isMatched;
	}
}
