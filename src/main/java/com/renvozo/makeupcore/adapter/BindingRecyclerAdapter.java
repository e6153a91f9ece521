package com.renvozo.makeupcore.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Binding RecyclerAdapter
 */

public abstract class BindingRecyclerAdapter<Type> extends RecyclerView.Adapter implements ItemBinder<Type> {

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * item data list
     */
    protected List<Type> items;

    /**
     * Creating a RecyclerAdapter with custom item data.
     *
     * @param items item data list
     */
    public BindingRecyclerAdapter(List<Type> items) {
        this.items = items;
    }

    /**
     * Runs on every full bind and replaces the holder's previous listeners. Only non-null
     * listeners are attached, so a listener set after a holder was bound reaches that holder only
     * on its next full bind.
     */
    private void bindListeners(final BindingViewHolder holder) {
        final View itemView = holder.itemView;
        if (itemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it stays right after items move.
                    itemClickListener.onItemClick(itemView, holder.getLayoutPosition());
                }
            });
        }
        if (itemLongClickListener != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return itemLongClickListener.onItemLongClick(holder, holder.getLayoutPosition());
                }
            });
        }
    }

    /**
     * Inflated with attachToRoot false; the RecyclerView attaches the view itself.
     */
    public BindingViewHolder createHolder(ViewGroup group, int viewType) {
        final int layoutId = getLayoutId(viewType);
        final View view = LayoutInflater.from(group.getContext()).inflate(layoutId, group, false);
        if (view == null) {
            throw new RuntimeException("itemView inflate failed, viewType=" + viewType + ",itemLayoutId=" + layoutId);
        }
        return new BindingViewHolder(view);
    }

    /**
     * Setting callback to be invoked when an item in this RecyclerAdapter has
     * been clicked.
     *
     * @param itemClickListener The callback that will run
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Setting callback to be invoked when an item in this RecyclerAdapter has
     * been long clicked.
     *
     * @param itemLongClickListener item long click event
     */
    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Binding the holder with provide item data.
     * <p>
     * Calls bindView.
     *
     * @param holder   {@link BindingViewHolder}
     * @param position this item's adapter position
     */
    public void bindHolder(BindingViewHolder holder, int position) {
        // A position past the end is skipped silently, and the view keeps whatever it showed
        // before.
        if (position < getItemCount()) {
            bindListeners(holder);
            bindView(holder.helper, position, items.get(position));
        }
    }

    public void bindHolderWithPayloads(BindingViewHolder holder, int position, List<Object> payloads) {
        // No payloads means a full rebind, listeners included. With payloads, only
        // bindViewWithPayloads runs, with no bounds check and no listener rebinding.
        if (payloads == null || payloads.isEmpty()) {
            bindHolder(holder, position);
        } else {
            bindViewWithPayloads(holder.helper, position, items.get(position), payloads);
        }
    }

    /**
     * Binding the itemViews with provide item data.
     * <p>
     * Getting views from {@code helper}
     *
     * @param helper   {@link ViewHelper} instance
     * @param position this item's adapter position
     * @param item     this item's data
     */
    public void bindViewWithPayloads(ViewHelper helper, int position, Type item, @NonNull List<Object> payloads) {
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so this cast holds unless onCreateViewHolder is
        // overridden.
        bindHolder((BindingViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderWithPayloads((BindingViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * ViewHolder with ViewBinder
     */
    public static class BindingViewHolder extends RecyclerView.ViewHolder {

        private ViewHelper helper;

        public BindingViewHolder(View itemView) {
            super(itemView);
            // from() reuses a helper already stored in the view's tag, so the view-lookup cache
            // survives recycling.
            helper = ViewHelper.from(itemView);
        }

        public ViewHelper getHelper() {
            return helper;
        }
    }

    /**
     * Holds a listener to be invoked when an item in this BindingRecyclerAdapter
     * has been clicked.
     */
    public interface OnItemClickListener {

        /**
         * Triggered when the item at {@code position} has been clicked.
         *
         * @param itemView Item that was clicked.
         * @param position The position of the view in the list.
         */
        void onItemClick(View itemView, int position);
    }

    /**
     * Holds a listener to be invoked when an item in this BindingRecyclerAdapter
     * has been longClicked.
     */
    public interface OnItemLongClickListener {

        /**
         * Triggered when the item at {@code position} has been long clicked.
         *
         * @param holder   ViewHolder where longClick event triggered.
         * @param position The position of the view in the list.
         */
        boolean onItemLongClick(BindingViewHolder holder, int position);
    }
}
