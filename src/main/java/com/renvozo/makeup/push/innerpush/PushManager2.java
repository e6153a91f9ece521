/*
 * Runs in-app push rounds: startPush limits how often rounds run using a stored timestamp, then
 * fetches one server response on a background task and spreads its fields into static state and
 * preferences. fetchPushData parses push entries, update data, share texts, feature switches,
 * device tiers, audit and segment settings, and popup entries. findAvailablePush and loadPopupData
 * then choose what to show, and the update data is compared with local version codes. Results
 * reach the UI through the static PushListener. showPushDialog or reset clear the shared state,
 * and shown push and popup ids are kept as bracketed strings in the "push" preferences so each is
 * offered once.
 */
package com.renvozo.makeup.push.innerpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.dataanalysis.ChannelFilter;
import com.renvozo.makeup.api.net.HttpRequestUtil;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeup.util.DeviceQualityUtils;
import com.renvozo.makeup.util.LanguageUtils;
import com.renvozo.makeup.util.UpdateChecker;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.network.http.HttpResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部收到的Push数据请求到后，根据条件过滤后，调用分发
 */
public class PushManager2 {
	/**
	 * Endpoint used by both the push round and requestConfig; each request sends the parameters
	 * from buildRequestParams.
	 */
	private static String DATA_URL = "https://api.data.example/update/data";

	/**
	 * Single listener shared by the caller's thread and the background task; setListener and reset
	 * can replace or clear it at any moment, so readers copy it to a local before calling.
	 */
	private static PushListener listener;
	/**
	 * Push handed to the listener in a round; it stays set across rounds until reset, and while
	 * set it blocks the update callbacks in startPush.
	 */
	private static PushData shownPushData;
	/**
	 * Update data whose popup was requested; cleared by reset or clearUpdatePushData.
	 */
	private static PushData updatePushData;

	/**
	 * Raw pushdata array and updatedata object of the last response that parsed; a later body that
	 * is empty or fails to parse leaves them as they were, so the update check in startPush can
	 * see data from an earlier round.
	 */
	private static JSONArray pushDataArray = null;
	private static JSONObject updateDataJson = null;
	/**
	 * Parsed push entries; loadPushList rebuilds it only when the array has entries, otherwise the
	 * previous list is returned, which reset sets back to null.
	 */
	private static ArrayList<PushData> pushDataList = null;

	static String logTag = "push";
	private static String prefsName = "push";
	/**
	 * Epoch milliseconds of the last started round, read by needPush.
	 */
	private static String lastPushTimeKey = "push_last_time_key";
	/**
	 * Shown push ids stored as a concatenation such as "[12][7]"; the brackets stop id 1 from
	 * matching inside [12].
	 */
	private static String pushedDataIdKey = "pushed_dataid_key";

	private static JSONArray popupJsonArray = null;
	/**
	 * Winning popup that has a package name; reset never clears it, so entries of a later round
	 * are compared against it.
	 */
	public static InnerPushConfig popupData = null;
	/**
	 * Separate id string for popups, in the same bracket format as pushedDataIdKey.
	 */
	private static String popupDataIdKey = "popup_dataid_key";

