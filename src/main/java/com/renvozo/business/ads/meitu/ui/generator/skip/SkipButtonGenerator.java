package com.renvozo.business.ads.meitu.ui.generator.skip;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;

/**
 * This is for generate skip view from configured data.
 */

public final class SkipButtonGenerator {
    /**
     * Debug logging is fixed once, when the class loads.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    private KitRequest adPresenter;
    private final AdLoadParams loadParams;

    public SkipButtonGenerator(KitRequest adPresenter, AdLoadParams adLoadParams) {
        this.adPresenter = adPresenter;
        this.loadParams = adLoadParams;
    }

    /**
     * Create the skip view for the given parent view group, and add it to the parent immediately.
     *
     * @param parent     The parent layout.
     * @return The created skip view.
     */
    public MeituCountDownView createSkipView(AdsInfoBean adDataBean, ViewGroup parent) {

        // Horizontal padding is twice the vertical padding, so the label sits in a wider-than-tall
        // pill.
        int dp12 = UIUtils.dp2px(parent.getContext(), 12f);
        int dp6 = UIUtils.dp2px(parent.getContext(), 6f);
        // 跳过button
        MeituCountDownView skipView = new MeituCountDownView(parent.getContext(), parent, adDataBean,
                adPresenter, loadParams);
        skipView.setPadding(dp12, dp6, dp12, dp6);
        skipView.setLayoutParams(MeituCountDownView.createLayoutParams(parent));
        ((MtbBaseLayout) parent).setWindowAttachPresenter(skipView);
        // The view is added at once, so callers get back a view that is already attached.
        parent.addView(skipView);
        if (DEBUG) {
            LogUtils.d("MtbAdSkipButtonSingleGenerator", "generatorSkipView  add skip button complete");
        }
        return skipView;
    }

}
