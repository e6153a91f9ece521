/*
 * Home screen presenter contract: update prompts, banner state, legality check, account sync and
 * entry dialogs.
 */
package com.renvozo.makeup.home.presenter;

import com.renvozo.makeup.home.activity.HomeExtra;

public interface HomePresenter {

    void updateHomeState();

    void handleExtra(HomeExtra homeExtra);

    boolean checkLegal();

    void syncAccount();

    void showEntry();
}