	/**
	 * Starts a push round if enough minutes passed since the last one. All listener callbacks
	 * except onPrepared come from the task handed to ExecutorUtil.execute, not from the caller's
	 * thread.
	 */
	public static void startPush(final Context context, final PushListener listener, final boolean useConfigDistance) {
		if (context == null) {
			Debug.c("push failed:param context is empty!");
			return;
		}
		// When too few minutes passed, the round is skipped and recommendations are switched off.
		if (!needPush(context, useConfigDistance)) {
			RecommendApkManager.recommendEnabled = false;
			return;
		}
		RecommendApkManager.recommendEnabled = true;
		// 记录此次 push 时间
		saveCurrentPushTime(context);

		PushManager2.listener = listener;

		if (PushManager2.listener != null) {
			PushManager2.listener.onPrepared();
		}
		// 起一个后台任务去拉取数据
		ExecutorUtil.execute(new Runnable() {
			public void run() {
				// findAvailablePush performs the network fetch, which also fills popupJsonArray
				// and updateDataJson, so it must run before loadPopupData and the update check
				// below.
				PushData pd = findAvailablePush(context);
				loadPopupData(context);
				Debug.a(logTag, "push data:" + pd);
				boolean pushed = false;
				if (pd != null) {
					shownPushData = pd;
					// The listener is read into a local before each callback because reset or
					// setListener on another thread may change the static field between the null
					// check and the call.
					PushListener pushListener = PushManager2.listener;
					if (pushListener != null) {
						pushListener.onPushData(pd);
						pushed = true;
					}
				}
				// 有新版本信息且本次没有展示push时，允许提醒升级
				PushData updateData = UpdateController.readPushData(updateDataJson);
				if (updateData != null) {
					// A version string that does not parse as an int leaves 0, and that 0 is still
					// cached below.
					int versionCode = 0;
					try {
						versionCode = Integer.parseInt(updateData.version);
					} catch (Exception e) {
						com.google.a.a.a.a.a.a_2.a(e);
					}
					// 缓存服务端获取到的最新版本号
					MakeupPreferences.setNewsVersionCode(versionCode);

					// 服务器大于本地才有更新
					int currentVersionCode = PushConditions.getVersionCode(context);
					// 曾经已经提示并点击过确定去更新的version也不在提示
					int maxVersionCode = UpdateController.getMaxVersionCode(context);

					// Example: server 305, installed 300 and highest accepted 0 gives a new
					// version; if the user accepted 305 before, the max is 305 and nothing is
					// offered.
					if (versionCode > currentVersionCode && versionCode > maxVersionCode) {
						MakeupPreferences.setHasNewVersion(true);
						PushListener updateListener = PushManager2.listener;
						// Update callbacks fire only while shownPushData is null, so a push kept
						// from this or an earlier, unreset round suppresses them.
						if (shownPushData == null && updateListener != null) {
							updateListener.onUpdateData(updateData);
							// 是否允许新版本更新弹窗
							if (updateData.showPopup == 1) {
								// Kept so the home screen can read it through getUpdatePushData;
								// the round counts as pushed only when this popup is requested.
								PushManager2.updatePushData = updateData;
								updateListener.onPopupData(updateData);
								pushed = true;
							}
						}
					} else {
						MakeupPreferences.setHasNewVersion(false);
					}
				} else {
					MakeupPreferences.setHasNewVersion(false);
					MakeupPreferences.setNewsVersionCode(-1);
				}
				// pushed stays false when no push reached a listener and no update popup was
				// requested, including when a new version exists but its popup is off.
				if (!pushed ) {
					RecommendApkManager.recommendEnabled = false;
					PushListener noPushListener = PushManager2.listener;
					if (noPushListener != null) {
						noPushListener.onNoPush();
					}
				}
				//没有push，且不是update弹窗显示中
				PushListener dismissListener = PushManager2.listener;
				// With a new version known but its popup off, onNoPush fires and onDismiss does
				// not.
				if(!pushed && !MakeupPreferences.isHasNewVersion() && dismissListener != null){
					dismissListener.onDismiss();
				}
			}
		});
	}

	/**
	 * Appends the id to the shown-push string, e.g. "" then "[12]" then "[12][7]". Ids of zero or
	 * less are never stored, so update data is not tracked here; recording one id twice appends it
	 * twice, which hasPushed treats the same.
	 */
	public static void recordPushedData(Context context, PushData pushData) {
		if (context == null || pushData == null || pushData.id <= 0) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String allPushedDataId = sp.getString(pushedDataIdKey, "");
		allPushedDataId += "[" + pushData.id + "]";
		sp.edit().putString(pushedDataIdKey, allPushedDataId).apply();
		Debug.a(logTag, "recordThisPush [" + pushData.id + "]");
	}

