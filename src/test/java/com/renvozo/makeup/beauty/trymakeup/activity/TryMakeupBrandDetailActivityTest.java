package com.renvozo.makeup.beauty.trymakeup.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeup.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * A brand's page, opened from a brand of the try-makeup home (TryMakeupBrandDetailActivity.start with
 * the brand's id): the brand's products come from the server; a product's button opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class TryMakeupBrandDetailActivityTest {

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void showsTheBrandsProductsAndOpensOne() throws Exception {
        LocalServer.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TryMakeupBrandDetailActivity.start(home, 2L);
        Intent intent = shadowOf(home).getNextStartedActivity();
        TryMakeupBrandDetailActivity page =
                Robolectric.buildActivity(TryMakeupBrandDetailActivity.class, intent).setup().get();

        RecyclerView list = (RecyclerView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 1500 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Brand 2 has four products in the data set.
        assertEquals(4, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_try_makeup_brand_detail)
                .performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TryMakeupProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", ((TryMakeupDetailExtra) next.getParcelableExtra(TryMakeupDetailExtra.TAG)).productId);
    }
}
