package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who logged in on this device, newest first, one per uid.
 */
public final class AccountSdkUserHistoryUtil {
    private static final String KEY = "user_history";

    private AccountSdkUserHistoryUtil() {
    }

    public static synchronized List<AccountSdkUserHistoryBean> getUserHistory() {
        String json = AccountSdkPrefs.get().getString(KEY, null);
        List<AccountSdkUserHistoryBean> list = null;
        if (json != null) {
            try {
                list = new com.google.gson.Gson().fromJson(json, new TypeToken<List<AccountSdkUserHistoryBean>>() {
                }.getType());
            } catch (Exception e) {
                AccountSdkLog.error("user history: " + e.getMessage());
            }
        }
        return list == null ? new ArrayList<AccountSdkUserHistoryBean>() : list;
    }

    /** Puts the user first, replacing an earlier entry of the same uid. */
    public static synchronized void saveUserHistory(AccountSdkUserHistoryBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUid())) {
            return;
        }
        List<AccountSdkUserHistoryBean> list = getUserHistory();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (bean.getUid().equals(list.get(i).getUid())) {
                list.remove(i);
            }
        }
        list.add(0, bean);
        save(list);
    }

    /** Copies the non-empty fields onto the stored user of that uid; unknown users are left out. */
    public static synchronized void updateUserHistory(AccountSdkUserHistoryBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUid())) {
            return;
        }
        List<AccountSdkUserHistoryBean> list = getUserHistory();
        for (AccountSdkUserHistoryBean stored : list) {
            if (bean.getUid().equals(stored.getUid())) {
                if (!TextUtils.isEmpty(bean.getAvatar())) {
                    stored.setAvatar(bean.getAvatar());
                }
                if (!TextUtils.isEmpty(bean.getScreen_name())) {
                    stored.setScreen_name(bean.getScreen_name());
                }
                if (!TextUtils.isEmpty(bean.getPhone_cc())) {
                    stored.setPhone_cc(bean.getPhone_cc());
                }
                if (!TextUtils.isEmpty(bean.getPhone())) {
                    stored.setPhone(bean.getPhone());
                }
                if (!TextUtils.isEmpty(bean.getEmail())) {
                    stored.setEmail(bean.getEmail());
                }
                if (!TextUtils.isEmpty(bean.getPlatform())) {
                    stored.setPlatform(bean.getPlatform());
                }
            }
        }
        save(list);
    }

    /** The user no longer logs in with that platform. */
    public static synchronized void removePlatform(AccountSdkUserHistoryBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUid())) {
            return;
        }
        List<AccountSdkUserHistoryBean> list = getUserHistory();
        for (AccountSdkUserHistoryBean stored : list) {
            if (bean.getUid().equals(stored.getUid()) && TextUtils.equals(bean.getPlatform(), stored.getPlatform())) {
                stored.setPlatform(null);
            }
        }
        save(list);
    }

    public static synchronized void clear() {
        AccountSdkPrefs.get().edit().remove(KEY).apply();
    }

    private static void save(List<AccountSdkUserHistoryBean> list) {
        AccountSdkPrefs.get().edit().putString(KEY, AccountSdkJsonUtil.toJson(list)).apply();
    }
}
