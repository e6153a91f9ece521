/*
 * Screen-side contract the home presenter drives: each method shows, hides or updates one home
 * dialog or the banner, with listener arguments reporting dialog closes back to the presenter.
 */
package com.renvozo.makeup.home.view;

import android.content.DialogInterface;

import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.push.innerpush.PushDialog;

public interface HomeView {

    void showOperateDialogAsync();

    void showBetaDialog(DialogInterface.OnDismissListener listener);

    void showUpdateDialog(PushData pushData, DialogInterface.OnClickListener clickListener, DialogInterface.OnDismissListener listener);

    void showAppUpdate(PushData pushData, PushDialog.PushDialogListener listener);

    void showNotice(String outerPushOperateDialogUrl);

    void setBannerVisible(boolean b);

    void dismissAll();

    void showIllegalAppDialog();

    void showPermissionAlert();

    void showUserPlanDialog();
}
