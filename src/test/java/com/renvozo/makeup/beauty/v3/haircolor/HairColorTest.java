package com.renvozo.makeup.beauty.v3.haircolor;

import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.face;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.openFromAlbum;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.settle;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.core.facedetect.FaceDetector;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.beauty.v3.haircolor.activity.MakeupHairColorActivity;
import com.renvozo.makeup.beauty.v3.haircolor.util.HairColorPaths;
import com.renvozo.makeup.beauty.v3.loader.PlistMaterialLoader;
import com.renvozo.makeup.beauty.v3.widget.PartMakeupRecyclerView;
import com.renvozo.makeup.beauty.v3.widget.PartSwitchRecyclerView;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Hair colour in the part makeup panel: picking a hair colour has the hair found on the picture
 * (HairMaskDetector, the segmentation stand-in) and its mask saved; with the mask the colour is
 * applied, and the adjust button then opens the hair colour page.
 */
@RunWith(RobolectricTestRunner.class)
public class HairColorTest {

    @Before
    public void setUp() {
        PlistMaterialLoader.loadSmallPartMaterials();
    }

    @After
    public void tearDown() {
        FaceDetector.setFaces(null);
        CaptureState.reset();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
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

    @Test
    public void aHairColourFindsTheHairThenOpensTheHairColourPage() throws Exception {
        BeautyMakeupActivity activity = openFromAlbum(BeautyMakeupExtra.FROM_SENIOR_MAKEUP, face(0.2f, 0.2f, 0.7f, 0.7f));

        // The hair tab of the part switcher.
        PartSwitchRecyclerView parts = (PartSwitchRecyclerView) activity.findViewById(R.id.v3_beauty_senior_part_switch_v);
        int hairTab = parts.findPositionById(12);
        assertTrue(hairTab >= 0);
        layout(parts);
        parts.findViewHolderForAdapterPosition(hairTab).itemView.performClick();
        settle();

        Fragment senior = activity.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment");
        PartMakeupRecyclerView materials = (PartMakeupRecyclerView) senior.getView().findViewById(R.id.v3_beauty_senior_part_makeup_v);
        assertEquals(12, materials.getCurrentPartId());
        int colour = positionOf(materials, 12001);
        assertTrue(colour >= 0);
        layout(materials);
        materials.findViewHolderForAdapterPosition(colour).itemView.performClick();
        settle();

        File mask = new File(HairColorPaths.HAIR_COLOR_MASK_DIR + "/" + HairColorPaths.getMaskFileName());
        assertTrue(mask.length() > 0);

        View adjust = senior.getView().findViewById(R.id.v3_beauty_adjust_btn);
        assertEquals(View.VISIBLE, adjust.getVisibility());
        adjust.performClick();
        settle();
        assertNotNull(started(activity, MakeupHairColorActivity.class));
    }
}
