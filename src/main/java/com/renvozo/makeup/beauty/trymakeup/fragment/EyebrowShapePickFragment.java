/*
 * Lets the user pick an eyebrow shape from a horizontal list and set that shape's intensity, then
 * confirm or cancel the edit. setColorShape keeps the incoming bean, a working copy and a string
 * snapshot, and it needs to be called before the view is created, because setProduct and the
 * buttons read them. setProduct fills the list from the product held in ToolProductState and puts
 * an empty entry first for the eyebrow category. Picking a shape or releasing the seek bar sends
 * the working bean and shape to the ToolShapeListener. Confirming writes the changed intensities
 * and bean on a background executor, and cancelling with changes asks in a dialog before the saved
 * bean is restored.
 */
package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.dao.ToolColorShapeEyebrowQuery;
import com.renvozo.makeup.bean.dao.ToolColorShapeQuery;
import com.renvozo.makeup.beauty.trymakeup.adapter.ProductShapeAdapter;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolEyebrowBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;
import com.renvozo.makeup.beauty.trymakeup.session.ToolProductState;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.thememakeup.api.PartPosition;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class EyebrowShapePickFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected CommonAlertDialog alertDialog;
    private SeekBar intensitySeekBar;
    private RecyclerView shapeList;
    private ProductShapeAdapter adapter;
    private ToolShapeListener listener;
    /**
     * The bean given to setColorShape, possibly null; restoreIntensity does nothing while it is
     * null.
     */
    private ToolColorShapeBean originalBean;
    /**
     * Working bean that edits are made on; currentEyebrow is taken from its eyebrow list, so seek
     * bar changes land in one of its entries.
     */
    private ToolColorShapeBean currentBean;
    /**
     * toString snapshot taken by setColorShape; any difference from currentBean.toString() counts
     * as an unsaved edit.
     */
    private String originalJson;
    /**
     * The same list object is handed to the adapter, so setProduct clears and refills it in place
     * rather than replacing it.
     */
    private List<ProductShape> shapes = new ArrayList<>();
    private ProductShape selectedShape;
    private TextView intensityValue;
    private RelativeLayout intensityLayout;
    /**
     * Entry of currentBean matching the selected shape and colour; while null, the seek bar shows
     * 0 and drags are not stored.
     */
    private ToolEyebrowBean currentEyebrow = null;

    public EyebrowShapePickFragment() {
    }

    /**
     * 启动选择页面
     */
    public static EyebrowShapePickFragment newInstance() {
        // The arguments bundle stays empty; all data arrives through the public setters.
        EyebrowShapePickFragment fragment = new EyebrowShapePickFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter marks the row and returns its shape, and the shape's id is recorded in the
     * shared ToolProductState. setSelectedShape has to run before updateIntensityUi, because the
     * UI reads the currentEyebrow it resolves.
     */
    private void selectShape(int position) {
        final ProductShape newSelectedShape = adapter.selectItem(position);
        setSelectedShape(newSelectedShape);
        ToolProductState.getInstance().setId(newSelectedShape.getId());
        updateIntensityUi();
    }


    private void initViews(View contentView) {

        intensityLayout = (RelativeLayout) contentView.findViewById(R.id.try_makeup_color_shape_pick_intensity_rl);
        intensitySeekBar = (SeekBar) contentView.findViewById(R.id.try_makeup_shape_alpha_adjust_intensity_value_bar);
        intensitySeekBar.setOnSeekBarChangeListener(this);
        intensityValue = (TextView) contentView.findViewById(R.id.try_makeup_shape_alpha_adjust_intensity_value_tv);

        View cancel = contentView.findViewById(R.id.try_makeup_color_pick_color_cancel);
        View sure = contentView.findViewById(R.id.try_makeup_color_pick_color_sure);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);

        shapeList = (RecyclerView) contentView.findViewById(R.id.try_makeup_shape_rv);
        final MTLinearLayoutManager manager = new MTLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false);
        shapeList.setLayoutManager(manager);
        adapter = new ProductShapeAdapter(shapes, shapeList, manager);
        adapter.setDisabled(true);
        shapeList.setAdapter(adapter);

        ((SimpleItemAnimator) shapeList.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Repeated taps that isDoubleClick(300) rejects are dropped.
                if (isDoubleClick(300)) {
                    return;
                }
                ProductShape selectedShape = adapter.getSelectedShape();
                // Tapping the row that is already selected does nothing; for example, with index 2
                // selected, a tap on 2 is ignored and a tap on 3 selects and notifies. Position -1
                // never counts as the same row.
                boolean theSame = position != -1 && position == shapes
                        .indexOf(selectedShape);
                if (!theSame) {
                    selectShape(position);
                    // The field, just set by selectShape, is sent rather than the local variable
                    // of the same name.
                    notifyListener(currentBean, EyebrowShapePickFragment.this.selectedShape);
                }
            }
        });


        // The first fill uses whatever selectedShape holds; when it is null, setProduct picks the
        // first product shape.
        setProduct(ToolProductState.getInstance().getProduct(), selectedShape);

    }

    /**
     * The listener is called only when both it and the bean are non-null.
     */
    private void notifyListener(ToolColorShapeBean colorShape, ProductShape selectedShape) {
        if (listener != null) {
            if (colorShape != null) {
                listener.selectToolShape(colorShape, selectedShape);
            }
        }
    }

    private void updateIntensityUi() {
        // Falls back to 0 when no eyebrow entry matches the selected shape and colour.
        int intensity = 0;
        if (currentEyebrow != null) {
            intensity = currentEyebrow.getIntensity();
        }
        intensitySeekBar.setProgress(intensity);
        intensityValue.setText(intensity + "");
    }

    /**
     * Called after the view exists: it refills the list, takes the adapter's selection (which
     * setProduct may have defaulted), then syncs the seek bar with that entry.
     */
    private void restoreIntensity() {
        if (originalBean != null) {
            setProduct(ToolProductState.getInstance().getProduct(), selectedShape);
            if (adapter.getSelectedShape() != null) {
                setSelectedShape(adapter.getSelectedShape());
            }
            updateIntensityUi();
        }
    }

    /**
     * currentBean must already be set by setColorShape, because the loop reads it before any
     * check. An entry matches on shape id and on currentBean's colour id. If nothing matches,
     * currentEyebrow is cleared.
     */
    public void setSelectedShape(ProductShape selectedShape) {
        this.selectedShape = selectedShape;
        // Cleared first, so a failed match leaves null rather than the previous shape's entry.
        currentEyebrow = null;
        for (ToolEyebrowBean bean : currentBean.getEyebrowBeenList()) {
            if (currentBean == null) {
                break;
            }
            // The colour id is held as a string on currentBean and turned into a Long here.
            // Because both ids must match, the same shape under another colour is not used.
            if (selectedShape.getId() == bean.getId() && bean.getColor_id() == Long.valueOf
                    (currentBean.getColor_id())) {
                currentEyebrow = bean;
                break;
            }
        }
    }

    public void setColorShape(ToolColorShapeBean colorShape) {
        originalBean = colorShape;
        // A null input gets fresh empty beans, so the later toString and getter calls have
        // something to work on.
        if (colorShape == null) {
            colorShape = (new ToolColorShapeBean());
            currentBean = (new ToolColorShapeBean());
        } else {
            try {
                // The working bean starts as a clone; if cloning fails, it starts empty instead.
                currentBean = ((ToolColorShapeBean) colorShape.clone());
            } catch (final CloneNotSupportedException e) {
                currentBean = (new ToolColorShapeBean());
                com.google.a.a.a.a.a.a_2.a(e);
            }
        }
        // Taken from the original or the empty bean, never from the working copy.
        originalJson = colorShape.toString();
    }

    /**
     * 设置数据
     */
    public void setProduct(ToolProduct product, ProductShape selectedShape) {
        // With no product or no eyebrows, the list and selection are left as they were.
        if (product == null || product.getEyebrows() == null || product.getEyebrows().size() <= 0) {
            return;
        }
        if (selectedShape == null) {
            selectedShape = product.getEyebrows().get(0);
        }
        List<ProductShape> dataList = product.getEyebrows();

        int isAddDefaultItem = 0;

        // The category id is a string parsed to an int; a value that is not numeric makes
        // Integer.valueOf throw NumberFormatException.
        int cateId = Integer.valueOf(product.getCategory_id());
        shapes.clear();
        // For the eyebrow category, an entry with id -1 goes first and shifts the product shapes
        // by one: three product shapes give four entries, and the first product shape sits at
        // index 1.
        if (cateId == PartPosition.EyeBrow.getValue()) {
            //在素材数据前添加无素材的默认项
            ProductShape defaultShape = new ProductShape();
            defaultShape.setId(-1L);
            shapes.add(defaultShape);
            isAddDefaultItem = 1;
        }

        if (dataList != null) {
            shapes.addAll(dataList);
        }

        if (adapter != null) {
            adapter.setShowSelectionMask(true);

            // A selection is applied only when there is more than one entry.
            if (shapes != null && shapes.size() > 1) {
                if (selectedShape == null) {
                    selectedShape = isAddDefaultItem != 1 ? shapes.get(0) : shapes.get(1);
                }

                // Found through ProductShape.equals. A shape not in the list skips selectItem, but
                // the adapter still gets it as the selected shape.
                int selectIndex = shapes.indexOf(selectedShape);
                if (selectIndex >= 0) {
                    adapter.selectItem(selectIndex);
                }
                adapter.setSelectedShape(selectedShape);
            }
            // The adapter gets a colour built from the working bean's colour.
            ProductColor selectedColor = new ProductColor();
            selectedColor.setColor(currentBean.getColor());
            adapter.setSelectedColor(selectedColor);

            adapter.notifyDataSetChanged();
        }

    }

    public void setListener(ToolShapeListener listener) {
        this.listener = listener;
    }

    /**
     * Compares the working bean with the snapshot. On a change, it builds the dialog once and
     * reuses it. With no change, it disables the tool shape at once. It returns true in every
     * case.
     */
    public boolean confirmCancel() {
        if (!originalJson.equals(currentBean.toString())) {
            if (alertDialog == null) {
                alertDialog = new CommonAlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.try_makeup_color_pick_cancel_tips)
                        .setTextSize(17.0F)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    // The restored values are reloaded from the database by pid
                                    // and colour id, not taken from originalBean.
                                    final ToolColorShapeBean original = ToolColorShapeQuery.findBean
                                            (currentBean.getPid(), currentBean.getColor_id());
                                    notifyListener(original, selectedShape);
                                    listener.setToolShapeEnabled(true);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).create();
            }
            alertDialog.show();
        } else if (listener != null) {
            listener.setToolShapeEnabled(false);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that isDoubleClick(500) rejects are dropped.
        if (isDoubleClick(500)) {
            return;
        }
        switch (v.getId()) {
            // Two cancel ids and two confirm ids share the same handling.
            case R.id.try_makeup_color_alpha_adjust_cancel:
            case R.id.try_makeup_color_pick_color_cancel:
                confirmCancel();
                break;
            case R.id.try_makeup_color_alpha_adjust_sure:
            case R.id.try_makeup_color_pick_color_sure: {
                // Only an edited bean is saved: intensities first, then the bean row, and
                // clearToolShape runs on the worker thread after both writes. Long.parseLong
                // throws if the colour id is not numeric.
                if (!originalJson.equals(currentBean.toString())) {
                    ExecutorUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            ToolColorShapeEyebrowQuery.applyIntensities(currentBean.getPid(), Long
                                    .parseLong(currentBean.getColor_id()), currentBean
                                    .getEyebrowBeenList(), false);
                            ToolColorShapeQuery.updateFromBean(currentBean);
                            if (listener != null) {
                                listener.clearToolShape();
                            }
                        }
                    });
                } else {
                    // With nothing changed, the listener is cleared at once on the calling thread.
                    if (listener != null) {
                        listener.clearToolShape();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.try_makeup_shape_pick_fragment, container, false);
        initViews(contentView);
        // Consuming every touch keeps taps from reaching the views underneath the panel.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return contentView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write the intensity, so the setProgress call in updateIntensityUi does
        // not loop back into the bean. The label updates even when there is no matching entry.
        if (fromUser) {
            //更新UI
            if (currentEyebrow != null) {
                currentEyebrow.setIntensity(progress);
            }
            intensityValue.setText(progress + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The listener hears about an intensity change only when the drag ends, not at each step.
        notifyListener(currentBean, selectedShape);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initViews, so restoring can rely on the adapter and seek bar existing.
        restoreIntensity();
    }
}
