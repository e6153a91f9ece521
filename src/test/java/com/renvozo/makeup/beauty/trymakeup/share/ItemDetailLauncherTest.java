package com.renvozo.makeup.beauty.trymakeup.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * "Buy" on a try-on product: with only the official link the product page opens in the app's web
 * view; with a shop item id the trade SDK is asked, and when it fails nothing else opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailLauncherTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theOfficialLinkOpensTheWebPage() {
        ItemDetailLauncher.openItemDetail(activity, "", "https://shop.example/item/1001");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupCommonWebViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailedTradePageOpensNothing() {
        ItemDetailLauncher.openItemDetail(activity, "1001", "https://shop.example/item/1001");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noItemAndNoLinkDoNothing() {
        ItemDetailLauncher.openItemDetail(activity, "", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
