/*
 * Turns a List into a BaseAdapter and leaves the layout choice and item binding to subclasses
 * through ItemBinder. getView inflates a row only when no recycled view is passed in, choosing the
 * layout from the position's view type. It then reuses the ViewHelper tagged on the row, so child
 * lookups stay cached, and calls bindView with the item.
 */
package com.renvozo.makeupcore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Binding ListAdapter
 */

public abstract class BindingListAdapter<Type> extends BaseAdapter implements ItemBinder<Type> {

    /**
     * item data list
     */
    protected List<Type> items;

    /**
     * Creating a ListAdapter with custom item data.
     *
     * @param items item data list
     */
    public BindingListAdapter(List<Type> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Type getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the ID, so IDs follow positions and change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final int layoutId = getLayoutId(getItemViewType(position));
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        final ViewHelper helper = ViewHelper.from(convertView);
        bindView(helper, position, getItem(position));
        return helper.getView();
    }
}
