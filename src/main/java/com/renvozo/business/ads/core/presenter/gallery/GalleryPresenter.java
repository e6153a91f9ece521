package com.renvozo.business.ads.core.presenter.gallery;

import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.AbsPresenter;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * Binds a gallery ad: image (from the material cache), logo, title, content and button.
 */
public class GalleryPresenter extends AbsPresenter<GalleryAdData, GalleryDisplayView, GalleryCallback> {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * @return the bound view, null when the ad has no layout or its main image is not cached (the
     * callback is then told the binding failed)
     */
    @Override
    protected GalleryDisplayView bindView(PresenterArgs<GalleryAdData, GalleryCallback> args) {
        GalleryAdData data = args.getData();
        GalleryCallback callback = args.getStrategy();
        if (data.getDspBean() == null || !data.getDspBean().hasLayout()) {
            if (DEBUG) {
                LogUtils.i("GalleryPresenter", "bindView(): has no layout");
            }
            callback.onBindViewFailure(null);
            return null;
        }
        GalleryDisplayView view = new GalleryDisplayView(args);
        if (!displayImage(view, callback, view.getMainImage(), data.getMainImageUrl())) {
            callback.onBindViewFailure(view);
            return null;
        }
        setAdLogo(data, view);
        setText(view.getHeadlineView(), data.getTitle());
        setText(view.getBodyView(), data.getContent());
        setButtonText(view.getCallToActionView(), data.getButtonText());
        callback.onBindViewSuccess(view);
        return view;
    }

    @Override
    protected void bindController(GalleryDisplayView view, GalleryCallback callback) {
        if (callback.getClickListener() != null) {
            view.getRootView().setOnClickListener(callback.getClickListener());
        }
    }
}
