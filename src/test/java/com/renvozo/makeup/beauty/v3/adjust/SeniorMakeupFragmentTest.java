package com.renvozo.makeup.beauty.v3.adjust;

import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.face;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.openFromAlbum;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.core.facedetect.FaceDetector;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.beauty.v3.loader.PlistMaterialLoader;
import com.renvozo.makeup.beauty.v3.material.MakeupFiles;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.beauty.v3.widget.PartMakeupRecyclerView;
import com.renvozo.makeup.camera.common.CaptureState;

import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The part makeup panel of the editor opened for part makeup (the senior entry): it starts on the
 * lips with the lip materials of the part plist; a tap on a material applies it to the face. The
 * adjust button opens the fine-tune panel on the one face.
 */
@RunWith(RobolectricTestRunner.class)
public class SeniorMakeupFragmentTest {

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

    @SuppressWarnings("unchecked")
    private static int positionOf(PartMakeupRecyclerView list, long materialId) throws Exception {
        Field field = BindingRecyclerAdapter.class.getDeclaredField("items");
        field.setAccessible(true);
        List<ThemeMakeupMaterial> items = (List<ThemeMakeupMaterial>) field.get(list.getAdapter());
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).getMaterialId() == materialId) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the editor on one face and taps the lip material 2002 in the panel. */
    private static Fragment applyLip(BeautyMakeupActivity activity) throws Exception {
        Fragment senior = activity.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment");
        assertTrue(senior.isVisible());
        PartMakeupRecyclerView materials = (PartMakeupRecyclerView) senior.getView().findViewById(R.id.v3_beauty_senior_part_makeup_v);
        assertEquals(2, materials.getCurrentPartId());
        int position = positionOf(materials, 2002);
        assertTrue(position >= 0);
        materials.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        materials.layout(0, 0, 2000, 200);
        RecyclerView.ViewHolder holder = materials.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.performClick();
        settle();
        return senior;
    }

    @Test
    public void aTappedLipMaterialIsAppliedToTheFace() throws Exception {
        BeautyMakeupActivity activity = openFromAlbum(BeautyMakeupExtra.FROM_SENIOR_MAKEUP, face(0.2f, 0.2f, 0.7f, 0.7f));
        Fragment senior = applyLip(activity);

        // Its icon is the bundled picture (senior_materials/2002.png, 32 px wide), not the placeholder.
        PartMakeupRecyclerView materials = (PartMakeupRecyclerView) senior.getView().findViewById(R.id.v3_beauty_senior_part_makeup_v);
        android.widget.ImageView icon = materials.findViewHolderForAdapterPosition(positionOf(materials, 2002))
                .itemView.findViewById(R.id.beauty_part_makeup_iv);
        assertEquals(32, ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // The pick is applied for the lips (kept as the extra value until the editor saves it).
        assertEquals(2002L, BeautyMakeupState.getInstance().getExtraLongValue(2));
    }

    @Test
    public void theAdjustButtonOpensFineTuneOnTheFace() throws Exception {
        BeautyMakeupActivity activity = openFromAlbum(BeautyMakeupExtra.FROM_SENIOR_MAKEUP, face(0.2f, 0.2f, 0.7f, 0.7f));
        Fragment senior = applyLip(activity);

        View adjust = senior.getView().findViewById(R.id.v3_beauty_adjust_btn);
        assertEquals(View.VISIBLE, adjust.getVisibility());
        adjust.performClick();
        settle();

        Fragment fineTune = activity.getSupportFragmentManager().findFragmentById(R.id.v3_beauty_fragment_adjust);
        assertTrue(fineTune instanceof BeautyAdjustFragment);
        assertTrue(fineTune.isVisible());

        // The eraser works on snapshots of the picture without and with the makeup.
        fineTune.getView().findViewById(R.id.v3_beauty_adjust_rubber).performClick();
        settle();
        assertTrue(new File(MakeupFiles.bitmapDir + MakeupFiles.getFoundationFileName()).length() > 0);
        assertTrue(new File(MakeupFiles.bitmapDir + MakeupFiles.getResultFileName()).length() > 0);
    }

    @Test
    public void theLipModeButtonShowsTheLipModes() throws Exception {
        BeautyMakeupActivity activity = openFromAlbum(BeautyMakeupExtra.FROM_SENIOR_MAKEUP, face(0.2f, 0.2f, 0.7f, 0.7f));
        Fragment senior = activity.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment");
        senior.getView().findViewById(R.id.v3_beauty_type_mouth_btn).performClick();
        assertTrue(senior.getView().findViewById(R.id.v3_beauty_part_mouth_rl).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEraserPictureStaysDrawableWhileItIsRenderedAgain() throws Exception {
        BeautyMakeupActivity activity = openFromAlbum(BeautyMakeupExtra.FROM_SENIOR_MAKEUP, face(0.2f, 0.2f, 0.7f, 0.7f));
        applyLip(activity).getView().findViewById(R.id.v3_beauty_adjust_btn).performClick();
        settle();
        View fineTune = activity.getSupportFragmentManager().findFragmentById(R.id.v3_beauty_fragment_adjust).getView();
        fineTune.findViewById(R.id.v3_beauty_adjust_rubber).performClick();
        settle();
        // A part switched off in the point mode makes the eraser render its pictures again; the user
        // holds "compare" meanwhile, and each frame draws the picture.
        fineTune.findViewById(R.id.v3_beauty_adjust_adjust).performClick();
        fineTune.findViewById(R.id.v3_beauty_adjust_part_mouth).performClick();
        settle();
        fineTune.findViewById(R.id.v3_beauty_adjust_rubber).performClick();
        fineTune.findViewById(R.id.v3_beauty_adjust_operate_compare)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        View picture = fineTune.findViewById(R.id.v3_beauty_adjust_v);
        Canvas frame = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            picture.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
