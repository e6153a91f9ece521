/*
 * Refreshes the stored account user from the server. syncAccountUser does nothing without a saved
 * account id; otherwise it sends one fetch and, on success, runs the base callback and then saves
 * the returned user to history. Any failure is left to ApiCallback's own handling.
 */
package com.renvozo.makeup.home.model;

import android.support.annotation.NonNull;

import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.bean.AccountUser;
import com.renvozo.makeup.home.presenter.HomePresenter;
import com.renvozo.makeup.setting.account.countrycode.AccountApi;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;

public class AccountSyncHelper {

    private HomePresenter view;

    public AccountSyncHelper(HomePresenter view) {
        this.view = view;
    }

    public void syncAccountUser() {
        if (AccountHelper.hasAccountId()) {
            AccountApi api = new AccountApi();
            api.fetchAccount(new ApiCallback<AccountUser>() {

                @Override
                public void onSuccess(int statusCode, @NonNull AccountUser data) {
                    super.onSuccess(statusCode, data);
                    AccountHelper.saveHistoryUser(data);
                }

            });
        }
    }

}
