package com.renvozo.makeup.beauty.v3;

import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.face;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.renvozo.core.facedetect.FaceDetector;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.settings.MakeupPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The confirm page after a live capture, opened the way the normal camera opens it: the shot in
 * CaptureState, then BeautyMakeupSelfActivity.start with the camera's extra (from the camera, the
 * filter id and the face-lift values of the live panel). "Save" writes the picture to the gallery
 * folder and leaves; without the storage permission nothing is written.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyMakeupSelfActivityTest {

    @After
    public void tearDown() {
        FaceDetector.setFaces(null);
        CaptureState.reset();
    }

    private static BeautyMakeupSelfActivity openAfterCapture() throws Exception {
        FaceDetector.setFaces(Collections.singletonList(face(0.2f, 0.2f, 0.7f, 0.7f)));
        // The camera's hand-over: the shot as a bitmap and as JPEG data, its file, the front camera.
        Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg.toByteArray());
        }
        CaptureState state = CaptureState.getInstance();
        state.setPreviewBitmap(shot);
        state.setPhotoPath(file.getAbsolutePath());
        state.setRotation(0);
        state.setJpegData(jpeg.toByteArray());
        state.setReady(true);
        MaterialCopyManager.setCopyKey(0);
        MaterialCopyManager.checkAndCopyMaterials();

        BeautyMakeupExtra extra = new BeautyMakeupExtra();
        extra.mFromAlbum = false;
        extra.mIsModel = false;
        extra.mFrom = 1;
        extra.mSelfConfigExtra.mIsFullScreen = false;
        extra.mSelfConfigExtra.mFaceLiftParams = new int[CameraRealTimeMakeupManager.FaceLiftPart.values().length];
        extra.mSelfConfigExtra.mFilterId = "original";

        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        BeautyMakeupSelfActivity.start(camera, extra, -1);
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(BeautyMakeupSelfActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BeautyMakeupSelfActivity> controller =
                Robolectric.buildActivity(BeautyMakeupSelfActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        settle();
        return controller.get();
    }

    /** The pictures in the save folder, besides the phone's own photos. */
    private static File[] savedPictures() {
        File[] files = new File(MakeupPreferences.getPicSavePath())
                .listFiles(f -> !AppDriver.photos().contains(f.getAbsolutePath()));
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesTheShotToTheGalleryAndLeaves() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        BeautyMakeupSelfActivity activity = openAfterCapture();
        assertEquals(0, savedPictures().length);

        activity.findViewById(R.id.beauty_makeup_self_save_iv).performClick();
        settle();

        File[] saved = savedPictures();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheStoragePermissionNothingIsSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BeautyMakeupSelfActivity activity = openAfterCapture();

        activity.findViewById(R.id.beauty_makeup_self_save_iv).performClick();
        settle();

        assertEquals(0, savedPictures().length);
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.beauty_makeup_self_save_iv));
    }

    @Test
    public void aReloadThatFallsBackToTheShownPictureKeepsItUsable() throws Exception {
        BeautyMakeupSelfActivity activity = openAfterCapture();
        Bitmap shown = activity.originalBitmap;
        assertTrue(shown != null && !shown.isRecycled());

        // The reloaded picture can't be had, so the page goes on with the one it shows.
        MtImageControl.getInstance().release();
        activity.applyLoadedBitmap();
        settle();

        assertTrue(activity.originalBitmap == shown && !shown.isRecycled());
    }
}
