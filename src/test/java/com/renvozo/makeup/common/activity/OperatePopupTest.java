package com.renvozo.makeup.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.push.innerpush.InnerPushConfig;
import com.renvozo.makeup.push.innerpush.PushManager;
import com.renvozo.makeup.widget.dialog.OperateAdDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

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

    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setActiveNetworkInfo(info);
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
        online(true);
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

    @Test
    public void offlineNoPopupShows() {
        online(false);
        pushFor(MakeupCommonWebViewActivity.class.getSimpleName(), 42);

        Activity page = openWebPage();
        assertNull(popup());
        assertFalse(((MTBaseActivity) page).isOperateDialogShowing());
    }
}
