/*
 * Builds a full-screen interstitial in which a translucent, padded frame fills the container and
 * holds an inflated interstitial layout sized from the ad's preferred size. createViews builds the
 * tree into customContainer. applySizeLayout sets the inner box to 72% of screen width and keeps
 * the ad's aspect ratio. show swaps the tree into the container and plays a pop-up animation. The
 * close button forwards clicks to the container's close callback.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.MtbResource;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;

/**
 * 全屏插屏广告布局
 */

public final class FullScreenInterstitialGenerator extends BaseAdGenerator {
    private static final boolean DEBUG = LogUtils.enabled;

    public FullScreenInterstitialGenerator(KitRequest helper, DspRender dspRender) {
        super(helper, dspRender);
    }

    /**
     * 构造{@link FullScreenInterstitialGenerator customContainer}视图
     */
    @Override
    protected void createViews() {
        Context context = container.getContext();
        // The outer frame matches its parent and carries the translucent background and 10dp
        // padding on every side, so the ad box sits centered with a margin.
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(context.getResources().getColor(MtbResource.Color.mtb_gdt_half_transparent_background));
        int padding = UIUtils.dp2px(context, 10f);
        layout.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        layout.setLayoutParams(params);
        customContainer = layout;

        // Inflated with attachToRoot false so its XML layout params suit a FrameLayout parent;
        // applySizeLayout then replaces those params before addView.
        ViewGroup interstitialContainer = (ViewGroup) LayoutInflater.from(container.getContext())
                .inflate(AdContext.Layout.mtb_main_interstital_root_view, customContainer, false);
        applySizeLayout(interstitialContainer, adInfo);
        customContainer.addView(interstitialContainer);

        // Hide the round corner
        ViewGroup roundCornerView = (ViewGroup) customContainer.findViewById(MtbResource.Id.mtb_interstitial_round_corner);
        roundCornerView.setVisibility(View.GONE);


        ViewGroup rootView = (ViewGroup) customContainer.findViewById(AdContext.Id.mtb_interstitial_root_view);
        // Stretches the inner root view to fill the sized interstitial box.
        rootView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        ((ImageView) customContainer.findViewById(AdContext.Id.mtb_interstitial_img_close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DEBUG) {
                    LogUtils.logInfo("AdFullScreenInterstitia", "[ABTest] The close image has been clicked!");
                }
                // The callback is read at click time, so one set on the container after generation
                // still receives the click; with none set, the click does nothing.
                final ViewCallback closeCallback = container.getMtbCloseCallback();
                if (closeCallback != null) {
                    if (DEBUG) {
                        LogUtils.logInfo("AdFullScreenInterstitia", "[ABTest] The close callback calls!");
                    }
                    closeCallback.onViewReady(v);
                }
            }
        });
        rootView.addView(paddingLayout);
    }

    /**
     * 根据配置的宽高比调整layout布局。
     *
     * @param interstitialContainer 父容器
     * @param adInfo                广告数据配置
     */
    private void applySizeLayout(ViewGroup interstitialContainer, AdsInfoBean adInfo) {
        // Defaults to filling the parent, which stays in effect when render_info is null, when the
        // size string is empty or unparseable, or when either dimension is not positive.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        String sizeString = "";
        if (adInfo.render_info != null) {
            sizeString = adInfo.render_info.preferred_ad_size;
        }
        SizeParser parser = SizeParser.fromSpec(sizeString);
        int width = parser.getWidth();
        int height = parser.getHeight();
        if (width > 0 && height > 0) {
            // Width is 72% of screen width and height keeps the ad's ratio: for a parsed 640x960
            // on a 1080-pixel-wide screen, width is (int) 777.6 = 777 and height is (int) (960 /
            // 640 × 777) = (int) 1165.5 = 1165.
            layoutParams.width = (int) (UIUtils.getScreenWidth(MtbGlobalAdConfig.getApplication()) * 0.72f);
            layoutParams.height = (int) (((float) height) / width * layoutParams.width);
        }
        interstitialContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void show() {

        // Clearing the container first leaves the full-screen frame as its only child.
        container.removeAllViews();
        container.addView(customContainer);
        customContainer.setVisibility(View.VISIBLE);
        // The pop-up animation runs on the interstitial layout's own root each time show is
        // called.
        ViewGroup interstitialLayout = (ViewGroup) customContainer.findViewById(AdContext.Id.mtb_main_interstitial_layout_root_view);
        Animation animation = AnimationUtils.loadAnimation(container.getContext(), MtbResource.Anim.mtb_main_interstitial_pop_up);
        interstitialLayout.startAnimation(animation);
    }

    @Override
    protected boolean showIfReady() {
        // Shows only what is not shown yet, and reports whether the ad is shown.
        if (isShown()) {
            // Returning early avoids a second removeAllViews and addView and a replayed pop-up
            // animation.
            return true;
        }
        show();
        return isShown();
    }

}
