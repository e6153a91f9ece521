/*
 * Base presenter that holds its view through a WeakReference. getView therefore returns null once
 * the view has been garbage collected.
 */
package com.renvozo.makeup.common.mvp;

import java.lang.ref.WeakReference;

public abstract class MvpPresenter<MvpView> {
    private WeakReference<MvpView> view;

    public MvpPresenter(MvpView mvpView) {
        this.view = new WeakReference<>(mvpView);
    }

    public MvpView getView() {
        return this.view.get();
    }
}
