/*
 * Shows a product's colour swatches in a recycler list and tracks one selected colour. selectAt
 * changes the selection, refreshes the old and new rows with the "UPDATE_SELECT" payload, and
 * scrolls to the new row. bindViewWithPayloads handles that payload by redrawing only the
 * selection ring and mask, not the swatch image. setSelectedHex overrides the ring colour of the
 * current selection, and iconMode and forceMask decide which mask drawable appears and when.
 */
package com.renvozo.makeup.beauty.trymakeup.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ProductColor;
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

public class ProductColorAdapter extends BindingRecyclerAdapter<ProductColor> {

    /**
     * Both are supplied by the caller, and scrollToItem uses them to choose between a near scroll
     * and a jump.
     */
    private RecyclerView recyclerView;
    private MTLinearLayoutManager layoutManager;

    /**
     * Compared by reference in bindView, so it must be an element of items for its row to show as
     * checked; selectAt always takes it from items.
     */
    private ProductColor selectedColor;
    /**
     * When non-empty, it replaces the selected colour's own value as the ring colour. selectAt
     * does not reset it.
     */
    private String selectedHex;
    private DisplayImageOptions displayOptions = ImageOptionsFactory.colorPlaceholderOptions();

    private boolean iconMode = false;
    private boolean forceMask = false;

    public ProductColorAdapter(List<ProductColor> items, RecyclerView recyclerView,
                               MTLinearLayoutManager layoutManager) {
        super(items);
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.try_makeup_product_color_item;
    }

    public void scrollToSelected() {
        // Does nothing when the list is null or empty or when no colour is selected.
        if (items == null || items.size() == 0 || selectedColor == null) {
            return;
        }

        // Stays 0 when no item has the selected id, so the scroll then goes to the first swatch.
        int index = 0;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            ProductColor color = items.get(i);
            // Matches by id rather than by reference, so a reloaded list that holds an equal id
            // still finds the selection.
            if (color.getId() == selectedColor.getId()) {
                index = i;
                break;
            }
        }

        scrollToItem(index);
    }

    @Override
    public void bindView(ViewHelper holder, int position, ProductColor data) {
        // Reference equality: only the exact selected instance shows as checked.
        boolean checked = selectedColor == data;

        CircleImageView imageView = (CircleImageView) holder.findView(R.id.product_color_thumb_civ);
        ImageLoader.getInstance().displayImageAsGif(data.getPro_pic(), imageView, displayOptions);
        // The colour id is stored as the view's tag.
        imageView.setTag(data.getId());

        updateSelection(holder, data, checked);
    }

    @Override
    public void bindViewWithPayloads(ViewHelper holder, int position, ProductColor data, @NonNull List<Object> payloads) {
        super.bindViewWithPayloads(holder, position, data, payloads);
        for (Object payload : payloads) {
            // Only the "UPDATE_SELECT" payload triggers a redraw of the selection; the swatch
            // image is not reloaded.
            if (payload.equals("UPDATE_SELECT")) {
                updateSelection(holder, data, selectedColor == data);
            }
        }
    }

    private void updateSelection(ViewHelper holder, ProductColor data, boolean checked) {
        RoundProgressBar roundProgressBar = (RoundProgressBar) holder.findView(R.id.product_color_selector_rpb);
        if (checked) {
            roundProgressBar.setVisibility(View.VISIBLE);
            int bgColor = Color.WHITE;
            try {
                // Parses selectedHex when it is set and the colour's own value otherwise; a parse
                // failure leaves the ring white.
                bgColor = Color.parseColor(TextUtils.isEmpty(selectedHex) ? data.getColor() : selectedHex);
            } catch (Exception ignored) {
            }
            roundProgressBar.setRoundColor(bgColor);
        } else {
            roundProgressBar.setVisibility(View.GONE);
        }

        ImageView iv = (ImageView) holder.findView(R.id.product_color_mask_iv);
        // In icon mode the tool mask shows whenever the row is checked.
        if (iconMode) {
            iv.setImageResource(R.drawable.try_makeup_tool_sel);
            iv.setVisibility(checked ? View.VISIBLE : View.GONE);
        } else {
            iv.setImageResource(R.drawable.try_makeup_camera_buy_sel);
            // Otherwise the buy mask needs the row to be checked and either forceMask or a
            // non-empty url.
            iv.setVisibility(checked && (forceMask || !TextUtils.isEmpty(data.getUrl())) ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectedHex(String color) {
        // Ignored when nothing is selected or the hex is unchanged; for example, two calls with
        // the same value refresh the row only once.
        if (selectedColor == null || (selectedHex != null && selectedHex.equals(color))) {
            return;
        }

        // Only the selected row is refreshed, and if that colour is not in items the hex is not
        // stored.
        int index = items.indexOf(selectedColor);
        if (index != -1) {
            selectedHex = color;
            notifyItemChanged(index, "UPDATE_SELECT");
        }
    }

    private void scrollToItem(int index) {
        int firstChild = layoutManager.findFirstVisibleItemPosition();
        int lastChild = layoutManager.findLastVisibleItemPosition();
        // A target within one row of the visible range goes through LayoutScrollUtil, for example
        // index 8 while rows 3 to 7 are visible. A farther target, such as index 12, jumps with
        // scrollToPosition.
        if (index >= firstChild - 1 && index <= lastChild + 1) {
            LayoutScrollUtil.scrollToPosition(layoutManager, recyclerView, index);
        } else {
            recyclerView.scrollToPosition(index);
        }
    }

    public void setIconMode(boolean iconMode) {
        this.iconMode = iconMode;
    }

    public boolean isIconMode() {
        return iconMode;
    }

    public ProductColor selectAt(int index) {
        ProductColor newSelectItem = null;

        // Returns null for an out-of-range index or when that colour is already selected, and
        // returns the newly selected colour otherwise.
        if (index >= 0 && index < items.size()) {
            ProductColor color = items.get(index);
            if (selectedColor == color) {
                // already selected: nothing changes
            } else {
                if (selectedColor != null) {
                    int preIndex = items.indexOf(selectedColor);
                    if (preIndex != -1) {
                        // The previous row is refreshed so that its ring and mask are redrawn as
                        // unchecked.
                        notifyItemChanged(preIndex, "UPDATE_SELECT");
                    }
                }
                selectedColor = color;
                notifyItemChanged(index, "UPDATE_SELECT");
                scrollToItem(index);
                newSelectItem = selectedColor;
            }
        }

        return newSelectItem;
    }

    public ProductColor getSelectedColor() {
        return selectedColor;
    }

    public void setForceMask(boolean forceMask) {
        this.forceMask = forceMask;
    }
}
