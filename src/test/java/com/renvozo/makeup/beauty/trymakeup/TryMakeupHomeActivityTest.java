package com.renvozo.makeup.beauty.trymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.renvozo.library.camera.ShadowHostCamera;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupHomeActivity;
import com.renvozo.makeup.beauty.trymakeup.activity.SubjectDetailActivity;
import com.renvozo.makeup.beauty.trymakeup.activity.SubjectDetailActivityTest;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupListActivity;
import com.renvozo.makeup.camera.CameraScreens;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.realtime.trymakeup.TryMakeupCameraActivity;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.LocalServer;

/**
 * The try-makeup home (from the home screen's try-makeup entry): the presenter loads /tryon/index
 * from the server and the home shows its sections and the first page of all products; the
 * "all hot" link opens the product lists; "try" on a product downloads it (detail and zip) and
 * opens the try-on camera with it, whose "all" lists the products to try and whose buy reaches the
 * trade page; the subject card and its "all" open the subjects' pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowHostCamera.class, qualifiers = "w360dp-h640dp")
public class TryMakeupHomeActivityTest {

    private final AppDriver driver = new AppDriver();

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
        for (int i = 0; i < 1500 && adapter.getItemCount() < atLeast; i++) {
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
        for (int i = 0; i < 1500 && next == null; i++) {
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
        for (int i = 0; i < 1500 && !notice.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(notice, String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The section headers and at most the load-more footer: no product rows.
        LoadMoreRecyclerView list = activity.getRecyclerView();
        assertTrue(list.getAdapter().getItemCount() <= list.getHeaderCount() + 1);
    }

    /** The home screen's try-makeup entry opens the try-makeup home, which loads its sections. */
    private TryMakeupHomeActivity openFromHome() {
        LocalServer.start();
        // A phone with autofocus whose front camera the user calibrated before: no calibration page.
        CameraScreens.device();
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        CameraPreferences.setFrontCameraCorrect(true);
        Activity main = driver.start(new Intent(AppDriver.app(), MakeupMainActivity.class));
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        AppDriver.tap(main.findViewById(R.id.home_makeup_tip_fl));
        assertNotNull(AppDriver.awaitStart(TryMakeupHomeActivity.class, 30000));
        TryMakeupHomeActivity home = (TryMakeupHomeActivity) driver.startNext();
        LoadMoreRecyclerView list = home.getRecyclerView();
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() >= list.getHeaderCount() + 2, 30000));
        return home;
    }

    /** The row at the position, scrolled into the screen. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        assertTrue(AppDriver.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 30000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** "Start now" on the product of the all-products list: the try-on camera it opens. */
    private Activity startNow(TryMakeupHomeActivity home, int product) {
        LoadMoreRecyclerView list = home.getRecyclerView();
        View row = row(list, list.getHeaderCount() + product);
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        row.findViewById(R.id.btn_item_try_makeup_all_trybtn).performClick();
        assertNotNull(AppDriver.awaitStart(TryMakeupCameraActivity.class, 30000));
        Activity camera = driver.startNext();
        assertTrue(!camera.isFinishing());
        return camera;
    }

    private static String productShownBy(Activity camera) {
        return ((TextView) camera.findViewById(R.id.try_makeup_product_name_tv)).getText().toString();
    }

    @Test
    public void startNowOpensTheTryOnCameraWithThatProduct() {
        TryMakeupHomeActivity home = openFromHome();
        Activity camera = startNow(home, 0);
        assertEquals("Rosa lipstick 1", productShownBy(camera));

        // Back on the home, a second later (the app's rapid-tap guard reads the real clock), the next product.
        camera.onBackPressed();
        AppDriver.idleUntil(() -> false, 1100);
        assertEquals("Rosa eyeshadow 2", productShownBy(startNow(home, 1)));
    }

    /** A product's card shows the picture the server serves for it (product 1001's: a plain red square). */
    @Test
    public void aProductsCardShowsItsPictureFromTheServer() {
        LoadMoreRecyclerView list = openFromHome().getRecyclerView();
        ImageView icon = row(list, list.getHeaderCount()).findViewById(R.id.iv_item_try_makeup_all_icon);
        // Until it is loaded (or if it fails) the card holds the grey placeholder colour.
        assertTrue(AppDriver.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable, 30000));
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(Color.rgb(0xd9, 0x4c, 0x4c), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void allInTheTryOnCameraListsTheProductsToTry() {
        Activity camera = startNow(openFromHome(), 0);
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        AppDriver.tap(camera.findViewById(R.id.try_makeup_product_pick_all_btn));
        assertNotNull(AppDriver.awaitStart(TryMakeupListActivity.class, 30000));
        Activity products = driver.startNext();

        RecyclerView list = products.findViewById(R.id.try_makeup_list_lmrl);
        // The server's products, each with its "Start now".
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() >= 10, 30000));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_item_try_makeup_all_trybtn).getVisibility());
    }

    @Test
    public void buyInTheTryOnCameraOpensTheProductsTradePage() {
        Activity camera = startNow(openFromHome(), 0);
        RecyclerView shades = camera.findViewById(R.id.try_makeup_product_color_rv);
        // A second tap on the shade in use is "buy".
        row(shades, 0).performClick();
        assertTrue(AlibcTrade.shownItemIds().contains("521001"));
    }

    /**
     * From the launcher, the try-makeup home loads and keeps the server's home (no network notice);
     * "all" of its subjects lists the server's three subjects.
     */
    @Test
    public void allOfTheSubjectsListsTheServersSubjects() {
        LocalServer.start();
        AppDriver.tap(driver.launch(MakeupMainActivity.class, 20000).findViewById(R.id.home_makeup_tip_fl));
        TryMakeupHomeActivity home = (TryMakeupHomeActivity) driver.runUntilOnTop(TryMakeupHomeActivity.class, 30000);
        LoadMoreRecyclerView list = home.getRecyclerView();
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() >= list.getHeaderCount() + 2, 30000));

        AppDriver.tap(row(list, 4).findViewById(R.id.tv_try_makeup_all_recommend));
        Activity subjects = driver.runUntilOnTop(TryMakeupListActivity.class, 30000);
        RecyclerView.Adapter<?> shown = ((RecyclerView) subjects.findViewById(R.id.try_makeup_list_lmrl)).getAdapter();
        // The three subjects and the list's footer.
        assertTrue(AppDriver.idleUntil(() -> shown.getItemCount() == 3 + 1, 10000));
        assertFalse(ShadowToast.showedToast(home.getString(R.string.net_error_content)));
    }

    /** The user taps the middle of the card: the subject page it opens, as the app's server serves it. */
    private String tapCard(View card) throws Exception {
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        long now = android.os.SystemClock.uptimeMillis();
        float x = card.getWidth() / 2f, y = card.getHeight() / 2f;
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertNotNull(AppDriver.awaitStart(SubjectDetailActivity.class, 30000));
        Activity page = driver.startNext();
        WebView web = SubjectDetailActivityTest.findWebView(page.getWindow().getDecorView());
        HttpURLConnection served = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200, served.getResponseCode());
        String html = new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        page.onBackPressed();
        AppDriver.idle();
        return html;
    }

    @Test
    public void theSubjectCardAndItsAllOpenTheSubjects() throws Exception {
        TryMakeupHomeActivity home = openFromHome();
        View subjects = row(home.getRecyclerView(), 4);
        assertTrue(subjects.getHeight() > 0);

        shadowOf(AppDriver.app()).clearNextStartedActivities();
        subjects.findViewById(R.id.tv_try_makeup_all_recommend).performClick();
        assertNotNull(AppDriver.awaitStart(TryMakeupListActivity.class, 30000));

        // The card shown, then, back from its page, the one the card turns to a second later.
        View card = subjects.findViewById(R.id.try_makeup_main_subject);
        String first = tapCard(card);
        // The user waits while the card turns.
        AppDriver.idleUntil(() -> false, 2000);
        String second = tapCard(card);
        // Two subjects' pages, each with the products it gathers.
        assertTrue(first, first.contains("<li>") && second.contains("<li>") && !first.equals(second));
    }
}
