package com.renvozo.makeup.camera.realtime.trymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.library.camera.ShadowHostCamera;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupHomeActivity;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupColorShapeFragment;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.beauty.trymakeup.activity.MakeupTryActivity;
import com.renvozo.makeup.beauty.trymakeup.session.ProductSelection;
import com.renvozo.makeup.camera.CameraScreens;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The try-makeup camera shows the product tried from the try-on home; another shade is tried on in
 * the open camera; a capture opens the try-on page with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowHostCamera.class, qualifiers = "w360dp-h640dp")
public class TryMakeupCameraActivityTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void device() {
        CameraScreens.device();
    }

    @After
    public void closePages() {
        CameraScreens.close(driver);
    }

    /**
     * Try-on home, "try" on its first product (the data set's lipstick 1001, shades 11 and 12): the app
     * downloads the product (its zip holds its shades' makeup materials) and asks for the try-on camera
     * (through the camera check on a first run, which hands the same extra on).
     */
    private Activity openCameraFromHome() {
        server.LocalServer.start();
        TryMakeupHomeActivity home = (TryMakeupHomeActivity) driver.start(new Intent(AppDriver.app(), TryMakeupHomeActivity.class));
        LoadMoreRecyclerView list = home.getRecyclerView();
        int headers = list.getHeaderCount();
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() >= headers + 2, 30000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        list.findViewHolderForAdapterPosition(headers).itemView.findViewById(R.id.btn_item_try_makeup_all_trybtn).performClick();
        Intent[] asked = new Intent[1];
        assertTrue(AppDriver.idleUntil(() -> (asked[0] = driver.nextStartedIntent()) != null
                && asked[0].hasExtra(CameraExtra.class.getSimpleName()), 30000));
        Activity camera = driver.start(new Intent(AppDriver.app(), TryMakeupCameraActivity.class)
                .putExtra(CameraExtra.class.getSimpleName(), (CameraExtra) asked[0].getParcelableExtra(CameraExtra.class.getSimpleName())));
        CameraScreens.preview(camera);
        return camera;
    }

    private static void tapShade(Activity camera, int position) {
        AppDriver.idleUntil(() -> false, 350);
        ((RecyclerView) camera.findViewById(R.id.try_makeup_product_color_rv)).findViewHolderForAdapterPosition(position)
                .itemView.performClick();
        AppDriver.idle();
    }

    /** The product page has chosen a lipstick and its colour, then opens the camera. */
    private Activity startCamera() {
        Product product = new Product();
        product.setId(11L);
        product.setProduct_id("11");
        product.setName("Lipstick");
        product.setCategory_id("1");
        ProductColor color = new ProductColor();
        color.setId(21L);
        color.setColor_id("21");
        color.setColor("#C03040");
        color.setName("Red");
        ProductSelection.getInstance().select(product, Collections.singletonList(color), color);

        CameraExtra extra = new CameraExtra();
        extra.mWhat = CameraExtra.TO_TRY_AR;
        extra.mTryMakeupProductExtra.productId = 11L;
        extra.mTryMakeupProductExtra.colorId = 21L;
        return driver.start(new Intent(AppDriver.app(), TryMakeupCameraActivity.class)
                .putExtra(CameraExtra.class.getSimpleName(), extra));
    }

    @Test
    public void aSecondShadeIsTriedOnAndTheShutterOpensTheTryOnPageWithIt() throws Exception {
        Activity camera = openCameraFromHome();
        assertTrue(!camera.isFinishing());
        assertNotNull(camera.findViewById(R.id.try_makeup_product_frag));
        int toasts = ShadowToast.shownToastCount();

        // The second shade's material came with the product: it is tried on and the camera stays open.
        tapShade(camera, 1);
        AppDriver.idleUntil(() -> false, 1500);
        assertFalse(camera.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());

        camera.findViewById(R.id.try_makeup_take_photo_ibtn).performClick();

        Intent tryOn = AppDriver.awaitStart(MakeupTryActivity.class, 30000);
        assertNotNull("the try-on page opens", tryOn);
        assertNotNull(CaptureState.getInstance().getPreviewBitmap());
        assertEquals("1001", ProductSelection.getInstance().getProduct().getProduct_id());
        assertEquals("12", ProductSelection.getInstance().getColor().getColor_id());
    }

    @Test
    public void theAlbumButtonOpensTheAlbumForTheTryOn() throws Exception {
        Activity camera = openCameraFromHome();
        Thread.sleep(350);

        camera.findViewById(R.id.try_makeup_album_ibtn).performClick();

        Intent album = AppDriver.awaitStart(AlbumActivity.class, 30000);
        assertNotNull(album);
    }

    @Test
    public void aColourWhoseMaterialIsMissingClosesTheCameraWithATip() {
        Activity camera = startCamera();

        assertTrue(AppDriver.idleUntil(camera::isFinishing, 30000));
        assertEquals(AppDriver.app().getString(R.string.v3_beauty_material_lost),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShapePickerTakesAColourWithNoStoredShape() {
        // The camera hands the picker the stored colour-shape of the colour tried, null when none is stored.
        TryMakeupColorShapeFragment.newInstance(true, 0).setBean(null);
    }
}
