package com.renvozo.business.ads.core.presenter.icon;

import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.AbsPresenter;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * Binds an icon ad: its image, from the material cache.
 */
public class IconPresenter extends AbsPresenter<IconAdData, IconDisplayView, IconCallback> {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * @return the bound view, null when the ad has no layout or its image is not cached (the
     * callback is then told the binding failed)
     */
    @Override
    protected IconDisplayView bindView(PresenterArgs<IconAdData, IconCallback> args) {
        IconAdData data = args.getData();
        IconCallback callback = args.getStrategy();
        if (data.getDspBean() == null || !data.getDspBean().hasLayout()) {
            if (DEBUG) {
                LogUtils.i("IconPresenter", "bindView(): has no layout");
            }
            callback.onBindViewFailure(null);
            return null;
        }
        IconDisplayView view = new IconDisplayView(args);
        if (!displayImage(view, callback, view.getMainImage(), data.getMainImageUrl())) {
            callback.onBindViewFailure(view);
            return null;
        }
        callback.onBindViewSuccess(view);
        return view;
    }

    @Override
    protected void bindController(IconDisplayView view, IconCallback callback) {
        if (callback.getClickListener() != null) {
            view.getMainImage().setOnClickListener(callback.getClickListener());
        }
    }
}
