package com.renvozo.makeup.beauty.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.renvozo.core.facedetect.FaceDetector;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * "Edit" from another app: the EDIT intent with a picture reaches IBeautyMakeupActivity through the
 * manifest, which opens the editor for a result; "sure" in the editor saves the picture where the
 * calling app asked and the path goes back to the calling app.
 */
@RunWith(RobolectricTestRunner.class)
public class IBeautyMakeupActivityTest {

    @After
    public void tearDown() {
        FaceDetector.setFaces(null);
        CaptureState.reset();
    }

    private static Intent editIntent(File picture, File target) {
        Intent edit = new Intent(Intent.ACTION_EDIT);
        edit.setDataAndType(Uri.fromFile(picture), "image/jpeg");
        edit.putExtra("ThirdPlatformSavePath", target.getPath());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(edit, 0);
        assertEquals(IBeautyMakeupActivity.class.getName(), info.activityInfo.name);
        edit.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
        return edit;
    }

    @Test
    public void theEditedPictureGoesBackToTheCallingApp() throws Exception {
        FaceDetector.setFaces(Collections.singletonList(BeautyMakeupActivityTest.face(0.2f, 0.2f, 0.7f, 0.7f)));
        MaterialCopyManager.setCopyKey(0);
        MaterialCopyManager.checkAndCopyMaterials();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File picture = new File(dir, "outside.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File target = new File(dir, "edited.jpg");

        ActivityController<IBeautyMakeupActivity> entry = Robolectric.buildActivity(IBeautyMakeupActivity.class,
                editIntent(picture, target)).setup();
        ShadowActivity.IntentForResult forResult = shadowOf(entry.get()).getNextStartedActivityForResult();
        assertEquals(BeautyMakeupActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(8, forResult.requestCode);

        ActivityController<BeautyMakeupActivity> editor = Robolectric.buildActivity(BeautyMakeupActivity.class,
                forResult.intent).setup();
        editor.windowFocusChanged(true);
        BeautyMakeupActivityTest.settle();
        editor.get().findViewById(R.id.v3_beauty_sure_iv).performClick();
        BeautyMakeupActivityTest.settle();

        ShadowActivity shadowEditor = shadowOf(editor.get());
        assertTrue(editor.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowEditor.getResultCode());
        assertEquals(target.getPath(), shadowEditor.getResultIntent().getStringExtra("ResultSavePath"));
        assertTrue(target.length() > 0);

        shadowOf(entry.get()).receiveResult(forResult.intent, Activity.RESULT_OK, shadowEditor.getResultIntent());
        assertTrue(entry.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry.get()).getResultCode());
        assertEquals(target.getPath(), shadowOf(entry.get()).getResultIntent().getStringExtra("ResultSavePath"));
    }

    @Test
    public void aPictureThatCantBeReadOpensNoEditorAndGoesBack() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The calling app points at a picture that is not there.
        ActivityController<IBeautyMakeupActivity> entry = Robolectric.buildActivity(IBeautyMakeupActivity.class,
                editIntent(new File(dir, "gone.jpg"), new File(dir, "edited.jpg"))).setup();

        assertNull(shadowOf(entry.get()).getNextStartedActivity());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.picture_read_fail),
                ShadowToast.getTextOfLatestToast());
        assertTrue(entry.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(entry.get()).getResultCode());
    }
}
