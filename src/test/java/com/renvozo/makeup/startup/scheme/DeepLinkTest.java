package com.renvozo.makeup.startup.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.camera.normal.MakeupCameraActivity;
import com.renvozo.makeup.camera.normal.MakeupCameraAdjustActivity;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.startup.activity.MakeupStartupActivity;
import com.renvozo.makeup.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.io.FileOutputStream;

/**
 * Deep links and outside launches reach the startup screen through the manifest and are handed to
 * ExternalLaunchHandler: the app's push scheme, the Facebook scheme, shared images, edit links, anything else.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void permissionsHeld() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppUtils.isFirstLaunchHandled = true;
    }

    @Test
    public void theAppsSchemeOpensItsTargetWithoutTheStartupScreen() {
        Activity startup = driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("makeup://home")));
        assertTrue(startup instanceof MakeupStartupActivity);
        assertNotNull(AppDriver.awaitStart(MakeupMainActivity.class, 5000));
        assertTrue(startup.isFinishing());
    }

    @Test
    public void theFacebookSchemeGoesOnAsTheAppsSchemeAfterTheStart() {
        Activity startup = driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("makeupfb://home?x=1")));
        assertTrue(startup instanceof MakeupStartupActivity);
        assertNotNull(AppDriver.awaitStart(MakeupMainActivity.class, 20000));
    }

    @Test
    public void aSharedImageOpensTheEditor() throws Exception {
        File image = new File(AppDriver.app().getExternalFilesDir(null), "shared.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent("com.renvozo.makeup.intent.action.MAKEUPBEAUTY");
        intent.setDataAndType(Uri.fromFile(image), "image/jpeg");
        Activity startup = driver.start(intent);
        assertTrue(startup instanceof MakeupStartupActivity);
        assertNotNull(AppDriver.awaitStart(BeautyMakeupActivity.class, 20000));
    }

    @Test
    public void anEditLinkOpensTheEditorWithItsPhoto() {
        // Another app's edit link: the startup screen hands the photo, through the app's own file provider, on.
        String photo = AppDriver.photos().get(0);
        driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("makeups://edit?path=" + Uri.encode(photo))));
        assertNotNull(AppDriver.awaitStart(BeautyMakeupActivity.class, 20000));
        assertEquals(photo, CaptureState.getInstance().getPhotoPath());
    }

    @Test
    public void anEditLinkWithAWordForItsResultStillOpensTheEditor() {
        String photo = AppDriver.photos().get(0);
        driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("makeups://edit?path=" + Uri.encode(photo) + "&result=yes")));
        assertNotNull(AppDriver.awaitStart(BeautyMakeupActivity.class, 20000));
        assertEquals(photo, CaptureState.getInstance().getPhotoPath());
    }

    @Test
    public void anotherAppsCallWithoutAPhotoOpensTheCameraAndLeaves() {
        Activity startup = driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("makeups://camera")));
        assertTrue(startup instanceof MakeupStartupActivity);
        List<String> cameras = Arrays.asList(MakeupCameraActivity.class.getName(),
                MakeupCameraAdjustActivity.class.getName());
        assertTrue(AppDriver.idleUntil(() -> {
            Intent next = shadowOf(AppDriver.app()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && cameras.contains(next.getComponent().getClassName());
        }, 20000));
        assertTrue(startup.isFinishing());
    }

    @Test
    public void anyOtherUriOpensHome() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/page"));
        intent.setClass(AppDriver.app(), MakeupStartupActivity.class);
        driver.start(intent);
        assertNotNull(AppDriver.awaitStart(MakeupMainActivity.class, 20000));
    }
}
