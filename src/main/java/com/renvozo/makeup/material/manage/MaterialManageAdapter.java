/*
 * Renders one category as a section of the sectioned list: a header with the category name and a
 * check box, followed by one thumbnail cell per item. Taps change the MaterialGroup and
 * MaterialItem models directly, update the tapped views at once, and then notify the
 * SelectionListener. In the activity, that listener refreshes the whole list and its counters. The
 * items are the group's own list, taken once in the constructor.
 */
package com.renvozo.makeup.material.manage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupImageLoader;
import com.renvozo.makeupcore.widget.text.MagicTextView;

import java.util.List;

public class MaterialManageAdapter extends io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection {

    private SelectionListener listener;
    private List<MaterialItem> items;
    private MaterialGroup group;

    public MaterialManageAdapter(MaterialGroup group) {
        // The first layout is the header and the second the item cell. The activity's span lookup
        // gives the header view type the full row.
        super(R.layout.v3_material_manager_group_item, R.layout.v3_material_manager_child_item);
        this.group = group;
        this.items = group.getItems();
    }

    @Override
    public int getContentItemsTotal() {
        // A group with null items shows only its header.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ChildViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        ThemeMakeupCategory category = group.getCategory();

        groupHolder.nameView.setText(category.getName());
        groupHolder.checkBox.setChecked(group.isSelected());
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildViewHolder childHolder = (ChildViewHolder) holder;
        // position is relative to this section, so it indexes the group's items directly.
        MaterialItem item = items.get(position);
        ThemeMakeupConcrete concrete = item.getConcrete();
        boolean selected = item.isSelected();

        childHolder.nameView.setText(concrete.getName());
        childHolder.nameView.setSelected(selected);
        childHolder.stateView.setVisibility(concrete.getIsFavorite() ? View.VISIBLE : View.GONE);
        // The item is stored on the thumbnail's tag because holders are recycled. The click
        // listener, set once per holder, reads the tag to find the tapped item.
        childHolder.thumbView.setTag(item);
        childHolder.selectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        ThemeMakeupImageLoader.showConcreteThumbnail(concrete, childHolder.thumbView);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    private class ChildViewHolder extends RecyclerView.ViewHolder {

        private MagicTextView nameView;
        private ImageView thumbView;
        private ImageView selectedView;
        private ImageView stateView;

        ChildViewHolder(View itemView) {
            super(itemView);
            nameView = (MagicTextView) itemView.findViewById(R.id.material_item_name);
            thumbView = (ImageView) itemView.findViewById(R.id.thumb_iv);
            selectedView = (ImageView) itemView.findViewById(R.id.selected_iv);
            stateView = (ImageView) itemView.findViewById(R.id.state_iv);
            // Toggles the item, which also moves the group count and flag, then updates this
            // cell's mark and name without waiting for a rebind.
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialItem item = (MaterialItem) v.getTag();
                    boolean selected = !item.isSelected();
                    item.setSelected(selected);
                    selectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                    nameView.setSelected(selected);
                    // The listener is optional; without one, only this cell reflects the change.
                    if (listener != null) {
                        listener.onItemChecked(selected);
                    }
                }
            });
        }
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private CheckBox checkBox;

        GroupViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.manager_category_name_tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.manager_category_cb);
            final View selectedIv = itemView.findViewById(R.id.material_manage_group_item_check_selected_iv);

            // Fires both for taps and for setChecked during binding, so the indicator always
            // matches the box.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedIv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });

            // A click, not a checked change, drives the model, so setChecked in
            // onBindHeaderViewHolder never re-applies selection to the items.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = checkBox.isChecked();
                    group.setSelected(checked);
                    group.applySelectionToItems();
                    if (listener != null) {
                        listener.onGroupChecked(checked);
                    }
                }
            });
        }
    }

    /**
     * Package-private. MaterialManageActivity implements it to refresh after a group or item is
     * toggled.
     */
    interface SelectionListener {
        void onGroupChecked(boolean isChecked);

        void onItemChecked(boolean checked);
    }
}
