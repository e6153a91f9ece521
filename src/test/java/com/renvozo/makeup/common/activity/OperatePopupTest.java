package com.renvozo.makeup.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.push.innerpush.InnerPushConfig;
import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.push.innerpush.PushManager;
import com.renvozo.makeup.push.innerpush.PushManager2;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.widget.dialog.OperateAdDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/**
 * The operate popup: a screen of the app (MTBaseActivity) shows, once, the in-app push kept for it
 * (as the push data loaded at the start leaves it in PushManager); offline it shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatePopupTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void noPushesYet() {
        // PushManager is a singleton of the JVM: each test starts with the data of a new start.
        PushManager.getInstance().getPushList().clear();
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** An in-app push for the web page screen, as the push data of the start keeps it. */
    private static void pushFor(String page, int id) {
        InnerPushConfig push = new InnerPushConfig();
        push.id = id;
        push.pushId = id;
        push.page = page;
        push.url = "https://api.app.example/agreement";
        PushManager.getInstance().addPush(push);
    }

    private Activity openWebPage() {
        ShadowDialog.reset();
        Activity page = driver.start(MakeupCommonWebViewActivity.createIntentWithTitle(AppDriver.app(),
                "https://api.app.example/agreement", "Agreement"));
        AppDriver.idle();
        return page;
    }

    private static OperateAdDialog popup() {
        Dialog dialog = AppDriver.showingDialog();
        return dialog instanceof OperateAdDialog ? (OperateAdDialog) dialog : null;
    }

    @Test
    public void theScreensPushShowsOnceAsAPopup() {
        pushFor(MakeupCommonWebViewActivity.class.getSimpleName(), 41);

        Activity page = openWebPage();
        OperateAdDialog shown = popup();
        assertTrue(shown != null);
        assertEquals(2, shown.getType());
        assertEquals(41, PushManager.getInstance().getSelectedPush().id);
        assertTrue(((MTBaseActivity) page).isOperateDialogShowing());

        page.finish();
        openWebPage();
        assertNull(popup());
    }

    /** A link of the popup that is no web page goes to the system, saying which screen's popup it came from. */
    @Test
    public void aLinkOfThePopupGoesOutWithTheScreenItCameFrom() {
        pushFor(MakeupCommonWebViewActivity.class.getSimpleName(), 43);
        openWebPage();
        OperateAdDialog shown = popup();
        assertNotNull(shown);
        com.tencent.smtt.sdk.WebView x5 = shown.findViewById(R.id.dialog_operate_webview);
        WebView view = x5.getView();

        shadowOf(AppDriver.app()).clearNextStartedActivities();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "makeup://tryon");
        AppDriver.idle();
        Intent out = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("MakeupCommonWebViewActivity", out.getStringExtra("EXTRA_OPERATE_DIALOG_FROM"));
        assertFalse(shown.isShowing());
    }

    /**
     * Home's popup comes from the server: a later start fetches the popups of the push config (the
     * server's push was seen on an earlier start), and when a push link opens the running home
     * screen, the popup kept for home shows there.
     */
    @Test
    public void theServersPopupForHomeShowsOnHome() {
        LocalServer.start();
        try {
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AppUtils.setFirstRun(false);
            AppUtils.saveVersionCode(AppUtils.getVersionCode());
            AppUtils.setHasClearedBelow3000(true);
            PushData seen = new PushData();
            seen.id = 501;
            PushManager2.recordPushedData(AppDriver.app(), seen);
            driver.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(AppDriver.app().getPackageName()));
            driver.startNext();
            assertTrue(AppDriver.idleUntil(() -> !PushManager.getInstance().getPushList().isEmpty(), 20000));
            // What follows needs no server (its ads would only add to the home screen).
            LocalServer.stop();

            driver.start(new Intent(AppDriver.app(), MakeupMainActivity.class));
            ActivityController<? extends Activity> home = driver.started.get(driver.started.size() - 1);
            shadowOf(AppDriver.app()).clearNextStartedActivities();
            driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("makeup://home?open_dialog=1")));
            Intent link = AppDriver.awaitStart(MakeupMainActivity.class, 5000);
            assertNotNull(link);
            // The home screen is single-task: the running one gets the link.
            home.newIntent(link);
            AppDriver.idle();

            OperateAdDialog shown = popup();
            assertNotNull(shown);
            assertEquals(601, PushManager.getInstance().getSelectedPush().id);
            assertTrue(((MTBaseActivity) home.get()).isOperateDialogShowing());
        } finally {
            PushManager2.reset();
            LocalServer.stop();
        }
    }

    @Test
    public void offlineNoPopupShows() {
        offline();
        pushFor(MakeupCommonWebViewActivity.class.getSimpleName(), 42);

        Activity page = openWebPage();
        assertNull(popup());
        assertFalse(((MTBaseActivity) page).isOperateDialogShowing());
    }
}
