/*
 * Declares the view callbacks the filter list presenter drives: show loading, deliver the filter
 * list, then hide loading.
 */
package com.renvozo.makeup.filter;

import com.renvozo.makeup.bean.MakeupFilter;

import java.util.List;

public interface FilterListContract {
    interface FilterListView {
        void showLoading();

        void showFilters(List<MakeupFilter> filters);

        void hideLoading();
    }
}
