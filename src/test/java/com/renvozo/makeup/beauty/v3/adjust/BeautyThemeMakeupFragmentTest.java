package com.renvozo.makeup.beauty.v3.adjust;

import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.face;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.pictureFromAlbum;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.start;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.settle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.renvozo.core.facedetect.FaceDetector;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupDataLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The theme-look panel of the editor opened from the camera's makeup entry: it shows the theme
 * list (the bundled theme data) and the strength slider, with the look handed over by the camera
 * requested from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyThemeMakeupFragmentTest {

    @Before
    public void setUp() {
        // The start-up parse of the bundled theme data.
        ThemeMakeupDataLoader.parseLocalData();
    }

    @After
    public void tearDown() {
        FaceDetector.setFaces(null);
        CaptureState.reset();
    }

    @Test
    public void theCameraEntryOpensOnTheLooks() throws Exception {
        FaceDetector.setFaces(Collections.singletonList(face(0.2f, 0.2f, 0.7f, 0.7f)));
        pictureFromAlbum();
        MaterialCopyManager.setCopyKey(0);
        MaterialCopyManager.checkAndCopyMaterials();
        // The camera's makeup entry (mFrom 1) hands over the look picked there.
        BeautyMakeupExtra extra = new BeautyMakeupExtra();
        extra.mFrom = 1;
        extra.mThemeMakeupExtra.mCategoryId = 1001;
        extra.mThemeMakeupExtra.mMakeupId = "100101";
        BeautyMakeupActivity activity = start(extra).get();
        settle();

        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag(BeautyThemeMakeupFragment.TAG);
        assertTrue(panel.isVisible());
        assertNotNull(panel.getView().findViewById(R.id.v3_beauty_alpha_bar));
        assertNotNull(panel.getChildFragmentManager().findFragmentById(R.id.beauty_makeup_theme_makeup_frag_fl));
        // The look itself is applied only once its theme data is downloaded (not bundled here):
        // until then the panel keeps the "no look" entry selected.
        assertNotNull(BeautyMakeupState.getInstance().getConcrete());
    }
}
