package com.renvozo.makeup.beauty.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.renvozo.core.facedetect.FaceDetector;
import com.renvozo.core.types.FaceData;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.camera.common.CaptureState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo makeup editor opened from the album the way AlbumActivity opens it: the picture in
 * CaptureState, BeautyMakeupActivity.start with the album extra. Once it has focus it checks the
 * materials and detects the faces; with several faces in the part makeup entry the face picker
 * shows, with one face it renders that face at once.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyMakeupActivityTest {

    @After
    public void tearDown() {
        FaceDetector.setFaces(null);
        CaptureState.reset();
    }

    private static FaceData.Face face(float left, float top, float right, float bottom) {
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < 118; i++) {
            points.add(new PointF(left + (right - left) * (i % 10) / 10f, top + (bottom - top) * (i / 10) / 12f));
        }
        return new FaceData.Face(new RectF(left, top, right, bottom), points);
    }

    private ActivityController<BeautyMakeupActivity> open(int from) throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CaptureState state = CaptureState.getInstance();
        state.setPreviewBitmap(picture);
        state.setPhotoPath(file.getAbsolutePath());
        // The bundled materials are in place, as after the start-up copy.
        MaterialCopyManager.setCopyKey(0);
        MaterialCopyManager.checkAndCopyMaterials();

        BeautyMakeupExtra extra = new BeautyMakeupExtra();
        extra.mFromAlbum = true;
        extra.mFrom = from;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyMakeupActivity.class);
        intent.putExtra(BeautyMakeupExtra.class.getSimpleName(), extra);
        ActivityController<BeautyMakeupActivity> controller = Robolectric.buildActivity(BeautyMakeupActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void twoFacesOpenTheFacePicker() throws Exception {
        FaceDetector.setFaces(Arrays.asList(face(0.1f, 0.1f, 0.4f, 0.4f), face(0.6f, 0.5f, 0.9f, 0.8f)));
        BeautyMakeupActivity activity = open(BeautyMakeupExtra.FROM_SENIOR_MAKEUP).get();
        settle();

        assertEquals(2, FaceLandmarkCache.getInstance().getFaceCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v3_beauty_senior_mask_rl).getVisibility());
    }

    @Test
    public void oneFaceIsRenderedWithoutThePicker() throws Exception {
        FaceDetector.setFaces(Arrays.asList(face(0.2f, 0.2f, 0.7f, 0.7f)));
        BeautyMakeupActivity activity = open(BeautyMakeupExtra.FROM_SENIOR_MAKEUP).get();
        settle();

        assertEquals(1, FaceLandmarkCache.getInstance().getFaceCount());
        assertEquals(View.GONE, activity.findViewById(R.id.v3_beauty_senior_mask_rl).getVisibility());
        RectF rect = FaceLandmarkCache.getInstance().getFaceRect(0);
        assertTrue(rect.left > 0.19f && rect.right < 0.71f);
    }
}
