package com.renvozo.business.ads.core.cpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.custom.Custom;
import com.renvozo.business.ads.core.cpm.custom.CustomRequest;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.interstitial.RoundCornerFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The custom interstitial, the CPM DSP of the custom_ names. It is ready at once (the app
 * fills it) and lays out the round-corner interstitial container in the ad layout, handing the
 * container to the layout's custom callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomInterstitialTest {

    @Test
    public void theInterstitialContainerIsHandedToTheApp() {
        AdSdkTestSupport.startAdSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MtbBaseLayout layout = new MtbBaseLayout(activity);
        activity.setContentView(layout);
        final ViewGroup[] ready = new ViewGroup[1];
        final String[] dsp = new String[1];
        layout.setCustomCallback((container, message) -> {
            ready[0] = container;
            dsp[0] = message;
        });
        CustomRequest request = new CustomRequest.Builder().withPositionId(AdSdkTestSupport.HOME_TOP_POSITION)
                .withPageId("home_page").withUiType(1).build();

        IExecutable custom = CpmHelper.createExecutable(AdSdkTestSupport.HOME_TOP_POSITION, "custom_interstitial", request);
        assertTrue(custom instanceof Custom);
        assertTrue(custom.isCacheAvailable());
        custom.execute();
        assertEquals(1, request.getDataType());
        ((IRenderable) custom).layout(new DspRender.Builder().setLayout(layout).setViewRequest(request).build());

        assertTrue(ready[0] instanceof RoundCornerFrameLayout);
        assertSame(ready[0], layout.findViewById(AdContext.Id.mtb_interstitial_root_view));
        assertEquals("custom_interstitial", dsp[0]);
        assertNotNull(layout.findViewById(AdContext.Id.mtb_interstitial_img_close_button));

        // Laid out, the container the app fills spans the ad layout inside its 2dp frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int frame = Math.round(2 * activity.getResources().getDisplayMetrics().density);
        assertTrue(layout.getWidth() > 0 && layout.getHeight() > 0);
        assertEquals(layout.getWidth() - 2 * frame, ready[0].getWidth());
        assertEquals(layout.getHeight() - 2 * frame, ready[0].getHeight());
    }
}
