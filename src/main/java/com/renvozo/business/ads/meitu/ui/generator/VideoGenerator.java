/*
 * Builds a video ad layout. createViews adds nothing, and show makes paddingLayout visible, adds
 * it to the container and creates a skip countdown view. Only for VideoBaseLayout containers does
 * show hand that view to the voice-view helper. Both helpers are built once in the constructor
 * from the render's load params.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.view.View;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.generator.skip.PlayerVoiceViewSingleGenerator;
import com.renvozo.business.ads.meitu.ui.generator.skip.SkipButtonGenerator;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;

/**
 * 正常视频素材布局
 */
public final class VideoGenerator extends BaseAdGenerator {
    private SkipButtonGenerator videoHelper;
    private PlayerVoiceViewSingleGenerator mediaHelper;

    public VideoGenerator(KitRequest helper, DspRender dspRender) {
        super(helper, dspRender);
        videoHelper = new SkipButtonGenerator(helper, dspRender.getLoadParams());
        mediaHelper = new PlayerVoiceViewSingleGenerator(dspRender.getLoadParams());
    }

    @Override
    protected void createViews() {
    }


    @Override
    protected boolean isShown() {
        return super.isShown();
    }

    @Override
    protected void show() {
        if (paddingLayout != null) {
            paddingLayout.setVisibility(View.VISIBLE);
        }
        container.addView(paddingLayout);

        MeituCountDownView skipBtn = videoHelper.createSkipView(adInfo, container);
        if (container instanceof VideoBaseLayout) {
            mediaHelper.generateWithCloseView(container, skipBtn);
        }
    }

    @Override
    protected boolean showIfReady() {
        // Returning early keeps paddingLayout from being added a second time, because Android's
        // addView rejects a child that already has a parent.
        if (isShown()) {
            return true;
        }
        show();
        return isShown();
    }

}
