package com.renvozo.makeup.startup.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Another app's edit link (makeups://edit?path=<a photo>): the startup screen hands the photo, through the
 * app's own file provider, to the editor. (One test in its class: the support library's FileProvider keeps
 * the roots it first read for the process, and each test has storage folders of its own.)
 */
@RunWith(RobolectricTestRunner.class)
public class EditLinkTest {

    @Test
    public void anEditLinkOpensTheEditorWithItsPhoto() throws Exception {
        AppDriver driver = new AppDriver();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppUtils.isFirstLaunchHandled = true;
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        String photo = new File(camera, "IMG_0007.jpg").getPath();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("makeups://edit?path=" + Uri.encode(photo))));

        assertNotNull(AppDriver.awaitStart(BeautyMakeupActivity.class, 20000));
        assertEquals(photo, CaptureState.getInstance().getPhotoPath());
    }
}
