package com.renvozo.makeupcore.adapter;

/**
 * Item Binder
 */

public interface ItemBinder<Type> {

    /**
     * Getting layout id with given viewType
     *
     * @param viewType viewType
     * @return layout id
     */
    int getLayoutId(int viewType);

    /**
     * Binding the itemViews with provide item data.
     * <p>
     * Getting views from {@code helper}
     *
     * @param helper   {@link ViewHelper} instance
     * @param position this item's adapter position
     * @param item     this item's data
     */
    void bindView(ViewHelper helper, int position, Type item);
}
