package com.renvozo.makeup.camera.realtime.trymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.library.camera.ShadowHostCamera;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.beauty.trymakeup.activity.MakeupTryActivity;
import com.renvozo.makeup.beauty.trymakeup.session.ProductSelection;
import com.renvozo.makeup.camera.CameraScreens;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.CaptureState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** The try-makeup camera shows the chosen product; a capture opens the try-on page. */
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

    /** The lipstick colour's makeup material, as the product's download left it on the device. */
    private static void colourMaterialDownloaded() throws java.io.IOException {
        java.io.File plist = new java.io.File(com.renvozo.makeup.beauty.v3.material.MaterialPaths.rootDir,
                com.renvozo.makeup.beauty.v3.material.MaterialPaths.getRealtimeMouthPlistPath("21"));
        plist.getParentFile().mkdirs();
        java.nio.file.Files.write(plist.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
                + "<key>Part</key><string>Mouth</string><key>ID</key><integer>21</integer>"
                + "<key>Color</key><string>#C03040</string></dict></plist>\n").getBytes("UTF-8"));
    }

    /** The product page has chosen a lipstick and its colour, then opens the camera. */
    private Activity openCamera() {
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
        Activity camera = driver.start(new Intent(AppDriver.app(), TryMakeupCameraActivity.class)
                .putExtra(CameraExtra.class.getSimpleName(), extra));
        CameraScreens.preview(camera);
        return camera;
    }

    @Test
    public void theShutterOpensTheTryOnPageWithThePicture() throws Exception {
        colourMaterialDownloaded();
        Activity camera = openCamera();
        assertTrue(!camera.isFinishing());
        assertNotNull(camera.findViewById(R.id.try_makeup_product_frag));
        Thread.sleep(350);

        camera.findViewById(R.id.try_makeup_take_photo_ibtn).performClick();

        Intent tryOn = AppDriver.awaitStart(MakeupTryActivity.class, 8000);
        assertNotNull("the try-on page opens", tryOn);
        assertNotNull(CaptureState.getInstance().getPreviewBitmap());
        assertEquals(11L, ProductSelection.getInstance().getProduct().getId());
    }

    @Test
    public void theAlbumButtonOpensTheAlbumForTheTryOn() throws Exception {
        colourMaterialDownloaded();
        Activity camera = openCamera();
        Thread.sleep(350);

        camera.findViewById(R.id.try_makeup_album_ibtn).performClick();

        Intent album = AppDriver.awaitStart(AlbumActivity.class, 4000);
        assertNotNull(album);
    }

    @Test
    public void aColourWhoseMaterialIsMissingClosesTheCameraWithATip() {
        Activity camera = openCamera();

        assertTrue(AppDriver.idleUntil(camera::isFinishing, 5000));
        assertEquals(AppDriver.app().getString(R.string.v3_beauty_material_lost),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
