/*
 * Builds the count-down skip button for splash ads. It creates an AdmobCountDownView from the
 * request and load params given to the constructor, pads it, sizes it for the parent, registers it
 * with the parent MtbBaseLayout as its window-attach presenter, and adds it as the parent's last
 * child.
 */
package com.renvozo.business.ads.admob.ui;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

public class AdmobSkipButtonGenerator {
    private static final boolean DEBUG = LogUtils.enabled;

    private AbsRequest adData;
    private final AdLoadParams loadParams;

    /**
     * 构造函数
     *
     * @param data
     * @param loadParams
     */
    public AdmobSkipButtonGenerator(AbsRequest data, AdLoadParams loadParams) {
        this.adData = data;
        this.loadParams = loadParams;
    }

    /**
     * 添加跳过View
     *
     * @param parentView
     * @return
     */
    public AdmobCountDownView generateSkipView(ViewGroup parentView) {
        // The 12dp horizontal and 6dp vertical padding are converted to pixels for the parent's
        // screen density.
        int horPadding = UIUtils.dp2px(parentView.getContext(), 12.0F);
        int vertPadding = UIUtils.dp2px(parentView.getContext(), 6.0F);

        // No ad data object is passed to the count-down view, only the request and load params.
        AdmobCountDownView cdView = new AdmobCountDownView(parentView.getContext(), parentView, null, adData, loadParams);
        cdView.setPadding(horPadding, vertPadding, horPadding, vertPadding);
        cdView.setLayoutParams(AdmobCountDownView.createLayoutParams(parentView));
        // parentView must be an MtbBaseLayout. Otherwise this cast throws before the button is
        // added.
        MtbBaseLayout parentLayout = (MtbBaseLayout) parentView;
        parentLayout.setWindowAttachPresenter(cdView);
        parentView.addView(cdView);
        if (DEBUG) {
            LogUtils.logInfo("AdmobSkipButtonGenerator", "generatorSkipView  add skip button complete");
        }
        return cdView;
    }
}
