package com.renvozo.business.ads.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.agent.FirstShowChecker;
import com.renvozo.business.ads.core.callback.DefaultUiCallback;
import com.renvozo.business.ads.core.utils.TimeUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/**
 * The ad container of the home screen (ad_config_id home_top_banner, position 2).
 * refresh finds the position in the DSP config, loads it and displays the ad, or asks the screen
 * for its default UI; a CPM schedule bids through the DSPs and renders the winner.
 */
@RunWith(RobolectricTestRunner.class)
public class MtbBaseLayoutTest {
    private final List<Boolean> defaultUi = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @After
    public void restoreDataSet() {
        AdSdkTestSupport.useShippedDataSet();
    }

    private MtbBaseLayout homeBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MtbBaseLayout layout = new MtbBaseLayout(activity);
        layout.setAdConfigId("home_top_banner");
        layout.setActivityCallback(new DefaultUiCallback() {
            @Override
            public void showDefaultUi(String dsp, boolean showDefault, int showHasAd, int showNoAd) {
                defaultUi.add(showDefault);
            }
        });
        activity.setContentView(layout, new FrameLayout.LayoutParams(720, 1280));
        return layout;
    }

    /** The SDK starts on the data set; the home banner, refreshed, shows the screen's default and no ad. */
    private void refreshShowsTheDefault() {
        AdSdkTestSupport.startAdSdk();
        MtbBaseLayout layout = homeBanner();

        layout.refresh();

        assertTrue(AdSdkTestSupport.idleUntil(() -> !defaultUi.isEmpty(), 10000));
        assertTrue(defaultUi.get(0));
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void withNoAdTheScreenShowsItsDefault() {
        AdSdkTestSupport.useEmptyDataSet();
        refreshShowsTheDefault();
    }

    @Test
    public void theScheduledBannerIsDisplayedAndDestroyRemovesIt() {
        AdSdkTestSupport.startAdSdk();
        MtbBaseLayout layout = homeBanner();

        layout.refresh();

        // The shipped data set schedules its banner ad (720x240) on the home top banner.
        assertTrue(AdSdkTestSupport.idleUntil(() -> shownImage(layout) != null, 15000));
        assertEquals(720, shownImage(layout).getDrawable().getIntrinsicWidth());
        assertEquals(240, shownImage(layout).getDrawable().getIntrinsicHeight());
        assertFalse(defaultUi.contains(true));

        layout.destroy();
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void anOwnDspScheduleWithNoAdDataShowsTheDefault() {
        AdSdkTestSupport.useDataSetWithSchedules("[{\"positions\": [2], \"ad_sale_type\": 4, \"ad_imp_type\": 1,"
                + " \"ad_id\": \"1002\", \"ideas\": []}]", "[]");
        refreshShowsTheDefault();
    }

    @Test
    public void aLayoutTakenOffTheScreenFinishesItsCountdown() {
        MtbBaseLayout layout = homeBanner();
        CountDownView<Object> countDown = new CountDownView<Object>(layout.getContext(), layout, null, null, null) {
            @Override
            protected void onSkip() {
            }

            @Override
            protected int getDuration() {
                return 5;
            }
        };
        layout.setWindowAttachPresenter(countDown);

        ((ViewGroup) layout.getParent()).removeView(layout);

        assertTrue(countDown.finished);
    }

    /** The image of the ad, shown in the layout; null when there is none. */
    private static ImageView shownImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.isShown()) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = shownImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCpmScheduleRendersTheWinnerOfTheBidding() {
        AdSdkTestSupport.useDataSetWithSchedules("[{\"positions\": [2], \"ad_sale_type\": 3,"
                + " \"third_cpm_info\": {\"priority\": [\"mt_s2s_brand\"], \"timeout\": 5}}]", "[\"mt_s2s_brand\"]");
        AdSdkTestSupport.startAdSdk();
        MtbBaseLayout layout = homeBanner();
        String today = TimeUtils.getCurrentDate();
        assertTrue(FirstShowChecker.isFirstShow(AdSdkTestSupport.HOME_TOP_POSITION, today));

        layout.refresh();

        // The winner's render success marks the position's first show of the day, and its ad (the
        // in-page ad that the s2s network answers, 720x240) shows in the layout.
        assertTrue(AdSdkTestSupport.idleUntil(() -> !FirstShowChecker.isFirstShow(AdSdkTestSupport.HOME_TOP_POSITION, today), 15000));
        assertTrue(AdSdkTestSupport.idleUntil(() -> shownImage(layout) != null, 15000));
        assertEquals(720, shownImage(layout).getDrawable().getIntrinsicWidth());
        assertEquals(240, shownImage(layout).getDrawable().getIntrinsicHeight());
    }
}
