/*
 * Runs after a web account login: onWebAccountLogin fetches the user through AccountApi. Any error
 * shows or logs the problem and logs the account out. On success, the show_user_info_form flag
 * chooses the path: either store the user and bind push, or open PerfectInformationActivity so the
 * profile can be filled in. onSuccess stores the account id, and notifySuccess does the push
 * binding or opens the form.
 */
package com.renvozo.makeup.setting.account;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.AccountUser;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.push.receiver.PushReceiver;
import com.renvozo.makeup.setting.account.activity.PerfectInformationActivity;
import com.renvozo.makeup.setting.account.countrycode.AccountApi;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeupcore.util.UnboxUtils;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.TokenInfo;

public class AccountLoginListener extends MTAccount.AccountEventListener {

    private static final String TAG = AccountLoginListener.class.getSimpleName();

    private void fetchAccountUser() {

        new AccountApi().fetchAccount(new ApiCallback<AccountUser>() {

            @Override
            public void notifyApiError(ErrorBean errorBean) {
                super.notifyApiError(errorBean);
                ToastHelper.show(errorBean.getError());
                // Both failure paths log out, so a failed fetch never leaves the account half
                // logged in.
                AccountHelper.logout();
            }

            @Override
            public void notifyError(APIException apiException) {
                super.notifyError(apiException);
                AccountHelper.logout();
            }

            @Override
            public void onSuccess(int requestCode, @NonNull AccountUser data) {
                super.onSuccess(requestCode, data);
                Debug.log(TAG, "onComplete  " + data.toString());
                // booleanOrFalse treats a missing flag as false, so such a user counts as complete
                // and is saved to history.
                if (!UnboxUtils.booleanOrFalse(data.getShow_user_info_form())) {
                    AccountHelper.saveHistoryUser(data);
                }
                // kept for the profile form too, which sends it with the profile (PerfectInformationActivity)
                AccountHelper.saveAccount("" + UnboxUtils.longOrZero(data.getId()), data.getOld_account_uid());
            }

            @Override
            public void notifySuccess(int requestCode, @NonNull AccountUser data) {
                super.notifySuccess(requestCode, data);
                Debug.log(TAG, "postComplete  " + data.toString());
                // The same flag as in onSuccess: false binds push to the uid, true opens the
                // profile form.
                if (!UnboxUtils.booleanOrFalse(data.getShow_user_info_form())) {
                    long uid = UnboxUtils.longOrZero(data.getId());
                    MeituPush.bindUid(MakeupApplication.getCurrentApplication(), uid);
                    TokenInfo tokenInfo = MeituPush.getTokenInfo(MakeupApplication.getCurrentApplication());
                    if (tokenInfo != null) {
                        String pushToken = tokenInfo.deviceToken;
                        Debug.e("MLog", "LoginEvent--bindUid-cid:" + uid + "  pushToken " + pushToken);
                        // The client id is registered only when the push token is non-empty and an
                        // account id is present.
                        if (!TextUtils.isEmpty(pushToken) && AccountHelper.hasAccountId()) {
                            PushReceiver.registerClientId(MakeupApplication.getCurrentApplication(), pushToken);
                        }
                    }
                } else {
                    Context app = MakeupApplication.getCurrentApplication();
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, not from an Activity.
                    app.startActivity(new Intent(app, PerfectInformationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("EXTRA_SUGGESTION_BEAN", AccountHelper.getSuggestedAccountInfo()));
                }
            }
        });
    }

    @Override
    public void onWebAccountLogin() {
        fetchAccountUser();
        Debug.log(TAG, "onWebAccountLogin");
    }
}
