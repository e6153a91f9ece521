/*
 * Base for render listeners that hold their view only through a weak reference, so the presenter
 * by itself does not keep the view alive. getView returns null once the view has been collected or
 * clearView has run. Every render callback is an empty default that subclasses override as needed.
 */
package com.renvozo.makeup.beauty.v3;

import com.renvozo.makeup.render.MakeupAdvanceRender;
import com.renvozo.makeup.tool.BitmapFileUtil;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有视图的渲染回调基类，回调默认空实现
 */
public abstract class WeakViewPresenter<MvpView> implements MakeupAdvanceRender.RenderListener{
    private WeakReference<MvpView> viewRef;

    public WeakViewPresenter(MvpView view) {
        viewRef = new WeakReference<MvpView>(view);
    }

    /**
     * Callers must handle null, because the referent may already be gone.
     */
    public MvpView getView() {
        return viewRef.get();
    }

    public void clearView() {
        if (viewRef != null) {
            viewRef.clear();
        }
    }

    @Override
    public void onRenderComplete() {

    }

    @Override
    public void onMakeupApplied() {

    }

    @Override
    public void onFilterApplied() {

    }

    @Override
    public void onHairMaskLoaded() {

    }

    @Override
    public void onImagesSaved(boolean isSuccessed, int saveMode, BitmapFileUtil bitmapUtil) {

    }
}
