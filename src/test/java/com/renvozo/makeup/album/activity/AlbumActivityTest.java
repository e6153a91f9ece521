package com.renvozo.makeup.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.widget.BeautyMakeupView;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.camera.normal.MakeupCameraAdjustActivity;
import com.renvozo.makeup.home.activity.MakeupMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/** The album lists the device's pictures; a pick opens the editor or returns the path. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AlbumActivityTest {

    private final AppDriver driver = new AppDriver();

    /** The user lets the app read the phone's pictures (its photos in DCIM). */
    @Before
    public void storageGranted() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private Activity openAlbum(int from) {
        AlbumExtra extra = new AlbumExtra();
        extra.mFrom = from;
        Activity album = driver.start(new Intent(AppDriver.app(), AlbumActivity.class)
                .putExtra(AlbumExtra.class.getSimpleName(), extra));
        AppDriver.idleUntil(() -> !thumbnails(album).isEmpty(), 5000);
        return album;
    }

    /** The picture thumbnails the list shows, in order. */
    public static List<View> thumbnails(Activity album) {
        List<View> found = new ArrayList<>();
        collect(album.findViewById(R.id.album_fgelv), found);
        return found;
    }

    private static void collect(View view, List<View> found) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.album_elv_child_item_img_siv && view.getVisibility() == View.VISIBLE
                && view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void pickingAPictureOpensTheEditorWithIt() {
        Activity album = openAlbum(AlbumExtra.DEFAULT);
        List<View> shown = thumbnails(album);
        assertTrue("the pictures are listed", shown.size() >= 2);

        for (View thumb : shown) {
            thumb.performClick();
            if (AppDriver.awaitStart(BeautyMakeupActivity.class, 3000) != null) {
                break;
            }
        }

        assertNotNull(AppDriver.awaitStart(BeautyMakeupActivity.class, 100));
        assertNotNull(CaptureState.getInstance().getPreviewBitmap());
        assertTrue(new File(CaptureState.getInstance().getPhotoPath()).exists());
    }

    @Test
    public void pickingForAnotherScreenReturnsThePath() {
        Activity album = openAlbum(AlbumExtra.FROM_ALBUM_SELECT);
        for (View thumb : thumbnails(album)) {
            thumb.performClick();
            AppDriver.idle();
            if (album.isFinishing()) {
                break;
            }
        }
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        String path = shadowOf(album).getResultIntent().getStringExtra("FILE_PATH");
        assertTrue(path.endsWith(".jpg") && new File(path).exists());
    }

    /**
     * From the start, which fetches the model album from the app's server: home, Retouch, then a
     * model of the album's Models (listed first) opens the editor with the model's picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aModelOpensTheEditorWithItsPicture() throws Exception {
        LocalServer.start();
        try {
            Activity home = driver.launch(MakeupMainActivity.class, 20000);
            AppDriver.tap(home.findViewById(R.id.home_makeup_senior_fl));
            Activity album = driver.runUntilOnTop(AlbumActivity.class, 10000);
            // The models, then the camera tile and the phone's photos.
            assertTrue(AppDriver.idleUntil(() -> thumbnails(album).size() == AppDriver.photos().size() + 3, 10000));

            AppDriver.tap(thumbnails(album).get(0));
            Activity editor = driver.runUntilOnTop(BeautyMakeupActivity.class, 10000);
            // The model's picture (60 x 80) is on the editor's display.
            BeautyMakeupView display = editor.findViewById(R.id.v3_beauty_display_v);
            assertTrue(AppDriver.idleUntil(() -> display.getBitmapWidth() == 60, 8000));
            assertEquals(80, display.getBitmapHeight());
        } finally {
            LocalServer.stop();
        }
    }

    /**
     * From the start: home, Retouch; the album's top-bar right button (camera) asks for the camera
     * to take a picture for the editor, the album staying under it. The phone's front camera isn't
     * calibrated yet, so the calibration page comes first.
     */
    @Test
    public void theTopBarsRightButtonOpensTheCamera() {
        Activity home = driver.launch(MakeupMainActivity.class, 20000);
        AppDriver.tap(home.findViewById(R.id.home_makeup_senior_fl));
        Activity album = driver.runUntilOnTop(AlbumActivity.class, 10000);

        assertTrue(AppDriver.tap(album.findViewById(R.id.top_bar_right)));
        Intent camera = AppDriver.awaitStart(MakeupCameraAdjustActivity.class, 5000);
        assertNotNull(camera);
        CameraExtra extra = camera.getParcelableExtra(CameraExtra.class.getSimpleName());
        assertEquals(CameraExtra.FROM_ALBUM, extra.mWhat);
        assertFalse(album.isFinishing());
    }
}
