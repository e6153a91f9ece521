/*
 * Builds a countdown skip view for a request and adds it to a host layout. The parent passed in
 * must be an MtbBaseLayout, since it is cast to one. The view is set as the layout's window-attach
 * presenter before it is added.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.tencent.TencentCountDownView;

public class TencentSkipButtonGenerator {
    private static final boolean debug = LogUtils.isEnabled;
    private AbsRequest adContext;
    private final AdLoadParams loadParams;

    public TencentSkipButtonGenerator(AbsRequest adContext, AdLoadParams loadParams) {
        this.adContext = adContext;
        this.loadParams = loadParams;
    }

    public TencentCountDownView generateSkipView(ViewGroup parent) {
        // Horizontal padding of 12 dp and vertical padding of 6 dp are converted to pixels using
        // the parent's context.
        int paddingHorizontal = UIUtils.dp2px(parent.getContext(), 12.0F);
        int paddingVertical = UIUtils.dp2px(parent.getContext(), 6.0F);

        TencentCountDownView view = new TencentCountDownView(
                parent.getContext(), parent, null, adContext, loadParams);
        view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        view.setLayoutParams(TencentCountDownView.createLayoutParams(parent));

        MtbBaseLayout baseLayout = (MtbBaseLayout) parent;
        // The presenter is set before addView, so the layout already holds the view when it is
        // attached.
        baseLayout.setWindowAttachPresenter(view);

        parent.addView(view);
        if (debug) {
            LogUtils.i("TencentSkipButtonGenerator", "generatorSkipView  add skip button complete");
        }
        return view;
    }

}
