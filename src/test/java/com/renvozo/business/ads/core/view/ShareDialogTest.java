package com.renvozo.business.ads.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.ShareCallback;
import com.renvozo.business.ads.core.data.bean.ShareInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad's share dialog (opened by an own-brand ad's share link). A tapped item hands the
 * share content and its type to the share callback given to StartupAdClient; the link item also
 * copies the link; the dialog closes with its activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private ShareInfo shared;

    @After
    public void clearCallback() {
        StartupAdClient.getInstance().setShareCallback(null);
    }

    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onNewIntent(Context context, Intent intent) {
        }

        @Override
        public void onShareIntent(Context context, Intent intent) {
        }

        @Override
        public void onShare(Context context) {
        }

        @Override
        public void onShareInfo(Context context, ShareInfo shareInfo) {
            shared = shareInfo;
        }

        @Override
        public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        }
    };

    private static View findItem(ViewGroup group, String type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.equals(child.getTag())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findItem((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTappedItemSharesTheContentAndTheLinkIsCopied() {
        AdSdkTestSupport.startAdSdk();
        StartupAdClient.getInstance().setShareCallback(callback);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setShareItemTypes(new String[]{"WeChat_Friend", "Facebook", "Share_Link"});
        dialog.setShareInfo("Title", "http://cdn.example/ads/brand_splash_2001.png", "https://www.example.com/brand", "Text", null);
        dialog.show();
        assertSame(dialog, activity.getWindow().getDecorView().getTag(AdContext.Id.tag_mtb_mei_tu_ad_share_dialog));

        View link = findItem((ViewGroup) dialog.getWindow().getDecorView(), "Share_Link");
        assertNotNull(link);
        link.performClick();

        assertEquals("Share_Link", shared.getType());
        assertEquals("Title", shared.getShareTitle());
        assertEquals("https://www.example.com/brand", shared.getShareLink());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.example.com/brand", clipboard.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theDialogClosesWhenItsActivityStops() {
        AdSdkTestSupport.startAdSdk();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ShareDialog dialog = new ShareDialog(controller.get());
        dialog.setShareItemTypes(new String[]{"WeiBo"});
        dialog.show();
        assertTrue(dialog.isShowing());
        controller.pause().stop();
        assertFalse(dialog.isShowing());
    }
}
