package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.beauty.trymakeup.adapter.ProductColorAdapter;
import com.renvozo.makeup.beauty.trymakeup.adapter.ProductShapeAdapter;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The product panel of the try-on pages: the product's colours (and, for shape categories, its
 * shapes), a compare button and a button to the full product list. Picks go to the host through
 * {@link ProductListener}. Tapping the colour that is already selected opens the buy page, or in
 * tool mode the tool editor.
 */
public class TryMakeupProductFragment extends BaseFragment {

    public interface ProductListener {
        /** Compare pressed: the host shows the picture without makeup. */
        void onCompareStart();

        /** Compare released: the host shows the makeup again. */
        void onCompareEnd();

        void onPickAllClick();

        void onColorSelected(@NonNull ProductColor color);

        void onColorShapeSelected(@NonNull ProductColor color, @NonNull ProductShape shape);

        /** categoryId, itemId (the trade item id), officialUrl, and the colour id the stats report. */
        void onBuyClick(String categoryId, String itemId, String officialUrl, String colorId);

        void onToolItemSelected(int colorPosition, int shapePosition);
    }

    private ProductListener listener;
    private String pageName;
    private String categoryId;
    private String taobaoId;
    private boolean shapeMode;
    private boolean panelExpanded = true;
    private boolean colorListVisible = true;
    private boolean toolBarVisible = true;

    private final List<ProductColor> colors = new ArrayList<>();
    private final List<ProductShape> shapes = new ArrayList<>();
    private ProductColor pendingColor;
    private ProductShape pendingShape;
    private int pendingIndex = -1;
    private boolean toolMode;

    private View toolBar;
    private View listLayout;
    private RecyclerView shapeRecyclerView;
    private ProductColorAdapter colorAdapter;
    private ProductShapeAdapter shapeAdapter;

    public void setProductListener(ProductListener listener) {
        this.listener = listener;
    }

    /** The page name the colour-click stats report as the position. */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /** Shape mode shows the shape row above the colours; a colour pick then carries the shape. */
    public void setShapeMode(boolean shapeMode) {
        this.shapeMode = shapeMode;
        updateVisibility();
    }

    public void setShapes(List<ProductShape> shapes, ProductShape selected, boolean toolMode) {
        this.shapes.clear();
        if (shapes != null) {
            this.shapes.addAll(shapes);
        }
        // The selection is looked up by id, so a shape read again from the database still matches.
        pendingShape = null;
        if (selected != null) {
            for (ProductShape shape : this.shapes) {
                if (shape.getId() == selected.getId()) {
                    pendingShape = shape;
                    break;
                }
            }
        }
        if (pendingShape == null && !this.shapes.isEmpty()) {
            pendingShape = this.shapes.get(0);
        }
        if (shapeAdapter != null) {
            shapeAdapter.setSelectedShape(pendingShape);
            shapeAdapter.setShowSelectionMask(toolMode);
            shapeAdapter.notifyDataSetChanged();
        }
        updateVisibility();
    }

    /**
     * A product with a trade item id shows the buy mark on every selected colour; otherwise only
     * colours with their own URL do. Tool mode shows the tool mark instead.
     */
    public void setColors(List<ProductColor> colors, ProductColor selected, boolean toolMode, String taobaoId) {
        this.toolMode = toolMode;
        this.taobaoId = taobaoId;
        this.colors.clear();
        if (colors != null) {
            this.colors.addAll(colors);
        }
        pendingColor = null;
        if (selected != null) {
            for (ProductColor color : this.colors) {
                if (color.getId() == selected.getId()) {
                    pendingColor = color;
                    break;
                }
            }
        }
        if (colorAdapter != null) {
            bindColors();
        }
    }

    /**
     * Selects the colour at index. With notify the pick is passed to the listener like a tap.
     */
    public void setSelectedIndex(int index, boolean notify) {
        if (colorAdapter == null) {
            pendingIndex = index;
            if (index >= 0 && index < colors.size()) {
                pendingColor = null;
                if (notify) {
                    dispatchColor(colors.get(index));
                }
            }
            return;
        }
        ProductColor color = colorAdapter.selectAt(index);
        if (color != null && notify) {
            dispatchColor(color);
        }
    }

    /** Index of the selected colour in the list, -1 when none is selected. */
    public int getSelectedIndex() {
        if (colorAdapter == null) {
            return pendingColor == null ? pendingIndex : colors.indexOf(pendingColor);
        }
        return colors.indexOf(colorAdapter.getSelectedColor());
    }

    /** The colour the selected swatch's ring shows, e.g. an edited tool colour. */
    public void setPreviewColor(String color) {
        if (colorAdapter != null) {
            colorAdapter.setSelectedHex(color);
        }
    }

    public void setSelectedShape(ProductShape shape) {
        pendingShape = shape;
        if (shapeAdapter != null) {
            shapeAdapter.setSelectedShape(shape);
            shapeAdapter.refreshSelectedItem();
        }
    }

    /**
     * The panel shows no popup windows of its own; a host calls this before covering the panel.
     */
    public void dismissPopups() {
    }