	/**
	 * On success the dialog ends the round: for update data, whose id is zero or less, it stores
	 * the offered version so startPush skips it later, then reset clears the listener and shown
	 * state. A version that is not a number is logged and not stored, and reset still runs.
	 */
	public static void showPushDialog(Context context, PushData pushData, final PushDialog.PushDialogListener listener) {
		PushDialog dialog = PushDialog.createDialog(context, pushData, listener);
		if (dialog != null) {
			dialog.showDialog();
			// id<=0 的数据来自更新数据,记录已提醒过的版本
			if (pushData.id <= 0) {
				try {
					UpdateController.saveMaxVersionCode(context, Integer.parseInt(pushData.version));
				} catch (NumberFormatException e) {
					Debug.b(e);
				}
			}
			reset();
		} else {
			Debug.b("on showPushDialog dialog is empty~!");
		}
	}

	/**
	 * Called by the start screen when a round found a push. The push stays as the shown push
	 * (getShownPushData) until the home screen asks for it and prompts the user.
	 */
	public static void dispatchPush(Context context) {
		Debug.a(logTag, "push kept for the home screen:" + shownPushData);
	}

	/**
	 * Replaces the shared listener; later callbacks of a running round go to the new one, and null
	 * silences them.
	 */
	public static void setListener(PushListener listener) {
		PushManager2.listener = listener;
	}

