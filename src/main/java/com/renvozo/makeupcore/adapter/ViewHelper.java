package com.renvozo.makeupcore.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the child views of an item view.
 */

public class ViewHelper {
    /**
     * Caches findViewById results by id. A miss is cached as null too.
     */
    private SparseArray<View> views = new SparseArray<>();
    private View view;

    public ViewHelper(View view) {
        this.view = view;
        // The view's tag is taken over by this helper. from() casts the tag, so any other object
        // stored there causes a ClassCastException.
        this.view.setTag(this);
    }

    /**
     * Create a ViewHelper from itemView
     * <p>
     * The {@link View#setTag(Object)} using to save the reference to ViewHelper,
     * so {@link #from(View)} must used in the same {@code view}.
     *
     * @param view itemView
     * @return new {@link ViewHelper} instance or the previous used instance if exist before.
     */
    public static ViewHelper from(View view) {
        final ViewHelper helper = (ViewHelper) view.getTag();
        return helper == null ? new ViewHelper(view) : helper;
    }

    /**
     * @return the root itemView attached to this {@link ViewHelper}
     */
    public View getView() {
        return view;
    }

    /**
     * The return type is inferred at the call site. A mismatched type fails with
     * ClassCastException there, not here.
     */
    public <T extends View> T findView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            // Each id is searched once. A view added later under the same id is not found, because
            // the first result stays cached.
            view = this.view.findViewById(resId);
            views.put(resId, view);
        }
        //noinspection unchecked
        return (T) view;
    }

    public void setImage(int resId, int mipmapId) {
        getImageView(resId).setImageResource(mipmapId);
    }

    public void setText(int resId, String txt) {
        getTextView(resId).setText(txt);
    }

    /**
     * @param resId textView id
     * @return the {@link TextView} with provide resource id
     */
    public TextView getTextView(int resId) {
        return findView(resId);
    }

    /**
     * @param resId imageView ID
     * @return the {@link ImageView} with provide resource id
     */
    public ImageView getImageView(int resId) {
        return findView(resId);
    }
}
