/*
 * Binds a list of product shapes as circular thumbnails and tracks one selected shape, plus a
 * selected color that tints that shape's selection ring. Selection changes are sent as partial
 * rebinds with the "UPDATE_SELECT" payload, so only the ring and mask are redrawn and thumbnails
 * are not reloaded. selectItem clears the old item, marks the new one and scrolls to it.
 * locateSelectedItem instead matches by id, while binding marks an item selected only when it is
 * the very same object as selectedShape.
 */
package com.renvozo.makeup.beauty.trymakeup.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.renvozo.makeup.util.ImageOptionsFactory;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.renvozo.makeupcore.widget.CircleImageView;
import com.renvozo.makeupcore.widget.recyclerview.LayoutScrollUtil;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductShapeAdapter extends BindingRecyclerAdapter<ProductShape> {
    private RecyclerView recyclerView;
    private MTLinearLayoutManager layoutManager;
    /**
     * Display options applied to every thumbnail load in bindView.
     */
    private DisplayImageOptions displayOptions = ImageOptionsFactory.colorPlaceholderOptions();
    /**
     * disabled and showSelectionMask only gate the overlay mask; changing either does not redraw
     * anything until the rows are rebound.
     */
    private boolean disabled = false;
    private boolean showSelectionMask = false;
    private ProductColor selectedColor;
    private ProductShape selectedShape;

    public ProductShapeAdapter(List<ProductShape> mobjects, RecyclerView recyclerView, MTLinearLayoutManager layoutManager) {
        super(mobjects);
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.try_makeup_product_color_item;
    }

    @Override
    public void bindView(ViewHelper helper, int position, ProductShape shape) {
        // Reference comparison, so a different object with the same id is drawn unselected.
        boolean selected = selectedShape == shape;

        CircleImageView imageView = (CircleImageView) helper.findView(R.id.product_color_thumb_civ);
        // An id of -1 gets a fixed local drawable instead of a loaded thumbnail.
        if (-1L == shape.getId()) {
            imageView.setImageResource(R.drawable.try_makeup_product_shape_none);
        } else {
            ImageLoader.getInstance().displayImageAsGif(shape.getThumbnail(), imageView, displayOptions);
        }
        imageView.setTag(shape.getId());

        updateSelectionState(helper, shape, selected);
    }

    /**
     * 更新选择状态
     */
    private void updateSelectionState(ViewHelper helper, ProductShape shape, boolean selected) {
        // The ring shows only for the selected item and only while a color is set. Its color is
        // parsed from the color string: "#FF8800" gives an orange ring, while an unparseable
        // string is caught and leaves the ring white.
        RoundProgressBar circleProgress = (RoundProgressBar) helper.findView(R.id.product_color_selector_rpb);
        if (selected) {
            circleProgress.setVisibility(View.VISIBLE);
            int roundColor = Color.WHITE;
            try {
                roundColor = Color.parseColor(selectedColor != null ? selectedColor.getColor() : "#FFFFFF");
            } catch (Exception e) {
            }
            if (selectedColor != null) {
                circleProgress.setRoundColor(roundColor);
            } else {
                circleProgress.setVisibility(View.GONE);
            }
        } else {
            circleProgress.setVisibility(View.GONE);
        }

        ImageView maskImage = (ImageView) helper.findView(R.id.product_color_mask_iv);
        // The mask shows only on the selected item, and only when masks are enabled and the
        // adapter is not disabled.
        if (showSelectionMask && !disabled) {
            maskImage.setImageResource(R.drawable.try_makeup_tool_sel);
            maskImage.setVisibility(selected ? View.VISIBLE : View.GONE);
        } else {
            maskImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViewWithPayloads(ViewHelper helper, int position, ProductShape shape, @NonNull List<Object> payloads) {
        super.bindViewWithPayloads(helper, position, shape, payloads);
        // Each "UPDATE_SELECT" payload redraws just the ring and mask, after super has handled the
        // rebind.
        for (Object obj : payloads) {
            if (obj.equals("UPDATE_SELECT")) {
                boolean selected = selectedShape == shape;
                updateSelectionState(helper, shape, selected);
            }
        }
    }

    public void refreshSelectedItem() {
        if (selectedShape != null && items != null) {
            // An index of -1 means the selected shape is no longer in the list, so nothing is
            // refreshed.
            int index = items.indexOf(selectedShape);
            if (index != -1) {
                notifyItemChanged(index, "UPDATE_SELECT");
            }
        }
    }

    /**
     * Only stores the shape; nothing is redrawn until refreshSelectedItem or another notify call.
     */
    public void setSelectedShape(ProductShape shape) {
        this.selectedShape = shape;
    }

    public void setSelectedColor(ProductColor color) {
        this.selectedColor = color;
        // Clearing the color to null triggers no redraw, so the ring stays visible until the row
        // is rebound.
        if (selectedColor != null) {
            if (selectedShape != null) {
                int index = items.indexOf(selectedShape);
                if (index != -1){
                    notifyItemChanged(index, "UPDATE_SELECT");
                }
            }
        }
    }

    public void setShowSelectionMask(boolean showSelectionMask) {
        this.showSelectionMask = showSelectionMask;
    }

    /**
     * Returns the newly selected shape only when the selection actually changes, and null for an
     * out-of-range position or a reselect. With item 2 selected, selectItem(5) redraws rows 2 and
     * 5, scrolls to 5 and returns items[5]; a second selectItem(5) returns null.
     */
    public ProductShape selectItem(int position) {
        ProductShape shape = null;
        if (position >= 0 && position < items.size()) {
            ProductShape newSelectedShape = items.get(position);
            if (selectedShape != newSelectedShape) {
                if (selectedShape != null) {
                    int index = items.indexOf(selectedShape);
                    if (index != -1){
                        notifyItemChanged(index, "UPDATE_SELECT");
                    }
                }
                selectedShape = newSelectedShape;
                notifyItemChanged(position, "UPDATE_SELECT");
                scrollToItem(position);
                shape = selectedShape;
            }
        }
        return shape;
    }

    private void scrollToItem(int position) {
        int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
        // Jumps straight there when the target is more than one row outside the visible range, and
        // smooth-scrolls otherwise: with rows 3..7 visible, position 9 jumps while 8 scrolls
        // smoothly.
        if (position < firstVisibleIndex - 1 || position > lastVisibleIndex + 1) {
            recyclerView.scrollToPosition(position);
        } else {
            LayoutScrollUtil.smoothScrollToPosition(layoutManager, recyclerView, position);
        }
    }

    public void locateSelectedItem() {
        if (items == null || items.size() == 0 || selectedShape == null) {
            return;
        }

        // If no id matches, position stays 0, so the first row is redrawn and scrolled to.
        int position = 0;
        for (int i = 0, count = items.size(); i < count; i++) {
            if (items.get(i).getId() == selectedShape.getId()) {
                position = i;
                break;
            }
        }
        // A full rebind without a payload, so the thumbnail is loaded again as well.
        notifyItemChanged(position);
        scrollToItem(position);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public ProductShape getSelectedShape() {
        return selectedShape;
    }

}
