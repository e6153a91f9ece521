/*
 * Defines the build pipeline that every element builder shares: a renderability check, view
 * creation, adding the view to the parent with layout params derived from the element's position,
 * type-specific binding, and optional touch wiring. Subclasses supply creation and binding and may
 * override the renderability check, which by default always passes. The order matters because
 * binding runs after the view is attached, and the touch listener is wired last over the bound
 * view.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.parser.LocationParser;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;
import com.renvozo.business.ads.meitu.ui.widget.EntranceAdTouchListener;

/**
 * view创建的抽象
 */

public abstract class ViewBuilder<V extends View> {

    /**
     * create layout params
     */
    protected FrameLayout.LayoutParams createLayoutParams(AdsInfoBean adDataBean,
            RenderInfoBean.ElementsBean elementsBean) {
        // Position and base size are both parsed from spec strings, so equality means the element
        // fills that base dimension. With a base of 640x1136 and an element of 640x200 at left 0,
        // top 936, width becomes MATCH_PARENT, height 200, and margins left 0, top 936.
        LocationParser mediaLocationParser = LocationParser.fromSpec(elementsBean.position);
        SizeParser mediaSizeParser = SizeParser.fromSpec(adDataBean.render_info.content_base_size);

        int height = mediaLocationParser.getHeight() == mediaSizeParser.getHeight() ?
                FrameLayout.LayoutParams.MATCH_PARENT :
                mediaLocationParser.getHeight();

        int width = mediaLocationParser.getWidth() == mediaSizeParser.getWidth() ?
                FrameLayout.LayoutParams.MATCH_PARENT :
                mediaLocationParser.getWidth();

        int left = mediaLocationParser.getLeft();
        int top = mediaLocationParser.getTop();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Only left and top margins place the view, acting as offsets from FrameLayout's default
        // top-left gravity.
        layoutParams.setMargins(left, top, 0, 0);
        return layoutParams;
    }

    /**
     * create the view
     */
    protected abstract V createView(BuilderParams params);

    /**
     * Add the view to the parent with layout params built from the element.
     */
    protected void addViewToParent(V view, BuilderParams params) {
        FrameLayout.LayoutParams layoutParams = createLayoutParams(params.getAdInfo(), params.getElement());
        params.getParent().addView(view, layoutParams);
    }

    /**
     * report
     */
    protected void reportShown(KitRequest adPresenter, AdsInfoBean adDataBean) {
        // With no request object there is nothing to report against, so the call is silently
        // skipped.
        if (null != adPresenter) {
            ReportEvents.reportBrokenResource(adPresenter.getAdSubType(),
                    adPresenter.getAdNetworkId(), adPresenter.getSaleType(), adDataBean);
        }
    }

    /**
     * bind view
     */
    protected abstract void bindView(V view, BuilderParams params);

    /**
     * Check whether the view is renderable when initiation.
     */
    protected boolean isRenderable(BuilderParams params) {
        return true;
    }

    /**
     * setup touch
     */
    protected void setupTouchListener(V view, BuilderParams params) {
        // Elements without link instructions get no touch handling. Those with them require the
        // parent to implement EntranceAdTouchListener.UriLauncher, because it is cast
        // unconditionally.
        if (!TextUtils.isEmpty(params.getElement().link_instructions)) {
            EntranceAdTouchListener touchListener = new EntranceAdTouchListener(view, params.getAdInfo(), params.getAdPresenter(), params.getElement(), params.getAdLoadParams());
            touchListener.setUriLauncher((EntranceAdTouchListener.UriLauncher) params.getParent());
            view.setOnTouchListener(touchListener);
        }
    }

    /**
     * Build the view if it is renderable.
     * @param params the parameters to build with.
     * @return true if the view was built, false otherwise.
     */
    public boolean build(BuilderParams params) {
        // A false result means the subclass has already sent its broken-resource report; nothing
        // is created or added.
        if (!isRenderable(params)) {
            return false;
        }

        V view = createView(params);
        // Adding before binding gives the view its parent and layout params before bind code, such
        // as the button's pre-draw listener, runs.
        addViewToParent(view, params);
        bindView(view, params);
        setupTouchListener(view, params);
        return true;

    }
}
