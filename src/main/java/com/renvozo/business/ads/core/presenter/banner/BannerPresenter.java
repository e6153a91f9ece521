package com.renvozo.business.ads.core.presenter.banner;

import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.AbsPresenter;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * Binds a banner ad: image (from the material cache), logo, title, content and button.
 */
public class BannerPresenter extends AbsPresenter<BannerAdData, BannerDisplayView, BannerCallback> {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * @return the bound view, null when the ad has no layout or its main image is not cached (the
     * callback is then told the binding failed)
     */
    @Override
    protected BannerDisplayView bindView(PresenterArgs<BannerAdData, BannerCallback> args) {
        BannerAdData data = args.getData();
        BannerCallback callback = args.getStrategy();
        if (data.getDspBean() == null || !data.getDspBean().hasLayout()) {
            if (DEBUG) {
                LogUtils.i("BannerPresenter", "bindView(): has no layout");
            }
            callback.onBindViewFailure(null);
            return null;
        }
        BannerDisplayView view = new BannerDisplayView(args);
        if (!displayImage(view, callback, view.getMainImage(), data.getMainImageUrl())) {
            callback.onBindViewFailure(view);
            return null;
        }
        displayImage(view, callback, view.getIconView(), data.getIconUrl());
        setAdLogo(data, view);
        setText(view.getHeadlineView(), data.getTitle());
        setText(view.getBodyView(), data.getContent());
        setButtonText(view.getCallToActionView(), data.getButtonText());
        callback.onBindViewSuccess(view);
        return view;
    }

    @Override
    protected void bindController(BannerDisplayView view, BannerCallback callback) {
        if (callback.getClickListener() != null) {
            view.getRootView().setOnClickListener(callback.getClickListener());
        }
    }
}
