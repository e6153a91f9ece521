/*
 * Creates the countdown skip button for a splash ad. The button is a DfpCountDownView built from
 * the request and load parameters. It gets 12 dp of horizontal and 6 dp of vertical padding, and
 * layout params from CountDownView.createLayoutParams. It is then registered with the base layout
 * as its window-attach presenter. The button is returned unattached, and the caller adds it to the
 * layout.
 */
package com.renvozo.business.ads.dfp.generator;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.dfp.widget.DfpCountDownView;

public class DfpSkipButtonGenerator {
    private static final boolean DEBUG = LogUtils.enabled;
    private AbsRequest adContext;
    private final AdLoadParams loadParams;

    public DfpSkipButtonGenerator(AbsRequest context, AdLoadParams loadParams) {
        this.adContext = context;
        this.loadParams = loadParams;
    }

    /**
     * baseLayout must be an MtbBaseLayout, because it is cast to one to register the button; any
     * other ViewGroup throws ClassCastException.
     */
    public CountDownView generateSkipView(ViewGroup baseLayout) {
        int paddingHorizontal = UIUtils.dp2px(baseLayout.getContext(), 12.0F);
        int paddingVertical = UIUtils.dp2px(baseLayout.getContext(), 6.0F);
        CountDownView skipButton = new DfpCountDownView(baseLayout.getContext(), baseLayout, adContext, loadParams);
        skipButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        ViewGroup.LayoutParams layoutParams = CountDownView.createLayoutParams(baseLayout);
        skipButton.setLayoutParams(layoutParams);
        ((MtbBaseLayout) baseLayout).setWindowAttachPresenter(skipButton);
        if (DEBUG) {
            LogUtils.logInfo("DfpSkipButtonGenerator", "generatorSkipView  add skip button complete");
        }
        return skipButton;
    }
}
