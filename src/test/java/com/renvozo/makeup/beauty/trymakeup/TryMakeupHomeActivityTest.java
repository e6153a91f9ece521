package com.renvozo.makeup.beauty.trymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupHomeActivity;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupListActivity;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * The try-makeup home (from the home screen's try-makeup entry): the presenter loads /tryon/index
 * from the server and the home shows its sections and the first page of all products; the
 * "all hot" link opens the product lists.
 */
@RunWith(RobolectricTestRunner.class)
public class TryMakeupHomeActivityTest {

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static void waitFor(RecyclerView.Adapter<?> adapter, int atLeast) throws InterruptedException {
        for (int i = 0; i < 200 && adapter.getItemCount() < atLeast; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void showsTheProductsOfTheServersHome() throws Exception {
        LocalServer.start();
        TryMakeupHomeActivity activity = Robolectric.buildActivity(TryMakeupHomeActivity.class).setup().get();
        LoadMoreRecyclerView list = activity.getRecyclerView();
        assertNotNull(list.getAdapter());

        int headers = list.getHeaderCount();
        assertEquals(6, headers);
        waitFor(list.getAdapter(), headers + 2);
        // The section headers, then the first page of all products (and the load-more footer).
        assertTrue(list.getAdapter().getItemCount() >= headers + 2);

        activity.findViewById(com.renvozo.makeup.R.id.tv_try_makeup_all_hot).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TryMakeupListActivity.class.getName(), next.getComponent().getClassName());
    }
}
