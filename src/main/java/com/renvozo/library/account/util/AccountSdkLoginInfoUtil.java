package com.renvozo.library.account.util;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;

/**
 * The login of each client id, kept as JSON.
 */
public final class AccountSdkLoginInfoUtil {
    private static final String KEY_PREFIX = "login_info_";

    private AccountSdkLoginInfoUtil() {
    }

    public static void saveLoginInfo(AccountSdkLoginConnectBean bean, String clientId) {
        AccountSdkPrefs.get().edit().putString(KEY_PREFIX + clientId, AccountSdkJsonUtil.toJson(bean)).apply();
    }

    /**
     * A refresh keeps the user parts of the stored login (user, suggested info, id) when the new
     * one has none.
     */
    public static void updateLoginInfo(AccountSdkLoginConnectBean bean, String clientId) {
        AccountSdkLoginConnectBean stored = getLoginInfo(clientId);
        if (stored != null) {
            if (bean.getUser_ex() == null) {
                bean.setUser_ex(stored.getUser_ex());
            }
            if (bean.getSuggested_info_ex() == null) {
                bean.setSuggested_info_ex(stored.getSuggested_info_ex());
            }
            if (bean.getId_ex() == null) {
                bean.setId_ex(stored.getId_ex());
            }
        }
        saveLoginInfo(bean, clientId);
    }

    public static AccountSdkLoginConnectBean getLoginInfo(String clientId) {
        String json = AccountSdkPrefs.get().getString(KEY_PREFIX + clientId, null);
        return json == null ? null : AccountSdkJsonUtil.fromJson(json, AccountSdkLoginConnectBean.class);
    }

    public static void clearLoginInfo(String clientId) {
        AccountSdkPrefs.get().edit().remove(KEY_PREFIX + clientId).apply();
    }
}
