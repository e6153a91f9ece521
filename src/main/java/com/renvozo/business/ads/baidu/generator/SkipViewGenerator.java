/*
 * Adds a countdown skip view for a startup ad to a given layout. The constructor keeps the request
 * and load parameters. generateSkipView creates a BaiduCountDownView from them, pads it, gives it
 * layout parameters from BaiduCountDownView.createLayoutParams, registers it with the holder as
 * the window attach presenter, and adds it as a child. The holder must be an MtbBaseLayout, or the
 * cast throws.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.ViewGroup;

import com.renvozo.business.ads.baidu.BaiduCountDownView;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.cpm.generator.CpmRequest;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 倒计时按钮管理，启动切换类
 *
 */
public class SkipViewGenerator {
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Passed unchanged to each countdown view this generator creates.
     */
    private CpmRequest request;
    private final AdLoadParams params;

    public SkipViewGenerator(CpmRequest request, AdLoadParams adLoadParams) {
        this.request = request;
        params = adLoadParams;
    }

    public BaiduCountDownView generateSkipView(ViewGroup holder) {
        // The padding is 12 dp on the left and right and 6 dp on the top and bottom, converted to
        // pixels for the holder's context.
        int horizontalPadding = UIUtils.dp2px(holder.getContext(), 12.0f);
        int verticalPadding = UIUtils.dp2px(holder.getContext(), 6.0f);
        BaiduCountDownView skipView = new BaiduCountDownView(holder.getContext(), holder, null, request, params);
        skipView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        skipView.setLayoutParams(BaiduCountDownView.createLayoutParams(holder));
        ((MtbBaseLayout) holder).setWindowAttachPresenter(skipView);
        // Parameters and the presenter are set before the view is added, so it enters the holder
        // already configured.
        holder.addView(skipView);

        if (DEBUG) {
            LogUtils.logInfo("BaiduSkipButtonGenerator", "generatorSkipView  add skip button complete");
        }
        // The view is returned so that a caller can keep it; the generators in this package ignore
        // it.
        return skipView;
    }

}
