/*
 * List adapter base whose subclasses accept a replacement item list. ListRefreshHandler pushes
 * merged results through updateItems.
 */
package com.renvozo.makeup.api;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ItemAdapter<T> extends BaseAdapter {
    public abstract void updateItems(ArrayList<T> items);
}
