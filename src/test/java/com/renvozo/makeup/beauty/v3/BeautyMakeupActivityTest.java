package com.renvozo.makeup.beauty.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.core.facedetect.FaceDetector;
import com.renvozo.core.types.FaceData;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.common.activity.MakeupAdjustActivity;
import com.renvozo.makeup.beauty.v3.loader.PlistMaterialLoader;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.beauty.v3.widget.BeautyMakeupView;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.share.activity.SaveAndShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The photo makeup editor opened from the album the way AlbumActivity opens it: the picture and its
 * path in CaptureState, then BeautyMakeupActivity.start with the album extra. Once it has focus it
 * checks the materials, loads the picture and detects the faces (the detector stand-in reports the
 * faces set on it): none gives a notice, one is rendered at once, several in the part makeup entry
 * open the face picker. "Sure" saves and goes to the share page; back with changes asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyMakeupActivityTest {

    @Before
    public void setUp() {
        // The start-up load of the bundled part materials.
        PlistMaterialLoader.loadSmallPartMaterials();
    }

    @After
    public void tearDown() {
        FaceDetector.setFaces(null);
        CaptureState.reset();
    }

    public static FaceData.Face face(float left, float top, float right, float bottom) {
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < 118; i++) {
            points.add(new PointF(left + (right - left) * (i % 10) / 10f, top + (bottom - top) * (i / 10) / 12f));
        }
        return new FaceData.Face(new RectF(left, top, right, bottom), points);
    }

    /** The album's hand-over: the picture (also written to a file) in CaptureState. */
    public static void pictureFromAlbum() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CaptureState state = CaptureState.getInstance();
        state.setPreviewBitmap(picture);
        state.setPhotoPath(file.getAbsolutePath());
        state.setReady(false);
    }

    /** Starts the editor through BeautyMakeupActivity.start from a host activity, as the album does. */
    public static ActivityController<BeautyMakeupActivity> start(BeautyMakeupExtra extra) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BeautyMakeupActivity.start(host, extra, -1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BeautyMakeupActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BeautyMakeupActivity> controller = Robolectric.buildActivity(BeautyMakeupActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    public static BeautyMakeupActivity openFromAlbum(int from, FaceData.Face... faces) throws Exception {
        BeautyMakeupExtra extra = new BeautyMakeupExtra();
        extra.mFrom = from;
        return openFromAlbum(extra, faces).get();
    }

    public static ActivityController<BeautyMakeupActivity> openFromAlbum(BeautyMakeupExtra extra, FaceData.Face... faces) throws Exception {
        FaceDetector.setFaces(Arrays.asList(faces));
        pictureFromAlbum();
        // The bundled materials are in place, as after the start-up copy.
        MaterialCopyManager.setCopyKey(0);
        MaterialCopyManager.checkAndCopyMaterials();
        extra.mFromAlbum = true;
        ActivityController<BeautyMakeupActivity> controller = start(extra);
        settle();
        return controller;
    }

    /** Runs the posted work, the editor's background tasks and the renderer thread's callbacks. */
    public static void settle() throws InterruptedException {
        // The main looper's clock moves on with the waiting, so delayed work comes due too.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The first activity of the given class among those the activity started (others may come first). */
    public static Intent started(Activity activity, Class<?> cls) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void noFaceShowsTheNoticeAndNoPicker() throws Exception {
        FaceDetector.setFaces(null);
        pictureFromAlbum();
        MaterialCopyManager.setCopyKey(0);
        MaterialCopyManager.checkAndCopyMaterials();
        BeautyMakeupExtra extra = new BeautyMakeupExtra();
        extra.mFromAlbum = true;
        extra.mFrom = BeautyMakeupExtra.FROM_SENIOR_MAKEUP;
        BeautyMakeupActivity activity = start(extra).get();
        // The notice shows for a while, then goes.
        String notice = activity.getString(R.string.no_face_tip_to_adjust);
        boolean shown = false;
        for (int i = 0; i < 150 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shown = showsText(activity.getWindow().getDecorView(), notice);
            Thread.sleep(20);
        }
        assertTrue(shown);
        assertEquals(0, FaceLandmarkCache.getInstance().getFaceCount());
        assertEquals(View.GONE, activity.findViewById(R.id.v3_beauty_senior_mask_rl).getVisibility());
    }

    @Test
    public void oneFaceIsRenderedAndSureOpensTheSharePage() throws Exception {
        BeautyMakeupActivity activity = openFromAlbum(BeautyMakeupExtra.FROM_SENIOR_MAKEUP, face(0.2f, 0.2f, 0.7f, 0.7f));
        // It opens with no lost-materials reload and no fine-tune page over it.
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.v3_beauty_material_lost)));
        assertEquals(null, started(activity, com.renvozo.makeup.beauty.common.activity.MakeupAdjustActivity.class));

        assertEquals(1, FaceLandmarkCache.getInstance().getFaceCount());
        assertEquals(View.GONE, activity.findViewById(R.id.v3_beauty_senior_mask_rl).getVisibility());
        RectF rect = FaceLandmarkCache.getInstance().getFaceRect(0);
        assertTrue(rect.left > 0.19f && rect.right < 0.71f);
        // The rendered picture is on the display.
        BeautyMakeupView display = (BeautyMakeupView) activity.findViewById(R.id.v3_beauty_display_v);
        assertEquals(300, display.getBitmapWidth());

        activity.findViewById(R.id.v3_beauty_sure_iv).performClick();
        settle();
        Intent next = started(activity, SaveAndShareActivity.class);
        assertNotNull(next);
        assertTrue(next.getBooleanExtra("SAVE_IMAGE", false));
        assertTrue(next.getBooleanExtra("FROM_SENIOR", false));
    }

    @Test
    public void twoFacesOpenThePickerAndTheTappedFaceIsRendered() throws Exception {
        BeautyMakeupActivity activity = openFromAlbum(BeautyMakeupExtra.FROM_SENIOR_MAKEUP,
                face(0.1f, 0.1f, 0.4f, 0.4f), face(0.6f, 0.5f, 0.9f, 0.8f));

        assertEquals(2, FaceLandmarkCache.getInstance().getFaceCount());
        View picker = activity.findViewById(R.id.v3_beauty_senior_mask_rl);
        assertEquals(View.VISIBLE, picker.getVisibility());

        BeautyMakeupView display = (BeautyMakeupView) activity.findViewById(R.id.v3_beauty_display_v);
        RectF second = display.mapRect(FaceLandmarkCache.getInstance().getFaceRect(1));
        tap(activity.findViewById(R.id.v3_beauty_makeup_face_mask_view), second.centerX(), second.centerY());
        settle();

        assertEquals(View.GONE, picker.getVisibility());
        assertTrue(Arrays.equals(new int[]{1}, FaceLandmarkCache.getInstance().getFaceIndexes()));
    }

    @Test
    public void backWithChangesAsksBeforeLeaving() throws Exception {
        BeautyMakeupActivity activity = openFromAlbum(BeautyMakeupExtra.FROM_SENIOR_MAKEUP, face(0.2f, 0.2f, 0.7f, 0.7f));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // "Sure" leaves the editor without saving.
        dialog.findViewById(R.id.btn_positive).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutFacesLeavesAtOnce() throws Exception {
        BeautyMakeupActivity activity = openFromAlbum(BeautyMakeupExtra.FROM_SENIOR_MAKEUP);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnreadablePictureShowsTheFailureAndCloses() throws Exception {
        FaceDetector.setFaces(Collections.singletonList(face(0.2f, 0.2f, 0.7f, 0.7f)));
        MaterialCopyManager.setCopyKey(0);
        MaterialCopyManager.checkAndCopyMaterials();
        // The album handed over no picture.
        CaptureState.getInstance().setPhotoPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath());
        BeautyMakeupExtra extra = new BeautyMakeupExtra();
        extra.mFromAlbum = true;
        extra.mFrom = BeautyMakeupExtra.FROM_SENIOR_MAKEUP;
        BeautyMakeupActivity activity = start(extra).get();
        settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHandPositionedFaceIsRenderedWhenNoLookIsLeft() throws Exception {
        // The part makeup entry with a lip picked (a push's "use this material"): on a photo with a
        // face the lip is applied, which leaves no look selected.
        BeautyMakeupExtra extra = new BeautyMakeupExtra();
        extra.mFrom = BeautyMakeupExtra.FROM_SENIOR_MAKEUP;
        extra.mPartMakeupExtra.mMakeupId = 2002;
        openFromAlbum(extra, face(0.2f, 0.2f, 0.7f, 0.7f)).pause().stop().destroy();
        // The same on a photo with no face asks for the face by hand.
        BeautyMakeupActivity activity = openFromAlbum(extra).get();
        Intent positioning = started(activity, MakeupAdjustActivity.class);
        assertNotNull(positioning);
        Activity page = Robolectric.buildActivity(MakeupAdjustActivity.class, positioning).setup().get();
        ArrayList<View> sure = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(sure, page.getString(R.string.sure), View.FIND_VIEWS_WITH_TEXT);
        int dialogs = ShadowDialog.getShownDialogs().size();
        sure.get(0).performClick();
        settle();
        // "Sure" goes on to render the face, under the waiting dialog.
        assertTrue(ShadowDialog.getShownDialogs().size() > dialogs);
    }
}
