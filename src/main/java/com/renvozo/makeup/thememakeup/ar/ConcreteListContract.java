/*
 * Defines a view that shows and hides the loading state and shows a list of theme makeup
 * concretes.
 */
package com.renvozo.makeup.thememakeup.ar;

import com.renvozo.makeup.bean.ThemeMakeupConcrete;

import java.util.List;

public interface ConcreteListContract {
    interface ConcreteListView {
        void showLoading();
        void hideLoading();
        void showConcretes(List<ThemeMakeupConcrete> concretes);
    }

}
