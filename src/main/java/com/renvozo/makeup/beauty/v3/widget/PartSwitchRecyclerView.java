/*
 * Shows the makeup parts as a horizontal list of tabs and highlights the one whose id equals
 * currentPartId. A tap on a different part moves the highlight, scrolls to it and reports it
 * through PartSwitchListener; setPartId moves it without any callback, and clearSelection removes
 * it. Positions are kept only to know which rows to rebind, because bindView decides the highlight
 * from the id alone.
 */
package com.renvozo.makeup.beauty.v3.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.bean.PartEntity;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.renvozo.makeupcore.widget.CommonRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.LayoutScrollUtil;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能列表
 */
public class PartSwitchRecyclerView extends CommonRecyclerView {

    private MTLinearLayoutManager layoutManager;
    private List<PartEntity> items = new ArrayList<>();
    private int currentPartId = -1;

    private int selectedPosition = -1;
    private int previousPosition = -1;
    private PartSwitchListener partSwitchListener;

    public PartSwitchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        layoutManager = new MTLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        addItemDecoration(new SpacingItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.beauty_switch_item_padding),
                getResources().getDimensionPixelOffset(R.dimen.beauty_switch_item_padding_left)));
        // The adapter wraps the items list, which setPartItemData refills in place.
        adapter = new PartSwitchAdapter(items);
        adapter.setOnItemClickListener(itemClickAdapterListener);
        setAdapter(adapter);
    }

    public void clearSelection() {
        // currentPartId is reset before the notify so the old row rebinds without its highlight.
        currentPartId = -1;
        adapter.notifyItemChanged(selectedPosition);
        selectedPosition = -1;
        previousPosition = -1;
    }

    public void scrollToItem(int position) {

        if (layoutManager != null) {
            LayoutScrollUtil.scrollToPosition(layoutManager, this, position);
        }
    }


    BindingRecyclerAdapter.OnItemClickListener itemClickAdapterListener = new BindingRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            // Throttles repeated taps and ignores positions outside the current list.
            if (isRapidClick(500L) || items == null || items.size() <= position || position < 0) {
                return;
            }

            PartEntity item = items.get(position);
            if (item == null) {
                return;
            }

            // Tapping the current part only scrolls; the listener is not called again.
            if (currentPartId == item.getId()) {
                scrollToItem(position);
            } else {
                currentPartId = item.getId();
                previousPosition = selectedPosition;
                selectedPosition = position;
                adapter.notifyItemChanged(previousPosition);
                adapter.notifyItemChanged(selectedPosition);
                scrollToItem(position);
                if (partSwitchListener != null) {
                    partSwitchListener.onPartSelected(item, position);
                }
            }
        }
    };

    /**
     * Linear search by id; returns -1 when no part has that id.
     */
    public int findPositionById(int id) {
        for (int i = 0; i < items.size(); i++) {
            PartEntity bean = items.get(i);
            if (bean.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public int getCurrentPartId() {
        return currentPartId;
    }

    /**
     * currentPartId is stored even when the id is missing; in that case no row is rebound and
     * nothing scrolls. Unlike a tap, this never calls the listener and scrolls smoothly.
     */
    public void setPartId(int partId) {
        this.currentPartId = partId;
        int position = findPositionById(partId);
        if (position != -1) {
            if (adapter != null) {
                previousPosition = selectedPosition;
                selectedPosition = position;
                adapter.notifyItemChanged(previousPosition);
                adapter.notifyItemChanged(selectedPosition);
            }
            smoothScrollToPosition(position);
        }
    }

    public void setPartItemClick(PartSwitchListener listener) {
        partSwitchListener = listener;
    }

    /**
     * A null list is ignored; otherwise all rows are replaced and redrawn.
     */
    public void setPartItemData(List<PartEntity> lists) {
        if (lists != null) {
            items.clear();
            items.addAll(lists);
            adapter.notifyDataSetChanged();
        }
    }

    public interface PartSwitchListener {
        void onPartSelected(PartEntity item, int position);
    }


    public class PartSwitchAdapter extends BindingRecyclerAdapter<PartEntity> {

        private PartSwitchAdapter(List<PartEntity> items) {
            super(items);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.v3_beauty_item_switch_layout;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses one view type and one layout.
            return 0;
        }

        @Override
        public void bindView(ViewHelper helper, int position, PartEntity item) {
            if (item != null) {
                TextView nameTV = helper.getTextView(R.id.v3_beauty_switch_tv);
                ImageView imageView = helper.getImageView(R.id.v3_beauty_switch_iv);
                if (nameTV != null) {
                    nameTV.setText(item.getPartName());
                }

                // The current part gets its pressed background and the highlight text color; the
                // others get their normal background and the plain color.
                if (currentPartId == item.getId()) {
                    imageView.setBackgroundResource(item.getPress());
                    if (nameTV != null) {
                        nameTV.setTextColor(getResources().getColor(R.color.color9782ff));
                    }
                } else {
                    imageView.setBackgroundResource(item.getNormal());
                    if (nameTV != null) {
                        nameTV.setTextColor(getResources().getColor(R.color.color262626));
                    }
                }
            }
        }
    }
}
