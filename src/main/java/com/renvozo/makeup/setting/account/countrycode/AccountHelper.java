/*
 * Keeps the app's view of the logged-in account. Login state, token and client id come from the
 * account SDK. The account id string is kept in the "Makeup_Account" preferences, and full user
 * records live in the local database through DaoManager. The getters for the stored account return
 * "" or -1 whenever the SDK reports no login, whatever the preferences hold. Saving an account or
 * logging out also resets and refreshes AbTestManager, so experiments follow the current user.
 */
package com.renvozo.makeup.setting.account.countrycode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLoginConnectUtil;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.abtest.AbTestManager;
import com.renvozo.makeup.bean.AccountUser;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.dao.AccountUserDao;
import com.renvozo.makeup.setting.account.bean.AccountSuggestionBean;
import com.renvozo.makeupcore.util.UnboxUtils;

import org.json.JSONObject;

/**
 * 账号信息助手类
 */
public class AccountHelper {

    /**
     * Queries the local AccountUser table for the row whose Id equals id and returns that single
     * match.
     */
    public static AccountUser findUserById(long id) {
        return DaoManager
                .getAccountUserDao()
                .queryBuilder()
                .where(
                        AccountUserDao
                                .Properties
                                .Id
                                .eq(id)
                ).unique();
    }


    /**
     * Removes every key in the account preferences, both the current and the old account. apply()
     * writes in the background.
     */
    public static void clearPreferences() {
        SharedPreferences sp = BaseApplication.getCurrentApplication()
                .getSharedPreferences("Makeup_Account", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Runs synchronized on the class, so two threads cannot update the history list and the
     * database at the same time. A null or zero id is skipped: the user is neither added to the
     * SDK's history list nor stored. Otherwise the row is inserted or replaced.
     */
    public synchronized static void saveHistoryUser(AccountUser user) {
        MTAccount.HistoryUserMessage bean = new MTAccount.HistoryUserMessage();
        long uid = UnboxUtils.longOrZero(user.getId());
        if (uid == 0) {
            return;
        }
        bean.setUid("" + uid);
        bean.setAvatar(user.getAvatar());
        bean.setScreen_name(user.getName());
        MTAccount.addHistoryUser(bean);
        DaoManager.getAccountUserDao().insertOrReplace(user);

    }

    /**
     * commit() writes synchronously, so getAccount sees the new value as soon as this returns. An
     * empty oldAccount keeps the previously stored old account rather than clearing it. A/B test
     * state is then reset and refreshed for the new account.
     */
    public static void saveAccount(String account, String oldAccount) {
        SharedPreferences sp = BaseApplication.getCurrentApplication().getSharedPreferences("Makeup_Account", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("PREFERENCES_KEY_ACCOUNT", account);
        if (!TextUtils.isEmpty(oldAccount))
            editor.putString("PREFERENCES_KEY_OLD_ACCOUNT", oldAccount);
        editor.commit();

        AbTestManager.reset();
        AbTestManager.refresh();
    }

    /**
     * Returns "" when logged out, even if a value is stored.
     */
    public static String getAccount() {
        if (!isLoggedIn()) {
            return "";
        }
        SharedPreferences sp = BaseApplication.getCurrentApplication().getSharedPreferences("Makeup_Account", Context.MODE_APPEND);
        return sp.getString("PREFERENCES_KEY_ACCOUNT", "");
    }

    /**
     * Parses the stored account string as a number. Being logged out, a missing value, "" or a
     * non-numeric value such as "abc" all give -1.
     */
    public static long getAccountId() {
        if (!isLoggedIn()) {
            return -1;
        }
        SharedPreferences sp = BaseApplication.getCurrentApplication().getSharedPreferences("Makeup_Account", Context.MODE_APPEND);
        String strId = sp.getString("PREFERENCES_KEY_ACCOUNT", "");

        try {
            return Long.parseLong(strId);
        } catch (Exception e) {
        }
        return -1;
    }

    public static String getOldAccount() {
        if (!isLoggedIn()) {
            return "";
        }
        SharedPreferences sp = BaseApplication.getCurrentApplication().getSharedPreferences("Makeup_Account", Context.MODE_APPEND);
        return sp.getString("PREFERENCES_KEY_OLD_ACCOUNT", "");
    }

    /**
     * True only for positive ids, so both -1 and 0 count as having no id.
     */
    public static boolean hasAccountId() {
        return getAccountId() > 0;

    }

    public static boolean isLoggedIn() {
        return AccountSdk.isLogin(AccountSdk.getClientId());
    }

    public static String getAccessToken() {
        return AccountSdk.getAccessToken(AccountSdk.getClientId());
    }

    /**
     * Returns the SDK client id, not a token. AccountApi sends it as client_id, and
     * getSuggestedAccountInfo uses it to look up login-connect data.
     */
    public static String getSdkAccessToken() {
        return AccountSdk.getClientId();
    }

    /**
     * Takes screen name, gender and avatar from the user JSON first, then fills any still-empty
     * field from the suggestion JSON. A missing key makes getString throw, which ends parsing but
     * keeps the values already read. For example, if the user JSON has screen_name but no gender,
     * gender stays "" and the suggestion JSON is never read. An invalid login-connect bean gives
     * an empty bean.
     */
    public static AccountSuggestionBean getSuggestedAccountInfo() {
        AccountSuggestionBean asb = new AccountSuggestionBean();
        String access_token = getSdkAccessToken();
        AccountSdkLoginConnectBean accountBean = AccountSdkLoginConnectUtil.getLoginConnectBean(access_token);
        if (AccountSdkLoginConnectUtil.isValid(accountBean)) {
            String loginSuggesstion = accountBean.getSuggested_info_ex();
            String userinfo = accountBean.getUser_ex();
            String screenName = "";
            String gender = "";
            String avatar = "";
            try {
                if (!TextUtils.isEmpty(userinfo)) {
                    JSONObject json = new JSONObject(userinfo);
                    screenName = json.getString("screen_name");
                    gender = json.getString("gender");
                    avatar = json.getString("avatar");
                }

                if (!TextUtils.isEmpty(loginSuggesstion)) {
                    JSONObject json = new JSONObject(loginSuggesstion);
                    if (TextUtils.isEmpty(screenName)) {
                        screenName = json.getString("screen_name");
                    }
                    if (TextUtils.isEmpty(gender)) {
                        gender = json.getString("gender");
                    }
                    if (TextUtils.isEmpty(avatar)) {
                        avatar = json.getString("avatar");
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            asb.setAvatar(avatar);
            asb.setScreen_name(screenName);
            asb.setGender(gender);
        }
        return asb;
    }

    /**
     * The SDK logs out first; the stored account is then wiped and A/B tests reset, so they
     * refresh as logged out.
     */
    public static void logout() {
        MTAccount.logout();
        clearPreferences();
        AbTestManager.reset();
        AbTestManager.refresh();
    }


}