	/**
	 * Returns 0 when no round was started yet.
	 */
	public static long getLastPushTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getLong(lastPushTimeKey, 0);
	}

	/**
	 * Overwrites the throttle timestamp; a time far enough in the past lets the next needPush
	 * pass.
	 */
	public static void setLastPushTime(Context context, long time) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sp.edit().putLong(lastPushTimeKey, time).apply();
	}

	public static void saveCurrentPushTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sp.edit().putLong(lastPushTimeKey, new Date().getTime()).apply();
	}

	/**
	 * Compares whole minutes since the last round with the distance, 60 by default or the
	 * configured value. Example: 45 minutes after the last round gives mins 45, so with 60 no
	 * round runs; with no stored time the default 0 yields minutes since the epoch and any usual
	 * distance passes. A clock set back before the stored time gives negative minutes and false.
	 */
	public static boolean needPush(Context context, boolean useConfigDistance) {
		int time_distance = 60;
		if (useConfigDistance) {
			time_distance = AppConfig.getPushTimeDistance();
		}
		long lastTime = getLastPushTime(context);
		Date currentTime = new Date();
		int mins = (int) ((currentTime.getTime() - lastTime) / 1000 / 60);
		Debug.a(logTag, "needPush:mins=" + mins + " time_distance=" + time_distance);
		if (mins >= time_distance) {
			return true;
		}
		return false;
	}

	/**
	 * Looks for the bracketed id in the stored string; a missing or empty string means nothing was
	 * shown.
	 */
	private static boolean hasPushed(Context context, PushData pushData) {
		if (context == null || pushData == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String allPushedDataId = sp.getString(pushedDataIdKey, null);
		Debug.a(logTag, "has pushed data:" + allPushedDataId);
		if (!TextUtils.isEmpty(allPushedDataId)) {
			if (allPushedDataId.contains("[" + pushData.id + "]")) {
				return true;
			}
		}
		return false;
	}

	public static void clearUpdatePushData() {
		updatePushData = null;
	}

	/**
	 * Ends a round by clearing the listener, shown push, parsed push lists and update popup data;
	 * popupData, popupJsonArray and updateDataJson are left as they are.
	 */
	public static void reset() {
		shownPushData = null;
		listener = null;
		pushDataArray = null;
		pushDataList = null;
		clearUpdatePushData();
	}

	public static PushData getShownPushData() {
		return shownPushData;
	}

	public static PushData getUpdatePushData() {
		return updatePushData;
	}

	/** 保存审核开关配置 **/
	private static void saveAuditSwitch(JSONObject json) {
		// Nothing is stored for a null or empty object. Otherwise optInt turns a missing open into
		// 0, so audit is off with the given version, or on with an empty version. Example:
		// {"open":0,"version":"5.2"} stores off and "5.2"; {"open":1} stores on and "".
		int open = 1;
		String version = "";
		if (json != null && json.length() > 0) {
			try {
				open = json.optInt("open");
				if (open == 0) {
					version = json.optString("version");
				}
			} catch (Exception e) {
				Debug.d(logTag, e);
			} finally {
				MakeupPreferences.setAuditOpen(open == 1);
				MakeupPreferences.setAuditVersion(version);
			}

		}
	}

	/** 保存开关配置 **/
	private static void saveSwitches(JSONObject json) {
		// Each key is handled separately: 1 gives true, and any other value or a missing key gives
		// false because optInt defaults to 0. The catch branches store true, except tips_hw, which
		// falls back to false. Nothing is written for a null or empty object, so earlier values
		// stay.
		if (json != null && json.length() > 0) {
			try {
				MakeupPreferences.setSwitchComment(json.optInt("comment") == 1);
			} catch (Exception e) {
				Debug.d(logTag, e);
				MakeupPreferences.setSwitchComment(true);
			}

			try {
				MakeupPreferences.setSwitchCompare(json.optInt("compare") == 1);
			} catch (Exception e) {
				Debug.d(logTag, e);
				MakeupPreferences.setSwitchCompare(true);
			}

			try {
				MakeupPreferences.setSwitchGuide(json.optInt("yindao_tips") == 1);
			} catch (Exception e) {
				Debug.d(logTag, e);
				MakeupPreferences.setSwitchGuide(true);
			}

			try {
				MakeupPreferences.setCameraPermissionShow(json.optInt("camera") == 1);
			} catch (Exception e) {
				com.google.a.a.a.a.a.a_2.a(e);
				MakeupPreferences.setCameraPermissionShow(true);
			}

			try {
				MakeupPreferences.setFacebookSdkAd(json.optInt("ad_sdk") == 1);
			} catch (Exception e) {
				com.google.a.a.a.a.a.a_2.a(e);
				MakeupPreferences.setFacebookSdkAd(true);
			}

			try {
				MakeupPreferences.setUploadSwitch(json.optInt("ueip") == 1);
				Debug.a("hsl", "数据上传开关 ==" + json.optInt("ueip"));
			} catch (Exception e) {
				com.google.a.a.a.a.a.a_2.a(e);
				MakeupPreferences.setUploadSwitch(true);
				Debug.a("hsl", "数据上传开关 ==" + 1);
			}

			try {
				MakeupPreferences.setGoMeiyanSwitch(json.optInt("go_meiyan") == 1);
				Debug.a("hsl", "t跳转美颜相机开关 ==" + json.optInt("go_meiyan"));

			} catch (Exception e) {
				com.google.a.a.a.a.a.a_2.a(e);
				MakeupPreferences.setGoMeiyanSwitch(true);
				Debug.a("hsl", "t跳转美颜相机开关 ==" + 1);
			}

			try {
				MakeupPreferences.setDspSwitch(json.optInt("dsp") == 1);
				Debug.a("hsl", "Dsp广告开关 ==" + json.optInt("dsp"));

			} catch (Exception e) {
				com.google.a.a.a.a.a.a_2.a(e);
				MakeupPreferences.setDspSwitch(true);
				Debug.a("hsl", "Dsp广告开关 ==" + 1);
			}

			try {
				MakeupPreferences.setTipsHwSwitch(json.optInt("tips_hw") == 1);
				Debug.a("hsl", "美妆秘籍开关 海外 * ==" + json.optInt("tips_hw"));

			} catch (Exception e) {
				com.google.a.a.a.a.a.a_2.a(e);
				MakeupPreferences.setTipsHwSwitch(false);
				Debug.a("hsl", "美妆秘籍开关 海外 * ==" + 0);
			}
		}
	}

	/**
	 * 获取设备机型分层的数据
	 * 
	 * @param ja
	 */
	private static void saveHighDevices(JSONArray ja) {
		// An empty or null array leaves the stored models unchanged.
		if (ja != null && ja.length() > 0) {
			// Example: ["A","B"] prints as ["A","B"], dropping quotes gives [A,B], and commas
			// become ][, giving [A][B].
			String models = ja.toString().replace("\"", "").replace(",", "][");
			DeviceQualityUtils.setHigherModels(models);

			Debug.b("hsl", "===readHighDevices devices:" + models);
		}
	}

	/**
	 * Passes the raw object to the listener first, then clears every default share text and sets
	 * only keys with non-empty values, so a share target missing from this response loses its
	 * earlier text; a null object leaves every text empty.
	 */
	public static void saveShareData(JSONObject json) {
		Debug.a(logTag, "shareData=" + json);
		PushListener shareListener = listener;
		if (shareListener != null) {
			shareListener.onShareData(json);
		}
		MakeupPreferences.setSinaDefaultText("");
		MakeupPreferences.setQzoneDefaultText("");
		MakeupPreferences.setQqDefaultText("");
		MakeupPreferences.setFacebookDefaultText("");
		MakeupPreferences.setInstagramDefaultText("");
		MakeupPreferences.setLineDefaultText("");
		MakeupPreferences.setWeixinCircleDefaultText("");
		MakeupPreferences.setWeixinFriendDefaultText("");
		if (json != null && json.length() > 0) {
			if (json.has("sina")) {
				String text = json.optString("sina");
				if (!TextUtils.isEmpty(text)) {
					MakeupPreferences.setSinaDefaultText(text);
				}
			}
			if (json.has("qzone")) {
				String text = json.optString("qzone");
				if (!TextUtils.isEmpty(text)) {
					MakeupPreferences.setQzoneDefaultText(text);
				}
			}
			if (json.has("qq")) {
				String text = json.optString("qq");
				if (!TextUtils.isEmpty(text)) {
					MakeupPreferences.setQqDefaultText(text);
				}
			}
			if (json.has("facebook")) {
				String text = json.optString("facebook");
				if (!TextUtils.isEmpty(text)) {
					MakeupPreferences.setFacebookDefaultText(text);
				}
			}
			if (json.has("instagram")) {
				String text = json.optString("instagram");
				if (!TextUtils.isEmpty(text)) {
					MakeupPreferences.setInstagramDefaultText(text);
				}
			}
			if (json.has("line")) {
				String text = json.optString("line");
				if (!TextUtils.isEmpty(text)) {
					MakeupPreferences.setLineDefaultText(text);
				}
			}
			if (json.has("weixin_circle")) {
				String text = json.optString("weixin_circle");
				if (!TextUtils.isEmpty(text)) {
					MakeupPreferences.setWeixinCircleDefaultText(text);
				}
			}
			if (json.has("weixin_friend")) {
				String text = json.optString("weixin_friend");
				if (!TextUtils.isEmpty(text)) {
					MakeupPreferences.setWeixinFriendDefaultText(text);
				}
			}
		}
	}

	/**
	 * Fixed type and softid values plus language and test flag; in test mode a millisecond
	 * timestamp is added as t.
	 */
	public static HashMap<String, String> buildRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		params.put("softid", "2");
		params.put("lang", LanguageUtils.getHttpLangParam());
		boolean isTest = AppConfig.isTestConfigLoaded();
		params.put("istest", isTest ? "1" : "0");
		if (isTest) {
			params.put("t", new Date().getTime() + "");// 测试环境加上时间戳参数
		}
		return params;
	}

	public static void requestConfig(boolean isDebug) {
		// Fetches the same endpoint on a plain thread and stores only the switch and audit
		// sections; no listener is called and the other sections are ignored.
		new Thread() {
			public void run() {
				HashMap<String, String> params = buildRequestParams();
				HttpResponse httpExecutor = HttpRequestUtil.getInstance().executeRequest(DATA_URL, params, null, null);
				if (httpExecutor != null) {
					String response = httpExecutor.getBodyString();
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject json = new JSONObject(response);
							saveSwitches(json.optJSONObject("switch"));
							saveAuditSwitch(json.optJSONObject("audit"));
						} catch (JSONException e) {
							Debug.b(e);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 判断弹窗数据是否已经展示过
	 */
	public static boolean hasPopupPushed(Context context, InnerPushConfig pushData) {
		// Same bracket lookup as hasPushed, but against the popup id string.
		if (context == null || pushData == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String allPushedDataId = sp.getString(popupDataIdKey, null);
		Debug.a(logTag, "has pushed data:" + allPushedDataId);
		if (!TextUtils.isEmpty(allPushedDataId)) {
			if (allPushedDataId.contains("[" + pushData.id + "]")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends the popup id, e.g. "[3]" becomes "[3][8]"; ids of zero or less are not stored, so
	 * such popups are never marked shown.
	 */
	public static void recordPopupPushed(Context context, InnerPushConfig pushData) {
		if (context == null || pushData == null || pushData.id <= 0) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String allPushedDataId = sp.getString(popupDataIdKey, "");
		allPushedDataId += "[" + pushData.id + "]";
		sp.edit().putString(popupDataIdKey, allPushedDataId).apply();
		Debug.a(logTag, "recordThisPush [" + pushData.id + "]");
	}

	/** 定义Push入口数据回调接口 */
	public interface PushListener {
		void onPrepared();

		void onPushData(PushData pd);

		void onUpdateData(PushData pd);

		void onShareData(JSONObject sharedata);

		/**
		 * Receives the raw response body of each fetch before parsing; it may be empty.
		 */
		void onResponse(String response);

		void onNoPush();

		void onPopupData(PushData pd);//更新数据弹窗专用
		//没有push，且不是update弹窗显示中
		void onDismiss();
	}

	/**
	 * Returns the first entry, in server order, that was not shown before and passes the app
	 * version, channel, OS and device checks; area rules were already applied in parsePushData.
	 * Returns null when the list is empty or nothing qualifies.
	 */
	private static PushData findAvailablePush(Context context) {
		ArrayList<PushData> dataLst = loadPushList();
		if (dataLst == null || dataLst.size() <= 0) {
			return null;
		}

		for (int i = 0; i < dataLst.size(); i++) {
			PushData pd = dataLst.get(i);
			if (pd == null) {
				continue;
			}
			if (hasPushed(context, pd)) {
				continue;
			}
			boolean thisAppVersionAllowed = PushConditions.checkAppVersion(context, pd.vertype, pd.version);
			if (!thisAppVersionAllowed) {
				Debug.a(logTag, "app version illegal! data.vertype=" + pd.vertype + " version=" + pd.version);
				continue;
			}
			// 判断推送的投放渠道
			boolean thisChannelAllowed = UpdateChecker.isChannelAllowed(pd.channelOpen, pd.channelForbidden);
			if (!thisChannelAllowed) {
				continue;
			}
			
			boolean thisOsAllowed = PushConditions.checkOsVersion(pd.osType, pd.osversion);
			if (!thisOsAllowed) {
				Debug.a(logTag, "system version illegal! osType=" + pd.osType + " osversion=" + pd.osversion);
				continue;
			}
			boolean thisDeviceAllowed = PushConditions.checkDeviceModel(pd.deviceType, pd.deviceList);
			if (!thisDeviceAllowed) {
				Debug.a(logTag, "device illegal! deviceType=" + pd.deviceType + " " + pd.formatDeviceList());
				continue;
			}
			return pd;
		}
		return null;
	}

	/**
	 * Entries without a package name go to the PushManager queue; entries with one compete for
	 * popupData by highest weight, then highest id. Example: weights 3 (id 5), 3 (id 9) and 1 (id
	 * 20) leave id 9. Shown entries are skipped, and since popupData is not cleared here, a winner
	 * from an earlier round competes too.
	 */
	private static void loadPopupData(Context context) {
		if (popupJsonArray == null) {
			Debug.b("popup data is empty:mPopupJSONArr == null");
			return;
		} else {
			int pushNum = popupJsonArray.length();
			if (pushNum <= 0) {
				Debug.b("popup data is empty:pushNum <= 0");
				return;
			}
			for (int i = 0; i < pushNum; i++) {
				JSONObject json = popupJsonArray.optJSONObject(i);
				InnerPushConfig pushData = parsePopupData(context, json);
				if (pushData != null && !hasPopupPushed(context, pushData)) {
					if(TextUtils.isEmpty(pushData.packageName)){
						com.renvozo.makeup.push.innerpush.PushManager.getInstance().addPush(pushData);
					}else{
						if (popupData == null) {
							popupData = pushData;
						} else if (popupData.weight < pushData.weight) {
							popupData = pushData;
						} else if (popupData.weight == pushData.weight) {
							if (popupData.id < pushData.id) {
								popupData = pushData;
							} 
						}
					}
				}

			}
		}
	}

	/**
	 * Builds a popup, returning null when the channel, app version or area rules exclude it, or
	 * when its package is installed, except for one fixed package name. Weight defaults to -1, so
	 * an entry without it loses to any entry with weight 0 or more.
	 */
	private static InnerPushConfig parsePopupData(Context context, JSONObject json) {
		if (json == null) {
			return null;
		}
		InnerPushConfig data = new InnerPushConfig();
		data.id = json.optInt("id");
		data.name = json.optString("name");
		data.url = json.optString("url");
		data.page = json.optString("page");
		data.priority = json.optInt("priority");
		data.packageName = json.optString("pack_com");
		
		data.openClass = json.optString("open_class");
		data.openUrl = json.optString("open_url");
		
		data.version = json.optString("version");
		data.verType = json.optInt("vertype", -1);
		
		data.channelType = json.optInt("channeltype");
		data.channelOpen = json.optString("channelopen");
		data.channelForbidden = json.optString("channelforbidden");
		if (!UpdateChecker.isChannelAllowed(data.channelOpen, data.channelForbidden)) {
			return null;
		}
		
		/** APP版本条件 */
		boolean thisAppVersionAllowed = PushConditions.checkAppVersion(context, data.verType, data.version);
		if (!thisAppVersionAllowed) {
			return null;
		}
			
		data.areaType = json.optInt("area_type", -1);
		data.area = json.optString("area");
		// {"area_type":0, "area": ["zh", "cn", "mo", "tw"]}
		boolean configTypeAllowed = ChannelFilter.isVisibleForChannel(data.areaType, data.area);
		if (!configTypeAllowed) {
			return null;
		}
		
		if (!TextUtils.isEmpty(data.packageName) && !data.packageName.equals("com.beauty.selfieplus") && AppUtils.isPackageInstalled(data.packageName)) {
			return null;
		}
		
		data.weight = json.optInt("weight", -1);
		return data;
	}
	
	/**
	 * Copies fields with -1 defaults for the type codes and empty strings for text, then keeps the
	 * entry only if the area rules allow it; the remaining filters run later in findAvailablePush.
	 */
	private static PushData parsePushData(JSONObject json) {
		if (json == null) {
			return null;
		}
		PushData data = new PushData();
		data.id = json.optInt("id");
		data.title = json.optString("title");
		data.subtitle = json.optString("subtitle");
		data.version = json.optString("version");
		data.osversion = json.optString("osversion");
		data.content = json.optString("content");
		data.url = json.optString("url");
		data.vertype = json.optInt("vertype", -1);
		data.osType = json.optInt("ostype", -1);
		data.deviceType = json.optInt("devicetype", -1);
		data.channelOpen = json.optString("channelopen");
		data.channelForbidden = json.optString("channelforbidden");
		data.openType = json.optInt("open_type", -1);
		data.deviceList = PushConditions.parseStringList(json.optJSONArray("device"));
		data.btnTextList = PushConditions.parseStringList(json.optJSONArray("button"));

		data.areaForbidden = json.optString("areaforbidden");
		data.areaOpen = json.optString("areaopen");
		boolean configTypeAllowed = ChannelFilter.isAllowedByRules(data.areaForbidden, data.areaOpen);
		if (configTypeAllowed) {
				return data;
			
		}

		return null;
	}

	
	/**
	 * Reads the first element of segment_switch; if the app version lies in its minversion to
	 * maxversion range its value is used, otherwise 1. A missing array keeps 1, and an empty array
	 * or non-object element throws inside the try and also keeps 1. The finally writes the result
	 * for any non-empty object; a value key missing inside the range gives 0.
	 */
	private static void saveSegmentSwitch (JSONObject json){
		int value = 1;
		if (json != null && json.length() > 0) {
			//segment_switch字段
			try {
				JSONObject JsonData = null;
				JSONArray propertyArray = json.optJSONArray("segment_switch");
				Debug.c("hsl", "segment_switch == segment_switch"+"="+propertyArray);
				if(propertyArray!= null){
					JsonData = (JSONObject) propertyArray.get(0);
					String minversion = JsonData.optString("minversion");
					String maxversion = JsonData.optString("maxversion");
					Debug.c("hsl", "minversion"+" ="+minversion+"="+"maxversion"+"="+maxversion);
					// 是否在版本范围内
					boolean isexit = AppVersionUtils.isVersionInRange(maxversion, minversion);
					if(isexit){
						value = JsonData.optInt("value");
					}
					
				}
			} catch (Exception e) {
				Debug.d(logTag, e);
			} finally {
				Debug.c("hsl", "segment_switch == value"+"="+value);
				MakeupPreferences.setSegment(value == 1);
				
			}
		}
	}
	/**
	 * Fetches and parses push entries, dropping those parsePushData rejects. When the fetch yields
	 * null or an empty array the list is not rebuilt and the previous one is returned, null after
	 * reset.
	 */
	private static ArrayList<PushData> loadPushList() {
		pushDataArray = fetchPushData();
		if (pushDataArray == null) {
			Debug.b("push data is empty:mDataJSONArr == null");
		} else {
			int pushNum = pushDataArray.length();
			if (pushNum <= 0) {
				Debug.b("push data is empty:pushNum <= 0");
			} else {
				pushDataList = new ArrayList<PushData>(pushNum);
				for (int i = 0; i < pushNum; i++) {
					JSONObject json = pushDataArray.optJSONObject(i);
					PushData pd = parsePushData(json);
					if (pd != null) {
						pushDataList.add(pd);
					}
				}
			}
		}
		return pushDataList;
	}

	/**
	 * Runs the request on the calling thread and, for a body that parses, fills every static
	 * section and preference from it in one pass. Returns null without a response; otherwise
	 * returns pushDataArray, which keeps its earlier value when the body is empty or not valid
	 * JSON.
	 */
	private static JSONArray fetchPushData() {
		JSONArray pushData = null;
		HashMap<String, String> params = buildRequestParams();
		HttpResponse httpExecutor = HttpRequestUtil.getInstance().executeRequest(DATA_URL, params, null, null);
		if (httpExecutor != null) {
			String response = httpExecutor.getBodyString();
			PushListener responseListener = listener;
			if (responseListener != null) {
				responseListener.onResponse(response);
			}
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject json = new JSONObject(response);
					pushDataArray = json.optJSONArray("pushdata");
					updateDataJson = json.optJSONObject("updatedata");
					saveShareData(json.optJSONObject("sharedata"));
					saveSwitches(json.optJSONObject("switch"));
					saveHighDevices(json.optJSONArray("device"));
					saveAuditSwitch(json.optJSONObject("audit"));
					saveSegmentSwitch(json.optJSONObject("configure"));
					//弹窗数据
					popupJsonArray = json.optJSONArray("popup");
				} catch (JSONException e) {
					Debug.b(e);
				}

			}
			pushData = pushDataArray;
		}
		return pushData;
	}
}
