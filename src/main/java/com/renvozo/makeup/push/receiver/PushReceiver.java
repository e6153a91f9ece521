/*
 * Handles the push SDK callbacks for a new client token, a pass-through message and a tapped
 * notification. A new token is registered with the server when an account id exists. It is also
 * sent as a token update when the stored client id or the stored language-and-version prefix
 * differs. Only an update answered with code 0 stores the new id and prefix, so an unchanged pair
 * stops later callbacks from sending again. Messages go to the PushManager singleton, and taps are
 * reported to the SDK before the launch intent it builds is started.
 */
package com.renvozo.makeup.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ResponseHolder;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.CommonBean;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.event.NameHolder;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.util.LanguageUtils;
import com.renvozo.makeup.push.api.PushRegisterApi;
import com.renvozo.makeup.push.core.PushManager;
import com.renvozo.makeup.push.token.PushTokenStore;
import com.renvozo.diagnostic.log.AppLogger;
import org.greenrobot.eventbus.EventBus;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

public class PushReceiver extends MeituPushReceiver {
	private static final String TAG = PushReceiver.class.getSimpleName();

	/**
	 * The language parameter and version code joined by "_". It is stored after a successful
	 * update, so a change in either makes the stored prefix differ. Worked out when a token
	 * arrives: the receiver may be built before the Application has started.
	 */
	private String pushKeyPrefix;

	/**
	 * Set before an update request is sent and cleared in its onSuccess, so another token callback
	 * on this instance while a request is pending sends nothing.
	 */
	private boolean tokenUpdating = false;

	@Override
	protected void onReceiveToken(Context context, String cid, final PushChannel channel) {
		// When MTBaseActivity.isRapidClick(2000L) reports true, the whole callback is dropped,
		// registration included.
		if (MTBaseActivity.isRapidClick(2000L)) {
			return;
		}
		// Registration runs whether or not the token changed; registerClientId checks the account
		// id again and drops an empty or "null" token.
		if(AccountHelper.hasAccountId()) {
			registerClientId(context, cid);
		}
		Debug.e("MLog", "onReceiveToken--token:"+cid);
		String nReceiveCID = PushTokenStore.getReceivedClientId(context);
		// With language parameter "en" and version code 120 the prefix is "en_120"; it is compared
		// with the prefix stored by the last successful update.
		pushKeyPrefix = LanguageUtils.getLangParam() + "_" + AppConfig.getVersionCode();
		boolean isPreVer = pushKeyPrefix.equals(PushTokenStore.getKeyPrefix());
		boolean isPreCid = cid.equals(nReceiveCID);
		
		
		// Update when either the stored prefix or the stored client id differs.
		if(! isPreVer || !isPreCid){
			// The stored received id is sent as the old token and getOldAccount as the account;
			// the method re-checks both conditions before sending.
			updateTokenIfChanged(context, nReceiveCID, cid, AccountHelper.getOldAccount());
		}
		

	}

	/**
	 * 收到透传信息处理
	 *
	 * @param channel
	 *            推送的渠道
	 */

	@Override
	protected void onPush(Context context, PushInfo pushInfo, PushChannel channel) {
		AppLogger.log("onPush-->" + channel);
		// pushInfo goes to PushManager exactly as received, whether or not it is null.
		PushManager.getInstance().handlePush(pushInfo);

	}

	@Override
	protected void onClickedPush(Context context, PushInfo pushInfo, PushChannel channel) {
		if (pushInfo == null) {
			AppLogger.log(" onClickedPush--> PushInfo is null");
			return;
		}
		// 统计点击
		MeituPush.requestMsgClick(context, pushInfo, channel);
		AppLogger.log("onClickedPush-->" + channel + " pushInfo = " + pushInfo);
		// setFlags replaces any flags already on the built intent with FLAG_ACTIVITY_NEW_TASK,
		// which Android needs to start an activity from a context that is not an Activity.
		Intent tLaunchIntent = PushManager.getInstance().getLaunchIntent(pushInfo, 0);
		tLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(tLaunchIntent);
	}

	private void updateTokenIfChanged(final Context context, final String oldToken, final String newToken, String account) {

		// A null oldToken, or a prefix that differs from the stored one, always goes on to the request.
		if (oldToken != null && oldToken.equals(newToken) && pushKeyPrefix.equals(PushTokenStore.getKeyPrefix())) {
			return;
		}
		if(!tokenUpdating){
			tokenUpdating = true;
		}else{
			return;
		}

		new PushRegisterApi().updateToken(oldToken, newToken, account, new ApiCallback<ResponseHolder>() {
			@Override
			public void onSuccess(int code, @NonNull ResponseHolder responseHolder) {
				super.onSuccess(code, responseHolder);
				tokenUpdating = false;
				// The flag is cleared for any successful response, but nothing is stored unless
				// the code is 0, so a rejected update is sent again on the next token callback.
				if (responseHolder.getCode() == 0) {
					// Posted sticky, so subscribers that register later still receive the latest
					// token.
					EventBus.getDefault().postSticky(new NameHolder(newToken));
					PushTokenStore.setClientId(context, newToken);
					Debug.e("MLog", "oupdateToken--nReceiveCID-cid:" + PushTokenStore.getClientId(context));
					PushTokenStore.setReceivedClientId(MakeupApplication.getCurrentApplication(), newToken);
					// Storing the prefix here lets the next onReceiveToken with the same token,
					// language and version skip the update.
					PushTokenStore.setKeyPrefix(pushKeyPrefix);
					// This local account shadows the parameter; it is only tested for emptiness,
					// and bindUid gets the account id instead.
					String account = AccountHelper.getAccount();
					if (!TextUtils.isEmpty(account)) {
						
						MeituPush.bindUid(MakeupApplication.getCurrentApplication(), AccountHelper.getAccountId());
						Debug.e("MLog", "upgradeToken--bindUid-cid:"+account);
					}
				}
			}
		});

	}

	public static void registerClientId(Context context, final String cid) {
		// The literal string "null" is treated like an empty token.
		if (TextUtils.isEmpty(cid) || "null".equals(cid)) {
			Debug.logInfo(TAG, "registerPush cid is empty or =" + cid);
			return;
		}
		// The outcome is only logged; nothing is stored on success or failure.
		if (AccountHelper.hasAccountId()) {
			new PushRegisterApi().register(cid,  new ApiCallback<CommonBean>() {

				public void onRegistered(int code, @NonNull CommonBean commonBean) {
					Debug.logInfo(TAG, "push clientId register success!");
				}

				@Override
				public void onSuccess(int code, @NonNull CommonBean result) {
					onRegistered(code, result);
				}

				@Override
				public void notifyError(APIException exception) {
					Debug.logInfo(TAG,
							"postException:" + exception.getStatusCode() + "===" + exception.getErrorType()
									+ "---" + exception.getResponse());
				}

				@Override
				public void notifyApiError(ErrorBean errorBean) {
					Debug.logWarning(TAG, "postException:" + errorBean.getError());
				}
			});
		}
	}
}
