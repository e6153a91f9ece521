/*
 * Builds a fixed-size interstitial from an inflated layout. canRender never rejects the ad; it
 * only sizes the container from the preferred size, capped by the container's maximum height with
 * the aspect ratio kept. createViews inflates the layout into customContainer, wires its close
 * button to the container's close callback and puts paddingLayout inside the inner root view.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.callback.DefaultUiCallback;
import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;

/**
 * 插屏广告布局
 */

public final class InterstitialGenerator extends BaseAdGenerator {
    private static final boolean DEBUG = LogUtils.enabled;

    public InterstitialGenerator(KitRequest helper, DspRender dspRender) {
        super(helper, dspRender);
    }

    @Override
    protected void showDefaultUi(DefaultUiCallback defaultUiCallback, String dspName) {
        // Reports the default UI only when both kitRequest and render_info are present, passing
        // the parsed height before the width.
        if (kitRequest != null) {
            if (adInfo.render_info != null) {
                SizeParser parser = SizeParser.fromSpec(adInfo.render_info.preferred_ad_size);
                defaultUiCallback.showDefaultUi(dspName, false, parser.getHeight(), parser.getWidth());
            }
        }
    }


    @Override
    protected boolean canRender() {
        String sizeString = "";
        if (adInfo.render_info != null) {
            sizeString = adInfo.render_info.preferred_ad_size;
        }
        SizeParser parser = SizeParser.fromSpec(sizeString);

        // A non-positive parsed width, including the -1 from a missing or bad size, leaves the
        // container's params untouched.
        if (parser.getWidth() > 0) {
            int width = parser.getWidth();
            int height = parser.getHeight();
            float rate = ((float) height) / width;
            // Example: a parsed 600x500 gives rate 500 / 600 ≈ 0.833. With a maximum height of
            // 400, realHeight is min(500, 400) = 400 and width becomes (int) (400 / 0.833) = 480,
            // which keeps the ratio. A maximum height of 1 or less, or a non-positive height, uses
            // the parsed size as is.
            if (container.getMaxHeight() > 1 && rate > 0) {
                float realHeight = Math.min(height, container.getMaxHeight());
                container.getLayoutParams().width = (int) (realHeight / rate);
                container.getLayoutParams().height = (int) realHeight;
            } else {
                container.getLayoutParams().width = width;
                container.getLayoutParams().height = height;
            }
        }
        return true;
    }

    @Override
    protected void createViews() {
        // Inflated against the container so it gets suitable layout params, but not attached; its
        // width and height are then forced to match the parent.
        customContainer = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(AdContext.Layout.mtb_main_interstital_root_view, container, false);
        customContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        customContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup rootView = (ViewGroup) customContainer.findViewById(AdContext.Id.mtb_interstitial_root_view);
        rootView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        ((ImageView) customContainer.findViewById(AdContext.Id.mtb_interstitial_img_close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DEBUG) {
                    LogUtils.logInfo("AdInterstitialGenerator", "[ABTest] The close image has been clicked!");
                }
                // Read at click time, so the current close callback, if there is one, gets the
                // click.
                final ViewCallback closeCallback = container.getMtbCloseCallback();
                if (closeCallback != null) {
                    if (DEBUG) {
                        LogUtils.logInfo("AdInterstitialGenerator", "[ABTest] The close callback calls!");
                    }
                    closeCallback.onViewReady(v);
                }
            }
        });
        rootView.addView(paddingLayout);
    }
}
