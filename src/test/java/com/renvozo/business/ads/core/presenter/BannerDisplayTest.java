package com.renvozo.business.ads.core.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.background.BackgroundDisplay;
import com.renvozo.business.ads.core.background.BackgroundDisplayView;
import com.renvozo.business.ads.core.callback.DefaultUiCallback;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.background.BackgroundCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerAdData;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerDisplayView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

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
 * A network DSP's banner shown through the core's banner presenter, the way the network
 * generators use it: the presenter binds the ad's views, and on the bind result the generator
 * tells the view's display strategy, which puts the ad into the ad container (success) or asks
 * the screen for its default UI (failure).
 */
@RunWith(RobolectricTestRunner.class)
public class BannerDisplayTest {
    private static final String IMAGE = "http://cdn.example/ads/brand_banner_2002.png";
    private final List<Boolean> defaultUi = new ArrayList<>();
    private MtbBaseLayout layout;

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    private void showBanner(final String imageUrl) {
        AdSdkTestSupport.startAdSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new MtbBaseLayout(activity);
        layout.setActivityCallback(new DefaultUiCallback() {
            @Override
            public void showDefaultUi(String dsp, boolean showDefault, int preferHeight, int miniHeight) {
                defaultUi.add(showDefault);
            }
        });
        activity.setContentView(layout, new FrameLayout.LayoutParams(720, 1280));
        DspRender render = new DspRender.Builder().setLayout(layout).setDsp("tencent").build();
        BannerAdData data = new BannerAdData(render) {
            @Override
            public String getMainImageUrl() {
                return imageUrl;
            }

            @Override
            public String getDspName() {
                return "tencent";
            }

            @Override
            public String getTitle() {
                return "Banner";
            }
        };
        PresenterRegistry.bannerPresenter.apply(new PresenterArgs<>(data, new BannerCallback() {
            @Override
            public void onBindViewFailure(BannerDisplayView view) {
                view.getDisplayStrategy().displayFailure();
            }

            @Override
            public void onBindViewSuccess(BannerDisplayView view) {
                view.getDisplayStrategy().displaySuccess();
            }
        }));
    }

    @Test
    public void aBannerWithItsImageCachedGoesIntoTheContainer() {
        AdSdkTestSupport.startAdSdk();
        AdSdkTestSupport.cacheMaterial(IMAGE);

        showBanner(IMAGE);

        assertTrue(AdSdkTestSupport.idleUntil(() -> !defaultUi.isEmpty(), 10000));
        assertFalse(defaultUi.get(0));
        assertEquals(1, layout.getChildCount());
        assertSame(layout, layout.getChildAt(0).getParent());
    }

    @Test
    public void aBannerWhoseImageIsNotCachedShowsTheDefaultUi() {
        showBanner("http://cdn.example/ads/not_cached.png");

        assertTrue(AdSdkTestSupport.idleUntil(() -> !defaultUi.isEmpty(), 5000));
        assertTrue(defaultUi.get(0));
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void aBackgroundAdShowsACutOfItsPortraitImage() {
        AdSdkTestSupport.startAdSdk();
        final String image = "http://cdn.example/ads/brand_splash_2001.png";
        AdSdkTestSupport.cacheMaterial(image);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new MtbBaseLayout(activity);
        activity.setContentView(layout, new FrameLayout.LayoutParams(720, 1280));
        DspRender render = new DspRender.Builder().setLayout(layout).setDsp("dfp").build();
        final List<Bitmap> shown = new ArrayList<>();

        // The splash picture is 720x1280, too narrow for a 4:3 cut of its full height.
        PresenterRegistry.backgroundPresenter.apply(new PresenterArgs<>(new BackgroundDisplay(render) {
            @Override
            public String getMainImageUrl() {
                return image;
            }

            @Override
            public String getDspName() {
                return "dfp";
            }

            @Override
            public String getTitle() {
                return "Background";
            }

            @Override
            public String getDescription() {
                return "";
            }
        }, new BackgroundCallback() {
            @Override
            public void onBindViewSuccess(BackgroundDisplayView view) {
                shown.add(((BitmapDrawable) view.getImageView().getDrawable()).getBitmap());
            }
        }));

        // What is shown is cut from the picture: its full width at 4:3, turned a quarter.
        assertTrue(AdSdkTestSupport.idleUntil(() -> !shown.isEmpty(), 10000));
        assertEquals(540, shown.get(0).getWidth());
        assertEquals(720, shown.get(0).getHeight());
    }
}
