package com.renvozo.makeup.beauty.trymakeup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductTypeConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import server.LocalServer;

/**
 * The hot product list, opened from the try-makeup home's "all hot" link
 * (TryMakeupListActivity.start(activity, TYPE_HOT)): it loads the hot products from the server,
 * shows them, keeps them for the next time without network, and a tap opens the product's page.
 */
@RunWith(RobolectricTestRunner.class)
public class TryMakeupListActivityTest {

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static List<Product> storedHot() {
        return ProductRepository.getProductsByType(ProductTypeConstant.TRY_MAKEUP_LIST_HOT);
    }

    private static TryMakeupListActivity openHotList() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TryMakeupListActivity.start(home, TryMakeupListActivity.TYPE_HOT);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TryMakeupListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TryMakeupListActivity.class, intent).setup().get();
    }

    private static void waitForStored(int count) throws InterruptedException {
        for (int i = 0; i < 1500 && (storedHot() == null || storedHot().size() < count); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void showsAndKeepsTheHotProductsAndATapOpensTheProduct() throws Exception {
        LocalServer.start();
        TryMakeupListActivity activity = openHotList();
        // The data set has four hot products.
        waitForStored(4);
        assertEquals(4, storedHot().size());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.try_makeup_list_lmrl);
        assertNotNull(list.getAdapter());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TryMakeupProductDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRetryAfterAFailedFirstLoadShowsTheProducts() throws Exception {
        // Without the server and with nothing kept, the list gives way to the network error view.
        TryMakeupListActivity activity = openHotList();
        View error = activity.findViewById(R.id.net_error_view);
        for (int i = 0; i < 500 && error.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, error.getVisibility());

        // The server is back and the user taps the error view.
        LocalServer.start();
        error.performClick();
        waitForStored(4);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.try_makeup_list_lmrl);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
