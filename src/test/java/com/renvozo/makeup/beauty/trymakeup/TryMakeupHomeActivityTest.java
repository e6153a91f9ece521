package com.renvozo.makeup.beauty.trymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupHomeActivity;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupListActivity;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.camera.normal.MakeupCameraAdjustActivity;
import com.renvozo.makeup.common.download.DownloadState;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.LocalServer;

/**
 * The try-makeup home (from the home screen's try-makeup entry): the presenter loads /tryon/index
 * from the server and the home shows its sections and the first page of all products; the
 * "all hot" link opens the product lists; "try" on a product downloads it (detail and zip) and
 * opens the try-on camera.
 */
@RunWith(RobolectricTestRunner.class)
public class TryMakeupHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with an empty database (the home shows its cache first).
        DaoTestSupport.dropSession();
    }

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

    @Test
    public void tryingAProductDownloadsItAndOpensTheTryOnCamera() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalServer.start();
        TryMakeupHomeActivity activity = Robolectric.buildActivity(TryMakeupHomeActivity.class).setup().get();
        LoadMoreRecyclerView list = activity.getRecyclerView();
        int headers = list.getHeaderCount();
        waitFor(list.getAdapter(), headers + 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);

        // "Try" on the first product of the list (row id 1, a lipstick): its detail (by row id), then its zip.
        list.findViewHolderForAdapterPosition(headers).itemView
                .findViewById(com.renvozo.makeup.R.id.btn_item_try_makeup_all_trybtn).performClick();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(next);
        // On a first run (no camera marked correct yet) the try-on camera opens through the camera check.
        assertEquals(MakeupCameraAdjustActivity.class.getName(), next.getComponent().getClassName());
        // The product is stored as downloaded with the shades of its detail, and its zip unpacked.
        assertEquals(DownloadState.STATE_RUNNING, ProductRepository.getProductById(1L).getDownloadState().intValue());
        assertEquals(2, ProductRepository.getColorsByProductId(1L).size());
        assertTrue(new File(MaterialPaths.rootDir, "config.json").isFile());
    }

    @Test
    public void withoutTheServerItSaysSoAndShowsNoProducts() throws Exception {
        // No server started: the home request fails.
        TryMakeupHomeActivity activity = Robolectric.buildActivity(TryMakeupHomeActivity.class).setup().get();
        String notice = activity.getString(com.renvozo.makeup.R.string.net_error_content);
        for (int i = 0; i < 200 && !notice.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(notice, String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The section headers and at most the load-more footer: no product rows.
        LoadMoreRecyclerView list = activity.getRecyclerView();
        assertTrue(list.getAdapter().getItemCount() <= list.getHeaderCount() + 1);
    }
}
