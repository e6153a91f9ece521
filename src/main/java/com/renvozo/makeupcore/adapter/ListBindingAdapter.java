package com.renvozo.makeupcore.adapter;

import java.util.List;

/**
 * Simple ListAdapter
 */

public abstract class ListBindingAdapter<Type> extends BindingListAdapter<Type> {

    /**
     * Creating a ListAdapter with custom item data.
     *
     * @param items data list
     */
    public ListBindingAdapter(List<Type> items) {
        // The list reference is kept as given; a null list gives an empty adapter.
        super(items);
    }
}
