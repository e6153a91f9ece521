package com.renvozo.makeup.beauty.trymakeup.view;

import android.app.Activity;

import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.beauty.trymakeup.bean.TryMakeupMainBean;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;

/**
 * The try-makeup home screen as its presenter and its main view see it.
 */
public interface TryMakeupView {
    Activity getActivity();

    /** The list the home's sections and products are shown in. */
    LoadMoreRecyclerView getRecyclerView();

    /** A product was picked in a section (from names the section, for the statistics). */
    void onProductSelected(Product product, String from);

    /** The first page of the home. */
    void showMainBean(TryMakeupMainBean mainBean);

    /** A further page of the home's products. */
    void appendMainBean(TryMakeupMainBean mainBean);

    void showError(String message);

    void onProductClick(Product product);
}