    public void setColorListVisible(boolean visible) {
        colorListVisible = visible;
        updateVisibility();
    }

    public void setToolBarVisible(boolean visible) {
        toolBarVisible = visible;
        updateVisibility();
    }

    /** Collapsing hides the lists (and counts as hiding the list); expanding shows them again. */
    public void setPanelExpanded(boolean expanded) {
        if (panelExpanded && !expanded) {
            TryOnStats.HideListEvent.logHideList();
        }
        panelExpanded = expanded;
        updateVisibility();
    }

    /** Redraws the lists and brings the selected colour into view. */
    public void refresh() {
        if (colorAdapter != null) {
            colorAdapter.notifyDataSetChanged();
            colorAdapter.scrollToSelected();
        }
        if (shapeAdapter != null) {
            shapeAdapter.notifyDataSetChanged();
        }
    }

    private void bindColors() {
        colorAdapter.setIconMode(toolMode);
        colorAdapter.setForceMask(!TextUtils.isEmpty(taobaoId));
        colorAdapter.notifyDataSetChanged();
        int index = pendingColor != null ? colors.indexOf(pendingColor) : pendingIndex;
        pendingIndex = -1;
        if (index >= 0) {
            colorAdapter.selectAt(index);
        }
    }

    private void updateVisibility() {
        if (toolBar == null) {
            return;
        }
        toolBar.setVisibility(toolBarVisible ? View.VISIBLE : View.GONE);
        listLayout.setVisibility(colorListVisible && panelExpanded ? View.VISIBLE : View.GONE);
        shapeRecyclerView.setVisibility(shapeMode && !shapes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onColorClick(int position) {
        if (position < 0 || position >= colors.size()) {
            return;
        }
        ProductColor color = colors.get(position);
        if (color == colorAdapter.getSelectedColor()) {
            // A second tap on the selected colour acts on its mark: the tool editor or the buy page.
            if (toolMode) {
                if (listener != null) {
                    listener.onToolItemSelected(position, shapes.indexOf(shapeAdapter.getSelectedShape()));
                }
            } else if (!TextUtils.isEmpty(taobaoId) || !TextUtils.isEmpty(color.getUrl())) {
                if (listener != null) {
                    listener.onBuyClick(String.valueOf(color.getCategory_id()), taobaoId, color.getUrl(),
                            color.getColor_id());
                }
            }
            return;
        }
        colorAdapter.selectAt(position);
        TryOnStats.ColourClickEvent.logColourClick(categoryId, pageName, color.getColor_id());
        dispatchColor(color);
    }

    private void dispatchColor(ProductColor color) {
        if (listener == null) {
            return;
        }
        ProductShape shape = shapeAdapter == null ? pendingShape : shapeAdapter.getSelectedShape();
        if (shapeMode && shape != null) {
            listener.onColorShapeSelected(color, shape);
        } else {
            listener.onColorSelected(color);
        }
    }

    private void onShapeClick(int position) {
        ProductShape shape = shapeAdapter.selectItem(position);
        if (shape == null) {
            return;
        }
        if ("4".equals(categoryId)) {
            TryOnStats.EyebrowShapeEvent.logEyebrowShape(String.valueOf(shape.getId()));
        }
        ProductColor color = colorAdapter.getSelectedColor();
        if (listener != null && color != null) {
            listener.onColorShapeSelected(color, shape);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.try_makeup_product_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolBar = view.findViewById(R.id.try_makeup_product_toolbar_ll);
        listLayout = view.findViewById(R.id.try_makeup_product_list_ll);

        view.findViewById(R.id.try_makeup_product_compare_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            listener.onCompareStart();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            listener.onCompareEnd();
                            break;
                    }
                }
                return true;
            }
        });
        view.findViewById(R.id.try_makeup_product_pick_all_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDoubleClick(300) && listener != null) {
                    listener.onPickAllClick();
                }
            }
        });

        RecyclerView colorRecyclerView = (RecyclerView) view.findViewById(R.id.try_makeup_product_color_rv);
        MTLinearLayoutManager colorLayoutManager = new MTLinearLayoutManager(getContext(), MTLinearLayoutManager.HORIZONTAL, false);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        colorAdapter = new ProductColorAdapter(colors, colorRecyclerView, colorLayoutManager);
        colorRecyclerView.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                onColorClick(position);
            }
        });

        shapeRecyclerView = (RecyclerView) view.findViewById(R.id.try_makeup_product_shape_rv);
        MTLinearLayoutManager shapeLayoutManager = new MTLinearLayoutManager(getContext(), MTLinearLayoutManager.HORIZONTAL, false);
        shapeRecyclerView.setLayoutManager(shapeLayoutManager);
        shapeAdapter = new ProductShapeAdapter(shapes, shapeRecyclerView, shapeLayoutManager);
        shapeAdapter.setSelectedShape(pendingShape);
        shapeAdapter.setShowSelectionMask(toolMode);
        shapeRecyclerView.setAdapter(shapeAdapter);
        shapeAdapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                onShapeClick(position);
            }
        });

        bindColors();
        updateVisibility();
    }
}
