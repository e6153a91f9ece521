/*
 * Builds and shows the home screen's alert dialogs on the given activity and keeps references to
 * those it may reuse or close. The beta, user plan and community dialogs are built once and
 * reused; the update dialog and notice widget are rebuilt whenever the previous one is not
 * showing; the website warning and permission alert are built fresh on each call and not kept.
 * showUserPlanDialog checks the beta, update and operate dialogs first so it does not appear over
 * them, and dismissAll closes every kept dialog that exists.
 */
package com.renvozo.makeup.home.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.home.widget.OperateAdDialog;
import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.umeng.analytics.MobclickAgent;

public class HomeDialogManager {

    private static final String TAG = HomeDialogManager.class.getSimpleName();
    private CommonAlertDialog userPlanDialog;
    /**
     * Built once in showBetaDialog; its dismiss listener is the one passed on that first call.
     */
    private CommonAlertDialog betaDialog = null;
    private CommonAlertDialog updateDialog = null;
    private CommonAlertDialog communityDialog;
    private OperateAdDialog noticeWidget;

    private MakeupMainActivity activity;

    public HomeDialogManager(MakeupMainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void showUserPlanDialog() {
        // Example: on the third start the count is 3 and nothing shows; from the fourth start on
        // it shows once, provided no plan choice is recorded and no beta, update, operate or plan
        // dialog is up.
        boolean show4thTime = MakeupPreferences.getStartCount() >= 4;
        if (show4thTime
                && !MakeupPreferences.isShowedUserPlan()
                && !MakeupPreferences.isUserPlanAction()
                && (betaDialog == null || !betaDialog.isShowing())
                && (updateDialog == null || !updateDialog.isShowing())) {
            // 运营推广 未显示 && 非运营推广下
            if (!activity.isOperateDialogShowing()
                    && (userPlanDialog == null || !userPlanDialog.isShowing())) {
                if (userPlanDialog == null) {
                    int imageId;
                    // The background drawable depends on the region; the text is the same either
                    // way.
                    if (RegionUtils.isOverseasRegion()) {
                        imageId = R.drawable.home_user_plan_dialog_bg_asia;
                    } else {
                        imageId = R.drawable.home_user_plan_dialog_bg_europe;
                    }
                    userPlanDialog = new CommonAlertDialog.Builder(activity).setIcon(imageId)
                            .setTitleRes(R.string.user_experience_title)
                            .setMessageText(activity.getString(R.string.user_experience_message))
                            .setPositiveButton(R.string.join_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button records joining and a cancel records
                                    // declining.
                                    MakeupPreferences.setUserPlan(true);
                                }
                            }).setNegativeButton(R.string.cancel, null).setCancelable(false).create();
                    userPlanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            MakeupPreferences.setUserPlan(false);
                        }
                    });
                }
                userPlanDialog.show();
                // Marked right after showing, so the dialog appears only once whatever the user
                // chooses.
                MakeupPreferences.setShowedUserPlan(true);
            }
        }
    }

    public void showBetaDialog(DialogInterface.OnDismissListener listener) {
        if (betaDialog == null || !betaDialog.isShowing()) {
            if (betaDialog == null) {
                betaDialog = new CommonAlertDialog.Builder(activity)
                        .setTitleRes(R.string.beta_title)
                        .setMessageText(activity.getString(R.string.beta_content,
                                activity.getString(R.string.beta_version)))
                        .setPositiveButton(R.string.beta_btn_know, null).setCancelable(false).create();
                // The listener is attached only when the dialog is first built, so later calls
                // keep the first listener.
                betaDialog.setOnDismissListener(listener);
            }
            // A failed show is logged rather than thrown, so the caller still goes on to set its
            // waiting state.
            try {
                betaDialog.show();
            } catch (Exception e) {
                Debug.logException(TAG, e);
            }
        }
    }

    public void showUpdateDialog(final PushData updateData, DialogInterface.OnClickListener clickListener, DialogInterface.OnDismissListener listener) {
        // Nothing is shown once the activity is finishing; updateData must be non-null, since its
        // title and content are read when a new dialog is built.
        if (!activity.isFinishing()) {
            if (updateDialog == null || !updateDialog.isShowing()) {
                // A new dialog replaces the field each time the old one is not showing, so its
                // listeners are the ones passed on this call.
                updateDialog = new CommonAlertDialog.Builder(activity)
                        .setTitleText(updateData.title)
                        .setMessageText(updateData.content)
                        .setPositiveButton(R.string.beta_update_now, clickListener)
                        .setNegativeButton(R.string.beta_update_later, null).setCancelable(false).create();
                updateDialog.setOnDismissListener(listener);
                updateDialog.show();
            }
        }
    }

    public void showNotice(String wzipPath) {
        // A dismissed dialog has destroyed its WebView, so the next notice gets a new one.
        if (noticeWidget == null || !noticeWidget.isShowing()) {
            noticeWidget = OperateAdDialog.create(activity, null);
        }

        // The null check covers create returning null; in that case the notice is skipped.
        if (noticeWidget != null) {
            noticeWidget.showUrl(wzipPath);
        }
    }

    public void showWebsiteWarning() {
        // The positive button opens a fixed web page and exits; cancelling exits too.
        Dialog dialog = new CommonAlertDialog.Builder(activity).setTitleRes(R.string.prompt).setMessageRes(R.string.warn_msg).setPositiveButton(R.string.warn_go, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // If startActivity throws, for example when nothing can open the link, the
                // exception is caught before exitApp runs, so the app stays open.
                try {
                    Uri uri = Uri.parse("http://www.portal.example");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    AppUtils.exitApp();
                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                }
            }
        }).setNegativeButton(R.string.cancel, null).setCancelable(false).create();
        dialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppUtils.exitApp();
                    }
                });
        dialog.show();
    }

    public void showPermissionAlert() {
        // Built fresh on each call and not stored, so dismissAll cannot close it.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        builder.setTitleRes(R.string.permission_alert_title);
        builder.setMessageRes(R.string.permission_alert_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.set_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system app-details settings page for the package named in the URI.
                Uri packageURI = Uri.parse("package:" + "com.beauty.selfieplus");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel ends the app: the activity is finished and both analytics agents are
                // called before exitApp.
                activity.finish();
                AnalyticsAgent.onKillProcess();
                MobclickAgent.c(activity);
                AppUtils.exitApp();
            }
        }).create().show();
    }

    public void showCommunityTip() {
        // Built once and reused; its button dismisses the same kept instance.
        if (communityDialog == null) {
            communityDialog = new CommonAlertDialog.Builder(activity)
                    .setMessageRes(R.string.home_close_community_tip)
                    .setPositiveButton(R.string.home_close_community_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            communityDialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        communityDialog.show();
    }

    public void dismissAll() {
        // Each field is checked because these dialogs are created lazily and may never have been
        // built; the permission alert and website warning are not tracked and stay open.
        if (betaDialog != null) {
            betaDialog.dismiss();
        }
        if (noticeWidget != null) {
            noticeWidget.dismiss();
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
        }

        if (userPlanDialog != null)
            userPlanDialog.dismiss();

        if (communityDialog != null)
            communityDialog.dismiss();
    }
}
