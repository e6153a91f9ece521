package com.renvozo.makeup.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.makeup.R;
import com.renvozo.makeup.push.innerpush.InnerPushConfig;
import com.renvozo.makeup.push.innerpush.PushManager;
import com.renvozo.makeup.setting.feedback.FeedbackActivity;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The operate popup, as a screen asks for it by page name (the makeup editor does with
 * showOperateDialogFrom): the popup of that page that was not shown yet opens its page, a link to
 * an app page leaves the popup for that page, and the popup is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class OperateAdDialogTest {

    private static InnerPushConfig popup(int id, String page, int priority) {
        InnerPushConfig popup = new InnerPushConfig();
        popup.id = id;
        popup.page = page;
        popup.priority = priority;
        popup.url = "https://www.example/popup/" + id + ".html";
        return popup;
    }

    @Test
    public void thePagesPopupShowsOnceAndAnAppLinkOpensOutsideIt() {
        // As the in-app push config queues them: one for another page, two for the editor's page.
        PushManager.getInstance().addPush(popup(70, "MakeupMainActivity", 9));
        PushManager.getInstance().addPush(popup(71, "MakeupBeautyMainActivity", 1));
        PushManager.getInstance().addPush(popup(72, "MakeupBeautyMainActivity", 2));
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        activity.showOperateDialogFrom("MakeupBeautyMainActivity");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isOperateDialogShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.webkit.WebView page = ((CommonWebView) dialog.findViewById(R.id.dialog_operate_webview)).getView();
        assertEquals("https://www.example/popup/72.html", shadowOf(page).getLastLoadedUrl());

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "makeup://tryon"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("makeup://tryon", opened.getDataString());
        assertFalse(dialog.isShowing());

        // The next one of the page comes next time; then none is left.
        activity.showOperateDialogFrom("MakeupBeautyMainActivity");
        shadowOf(Looper.getMainLooper()).idle();
        page = ((CommonWebView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_operate_webview)).getView();
        assertEquals("https://www.example/popup/71.html", shadowOf(page).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().cancel();
        activity.showOperateDialogFrom("MakeupBeautyMainActivity");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isOperateDialogShowing());
    }
}
