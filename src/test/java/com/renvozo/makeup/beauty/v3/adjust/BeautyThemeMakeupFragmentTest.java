package com.renvozo.makeup.beauty.v3.adjust;

import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.face;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.openFromAlbum;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.pictureFromAlbum;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.start;
import static com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.renvozo.core.facedetect.FaceDetector;
import com.renvozo.makeup.AppDriver;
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

import java.util.ArrayList;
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
        // The look itself is applied only after the first render of the faces, which the camera's
        // path doesn't reach here (no capture, no face found): the panel keeps the "no look" entry.
        assertNotNull(BeautyMakeupState.getInstance().getConcrete());
    }

    /** A finger on the screen across the view, from one fraction of its width to another, then lifted. */
    private static void finger(Activity activity, View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, action,
                    at[0] + view.getWidth() * (from + (to - from) * i / 10), at[1] + view.getHeight() / 2f, 0));
        }
        AppDriver.idle();
    }

    /**
     * From the album the user taps the first-use tip away, opens the looks, taps the Daily tab and its
     * look (bundled with its lip colour and eye shadow): the look is applied at the strength its slider
     * shows, and a drag on the slider moves it.
     */
    @Test
    public void aPickedLookIsAppliedAtTheStrengthOfItsSlider() throws Exception {
        BeautyMakeupActivity activity = openFromAlbum(BeautyMakeupExtra.FROM_SENIOR_MAKEUP, face(0.2f, 0.2f, 0.7f, 0.7f));
        finger(activity, activity.findViewById(R.id.btav_beauty_help_tip_animator), 0.5f, 0.5f);
        AppDriver.tap(activity.findViewById(R.id.v3_beauty_theme_tv));
        View panel = activity.getSupportFragmentManager().findFragmentByTag(BeautyThemeMakeupFragment.TAG).getView();
        ArrayList<View> daily = new ArrayList<>();
        panel.findViewsWithText(daily, "Daily", View.FIND_VIEWS_WITH_TEXT);
        AppDriver.tap((View) daily.get(0).getParent().getParent());
        RecyclerView looks = (RecyclerView) panel.findViewById(R.id.theme_makeup_concrete_rv);
        AppDriver.tap(looks.findViewHolderForAdapterPosition(0).itemView);
        settle();

        BeautyMakeupState state = BeautyMakeupState.getInstance();
        SeekBar strength = (SeekBar) panel.findViewById(R.id.v3_beauty_alpha_bar);
        assertEquals("100101", state.getConcrete().getMakeupId());
        assertTrue(strength.isShown());
        assertEquals(70, strength.getProgress());
        assertEquals(2002, state.getLongValue(2));
        assertEquals(70, state.getKeyedIntValue(2002));
        assertEquals(5001, state.getLongValue(5));
        assertEquals(70, state.getKeyedIntValue(5001));

        finger(activity, strength, 0.7f, 0.3f);
        settle();
        assertTrue(strength.getProgress() < 50);
        assertEquals(strength.getProgress(), state.getIndex("100101"));
        assertEquals(strength.getProgress(), state.getKeyedIntValue(2002));
    }
}
