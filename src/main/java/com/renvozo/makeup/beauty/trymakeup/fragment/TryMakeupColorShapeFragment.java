/*
 * Lets the user edit a makeup color, through a hex text field and three RGB seek bars that are
 * kept in sync, and pick a shape with its own intensity from a horizontal list. All edits go to a
 * clone of the ToolColorShapeBean passed to setBean, and live changes are pushed to the
 * ToolShapeListener through dispatchBean. setBean must run before the view is created, because
 * initViews, loadColor and the seek bar handlers read editingBean and the confirm and cancel paths
 * read originalJson. Cancel compares the bean's text form with the snapshot and asks before
 * discarding changes, while confirm stores the edited color and eyebrow intensities through the
 * query classes. The ToolProductState singleton supplies the product whose shapes fill the list
 * and receives the chosen shape id.
 */
package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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

public class TryMakeupColorShapeFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    protected CommonAlertDialog confirmDialog;                              //取消时弹出的确认框

    private ToolShapeListener callback;

    private RecyclerView shapeRecyclerView;
    private ProductShapeAdapter shapeAdapter;
    /**
     * Shared with shapeAdapter: bindProduct clears and refills this same list instance, so the
     * adapter sees the new entries after notifyDataSetChanged.
     */
    private List<ProductShape> shapes = new ArrayList<>();
    private int selectedIndex = -1;
    private int previousIndex = -1;

    private EditText hexInput;
    private RadioGroup modeGroup;
    private ProductShape selectedShape;

    /**
     * The clone that every control writes to; originalBean keeps the caller's object for
     * restoring, and originalJson is its toString snapshot used to detect changes.
     */
    private ToolColorShapeBean editingBean;
    private ToolColorShapeBean originalBean;
    private String originalJson;
    /**
     * Tracks focus of the hex field, so typed text is written and dispatched only while the user
     * is typing, and updateHexFromBars writes to the bean only while the field is unfocused.
     */
    private boolean colorInputFocused;
    /**
     * 1 selects the shape tab; any other value selects the color tab.
     */
    private int currentTab = 0;
    /**
     * The eyebrow entry matching both the selected shape id and the bean's color id, or a
     * synthetic entry with id -1 for the empty shape; null when nothing matches, which makes
     * updateIntensity show 0.
     */
    private ToolEyebrowBean currentEyebrow = null;
    private RelativeLayout shapeIntensityLayout;
    private TextView rValueText, gValueText, bValueText;
    private SeekBar rBar, gBar, bBar;
    private LinearLayout colorPickLayout;
    private ImageView colorPreview;
    private TextView intensityValueText;
    private SeekBar intensityBar;
    /**
     * Chooses which intensity field is read and written: pre_intensity when true, intensity
     * otherwise.
     */
    private boolean isReal = false;
    private static final String KEY_IS_REAL = "IS_REAL";

    /**
     * Placeholder whose id is set to -1 and which is put first in the list for the eyebrow
     * category.
     */
    private ProductShape emptyShape = new ProductShape();

    /**
     * The tab index and flag are stored as arguments and read back in onCreate.
     */
    public static TryMakeupColorShapeFragment newInstance(boolean isReal, int initTab) {
        TryMakeupColorShapeFragment fragment = new TryMakeupColorShapeFragment();
        Bundle args = new Bundle();
        args.putInt("CURRENT_TAB_INDEX", initTab);
        args.putBoolean(KEY_IS_REAL, isReal);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(final View rootView) {
        hexInput = (EditText) rootView.findViewById(R.id.try_makeup_color_pick_color_et);
        setupHexInput();
        colorPreview = (ImageView) rootView.findViewById(R.id.try_makeup_color_pick_color_iv);
        colorPickLayout = (LinearLayout) rootView.findViewById(R.id.try_makeup_color_pick_root_ll);
        shapeIntensityLayout = (RelativeLayout) rootView.findViewById(R.id.try_makeup_color_shape_pick_intensity_rl);
        intensityBar = (SeekBar) rootView.findViewById(R.id.try_makeup_shape_alpha_adjust_intensity_value_bar);
        intensityBar.setOnSeekBarChangeListener(this);
        intensityValueText = (TextView) rootView.findViewById(R.id.try_makeup_shape_alpha_adjust_intensity_value_tv);
        modeGroup = (RadioGroup) rootView.findViewById(R.id.try_makeup_color_pick_rg);
        modeGroup.setOnCheckedChangeListener(this);

        rValueText = (TextView) rootView.findViewById(R.id.try_makeup_color_pick_r_value_tv);
        gValueText = (TextView) rootView.findViewById(R.id.try_makeup_color_pick_g_value_tv);
        bValueText = (TextView) rootView.findViewById(R.id.try_makeup_color_pick_b_value_tv);
        rBar = (SeekBar) rootView.findViewById(R.id.try_makeup_color_pick_r_value_bar);
        rBar.setOnSeekBarChangeListener(this);
        gBar = (SeekBar) rootView.findViewById(R.id.try_makeup_color_pick_g_value_bar);
        gBar.setOnSeekBarChangeListener(this);
        bBar = (SeekBar) rootView.findViewById(R.id.try_makeup_color_pick_b_value_bar);
        bBar.setOnSeekBarChangeListener(this);
        rootView.findViewById(R.id.try_makeup_color_pick_color_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.try_makeup_color_pick_color_sure).setOnClickListener(this);

        shapeRecyclerView = (RecyclerView) rootView.findViewById(R.id.try_makeup_shape_rv);
        MTLinearLayoutManager layoutManager = new MTLinearLayoutManager(getContext(), MTLinearLayoutManager.HORIZONTAL, false);
        shapeRecyclerView.setLayoutManager(layoutManager);
        shapeAdapter = new ProductShapeAdapter(shapes, shapeRecyclerView, layoutManager);
        shapeAdapter.setDisabled(true);
        shapeRecyclerView.setAdapter(shapeAdapter);
        ((SimpleItemAnimator) shapeRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        shapeAdapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Ignores the click when isDoubleClick(300) reports true.
                if (isDoubleClick(300)) return;
                ProductShape shape = shapeAdapter.getSelectedShape();
                // indexOf uses equals, so tapping the shape that is already selected does nothing
                // and sends no new dispatch.
                boolean reselect = position != -1 && position == shapes.indexOf(shape);
                if (!reselect) {
                    // Order matters: selectShape sets currentEyebrow, which updateIntensity reads,
                    // before the edited bean is sent to the callback.
                    selectShape(position);
                    updateIntensity();
                    dispatchBean(editingBean);
                }
            }
        });

        ToolProduct product = ToolProductState.getInstance().getProduct();
        // bindProduct reads editingBean's color here, which is why setBean has to come first.
        if (product != null) {
            bindProduct(product, selectedShape);

            RadioButton shape = (RadioButton) rootView.findViewById(R.id.try_makeup_color_mode_shape);
            // Integer.valueOf throws NumberFormatException if the category id is not numeric text.
            if (Integer.valueOf(product.getCategory_id()) == PartPosition.EyeBrow.getValue()) {
                shape.setText(R.string.try_makeup_product_eyebrow_shape);
            } else {
                shape.setText(R.string.try_makeup_color_shape_pick_shape);
            }
        }
    }

    /**
     * 根据用户输入的hex颜色设置颜色相关控件(色彩预览及填充色)
     */
    private void applyHexColor(String color) {
        // Only a full "#RRGGBB" string such as "#FF8800" (7 characters) is shown as a color;
        // anything shorter or longer shows the default picker drawable.
        if (!TextUtils.isEmpty(color) && color.length() == 7) {
            colorPreview.setBackgroundColor(Color.parseColor(color));
        } else {
            colorPreview.setBackgroundResource(R.drawable.try_makeup_color_pick_color_ic);
        }
        // Incomplete input resets all three bars to 0 instead of parsing.
        if (TextUtils.isEmpty(color) || color.length() != 7) {
            setRgbBars("#000000");
        } else {
            setRgbBars(color);
        }
    }

    /**
     * false shows the shape intensity panel and refreshes its value; true shows the RGB picker.
     */
    private void togglePanel(boolean useColor) {
        if (!useColor) {
            colorPickLayout.setVisibility(View.GONE);
            shapeIntensityLayout.setVisibility(View.VISIBLE);
            updateIntensity();
        } else {
            colorPickLayout.setVisibility(View.VISIBLE);
            shapeIntensityLayout.setVisibility(View.GONE);
        }
    }

    private void setupHexInput() {
        hexInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field holds only the six hex digits, so typing "ff8800" produces "#ff8800".
                String color = "#" + s.toString();
                applyHexColor(color);
                // When updateHexFromBars calls setText while the field is unfocused, this watcher
                // only refreshes the preview and bars, which keeps the bar and text updates from
                // feeding each other.
                if (colorInputFocused && !TextUtils.isEmpty(color) && color.length() == 7) {
                    if (editingBean != null) {
                        editingBean.setColor(color);
                        editingBean.setEffect_color(color);
                    }
                    dispatchBean(editingBean);
                }
            }
        });
        hexInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                colorInputFocused = hasFocus;
            }
        });
    }


    /**
     * The adapter returns the shape at the index, which then sets currentEyebrow and stores its id
     * in the shared product state.
     */
    public void selectShape(int index) {
        ProductShape shape = shapeAdapter.selectItem(index);
        setSelectedShape(shape);
        ToolProductState.getInstance().setId(shape.getId());
    }

    /**
     * Does nothing without a callback or a bean, and always sends along the current selectedShape.
     */
    private void dispatchBean(ToolColorShapeBean bean) {
        if (callback != null && bean != null) {
            callback.selectToolShape(bean, selectedShape);
        }
    }

    /**
     * Splits "#RRGGBB" into byte pairs: "#FF8800" gives progress 255, 136 and 0. Any parse or
     * substring failure sets all three to 0.
     */
    private void setRgbBars(String color) {
        try {
            String rInput = color.substring(1, 3);
            String gInput = color.substring(3, 5);
            String bInput = color.substring(5, 7);
            int rInt = Integer.parseInt(rInput, 16);
            rBar.setProgress(rInt);
            int gInt = Integer.parseInt(gInput, 16);
            gBar.setProgress(gInt);
            int bInt = Integer.parseInt(bInput, 16);
            bBar.setProgress(bInt);
        } catch (Exception e) {
            rBar.setProgress(0);
            gBar.setProgress(0);
            bBar.setProgress(0);
        }
    }

    /**
     * The empty shape (id -1) shows the bean's default intensity, and any other eyebrow shows
     * pre_intensity or intensity depending on isReal.
     */
    private void updateIntensity() {
        int intensity = 0;
        if (currentEyebrow != null) {
            if (currentEyebrow.getId() == -1) {
                intensity = editingBean.getDefault_intensity();
            } else if (isReal) {
                intensity = currentEyebrow.getPre_intensity();
            } else {
                intensity = currentEyebrow.getIntensity();
            }
        }
        intensityBar.setProgress(intensity);
        intensityValueText.setText(intensity + "");
    }

    /**
     * Prefers effect_color over color and falls back to "#FFFFFF" when both are empty.
     */
    private void loadColor(ToolColorShapeBean bean) {
        String color = bean.getEffect_color() == null ? bean.getColor() : bean.getEffect_color();
        if (TextUtils.isEmpty(color)) {
            color = "#FFFFFF";
        }
        if (!TextUtils.isEmpty(color)) {
            applyHexColor(color);
            // Rewriting the hex field from the bars may set editingBean's colors, so the next two
            // lines put back the bean's own color and effect_color.
            updateHexFromBars();
            editingBean.setColor(bean.getColor());
            editingBean.setEffect_color(bean.getEffect_color());
        }
    }

    /**
     * Color.rgb adds a 0xFF alpha byte, so the hex string always has eight digits; substring(2)
     * drops the alpha. Example: 255, 136, 0 gives 0xFFFF8800, "ffff8800", then "ff8800".
     */
    private void updateHexFromBars() {
        try {
            int color = Color.rgb(rBar.getProgress(), gBar.getProgress(), bBar.getProgress());
            String hexString = Integer.toHexString(color).substring(2);
            hexInput.setText(hexString);
            if (!colorInputFocused) {
                editingBean.setColor("#" + hexString);
                editingBean.setEffect_color("#" + hexString);
            }
        } catch (Exception ignore) {
            hexInput.setText("");
        }
        // Rebinding refreshes the list so the adapter gets the new color.
        bindProduct(ToolProductState.getInstance().getProduct(), selectedShape);
    }


    /**
     * Runs from onViewCreated: it reloads the original color and checks the radio button for
     * currentTab, and checking a different button runs onCheckedChanged to switch panels.
     */
    private void restoreState() {
        if (originalBean != null) {
            loadColor(originalBean);
        }
        if (currentTab == 1) {
            modeGroup.check(R.id.try_makeup_color_mode_shape);
        } else {
            modeGroup.check(R.id.try_makeup_color_mode_color);
        }
    }

    /**
     * 恢复原始颜色和强度, 并切换到指定的tab
     */
    public void setCurrentTab(int tab) {
        // Discards color and intensity edits shown in the controls by reloading the original bean
        // before switching tabs.
        if (originalBean != null) {
            loadColor(originalBean);
            updateIntensity();
        }
        currentTab = tab;
        if (currentTab == 1) {
            modeGroup.check(R.id.try_makeup_color_mode_shape);
        } else {
            modeGroup.check(R.id.try_makeup_color_mode_color);
        }
    }

    /**
     * Ignores null shapes and calls made before setBean.
     */
    public void setSelectedShape(ProductShape shape) {
        if (shape == null) return;
        if (editingBean == null) return;
        if (shape.getId() != -1) {
            selectedShape = shape;
            currentEyebrow = null;
            for (ToolEyebrowBean eyebrow : editingBean.getEyebrowBeenList()) {
                if (editingBean == null) return;
                // Matches on both shape id and the bean's color id. If no entry matches,
                // currentEyebrow stays cleared.
                if (shape.getId() == eyebrow.getId()
                        && eyebrow.getColor_id() == Long.valueOf(editingBean.getColor_id()).longValue()) {
                    currentEyebrow = eyebrow;
                    return;
                }
            }
        } else {
            // The empty shape gets a synthetic eyebrow entry that starts at the bean's default
            // intensity, so the intensity bar edits default_intensity for it.
            selectedShape = emptyShape;
            currentEyebrow = new ToolEyebrowBean();
            currentEyebrow.setId(-1L);
            currentEyebrow.setColor_id(Long.valueOf(editingBean.getColor_id()));
            currentEyebrow.setIntensity(editingBean.getDefault_intensity());
        }
    }


    /**
     * 保存原始数据并复制一份用于编辑
     */
    public void setBean(ToolColorShapeBean bean) {
        // originalBean keeps the caller's reference, while edits go to a clone; a null bean gives
        // a blank editing bean and a blank snapshot.
        originalBean = bean;
        if (bean == null) {
            bean = new ToolColorShapeBean();
            editingBean = new ToolColorShapeBean();
        } else {
            try {
                editingBean = (ToolColorShapeBean) bean.clone();
            } catch (CloneNotSupportedException e) {
                editingBean = new ToolColorShapeBean();
                ThrowableExtension.printStackTrace(e);
            }
        }
        // Taken before any edit, so the confirm and cancel paths treat a matching toString as
        // unchanged.
        originalJson = bean.toString();
    }

    /**
     * Returns early when the product has no shapes. For the eyebrow category the list becomes the
     * empty shape followed by the product's shapes: three shapes give [empty, s0, s1, s2], and the
     * default shape s0 sits at index 1.
     */
    public void bindProduct(ToolProduct product, ProductShape shape) {
        if (product == null) return;
        if (product.getEyebrows() == null || product.getEyebrows().size() <= 0) {
            return;
        }
        if (shape == null) {
            shape = product.getEyebrows().get(0);
        }
        List<ProductShape> list = product.getEyebrows();
        int categoryId = Integer.valueOf(product.getCategory_id());

        shapes.clear();
        boolean isEb = categoryId == PartPosition.EyeBrow.getValue();
        if (isEb) {
            emptyShape.setId(-1L);
            shapes.add(emptyShape);
        }
        if (list != null) {
            shapes.addAll(list);
        }

        if (shapeAdapter != null) {
            shapeAdapter.setShowSelectionMask(true);
            // Selection is applied only when the list has more than one entry, and selectItem only
            // when the shape is found in it.
            if (shapes != null && shapes.size() > 1) {
                if (shape == null) {
                    if (isEb) {
                        shape = shapes.get(1);
                    } else {
                        shape = shapes.get(0);
                    }
                }
                int index = shapes.indexOf(shape);
                if (index >= 0) {
                    shapeAdapter.selectItem(index);
                }
                shapeAdapter.setSelectedShape(shape);
            }
            // The adapter receives the editing color, so the shape items are drawn in the color
            // being edited.
            ProductColor color = new ProductColor();
            color.setColor(editingBean.getColor());
            shapeAdapter.setSelectedColor(color);
            shapeAdapter.notifyDataSetChanged();
        }
    }

    public void setCallback(ToolShapeListener callback) {
        this.callback = callback;
    }

    /**
     * Copies the hex text into color (not effect_color) before comparing with the snapshot. If
     * anything changed, it shows a confirm dialog, built once and reused. Otherwise it disables
     * the tool shape at once. It returns true in both cases.
     */
    public boolean confirmExit() {
        if (!TextUtils.isEmpty(hexInput.getText().toString())) {
            editingBean.setColor("#" + hexInput.getText().toString());
        }
        if (!originalJson.equals(editingBean.toString())) {
            if (confirmDialog == null) {
                confirmDialog = new CommonAlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.try_makeup_color_pick_cancel_tips)
                        .setMessageTextSize(17.0F)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    // Confirming throws away the edits by reloading the stored
                                    // bean for the same pid and color id and dispatching that to
                                    // the callback.
                                    ToolColorShapeBean bean = ToolColorShapeQuery.findBean(editingBean.getPid(), editingBean.getColor_id());
                                    dispatchBean(bean);
                                    callback.setToolShapeEnabled(true);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
            }
            confirmDialog.show();
        } else {
            if (callback != null) {
                callback.setToolShapeEnabled(false);
            }
        }
        return true;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Ids that match neither mode leave the panels as they are.
        switch (checkedId) {
            case R.id.try_makeup_color_mode_shape:
                togglePanel(false);
                break;
            case R.id.try_makeup_color_mode_color:
                togglePanel(true);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Ignores the click when isDoubleClick(500) reports true.
        if (isDoubleClick(500)) return;
        switch (v.getId()) {
            case R.id.try_makeup_color_alpha_adjust_cancel:
            case R.id.try_makeup_color_pick_color_cancel:
                confirmExit();
                break;
            case R.id.try_makeup_color_alpha_adjust_sure:
            case R.id.try_makeup_color_pick_color_sure:
                // With no change it only clears the tool shape; otherwise storing and clearing are
                // handed to ExecutorUtil.execute.
                if (!originalJson.equals(editingBean.toString())) {
                    ExecutorUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            String color = "#" + hexInput.getText().toString();
                            // Stores data only when the hex field holds exactly six digits;
                            // clearToolShape is still called when it does not.
                            if (!TextUtils.isEmpty(color) && color.length() == 7) {
                                // Long.parseLong throws NumberFormatException if color_id is not
                                // numeric.
                                ToolColorShapeEyebrowQuery.applyIntensities(editingBean.getPid()
                                        , Long.parseLong(editingBean.getColor_id())
                                        , editingBean.getEyebrowBeenList()
                                        , isReal);
                                ToolColorShapeQuery.updateFromBean(editingBean);
                            }
                            if (callback != null) {
                                callback.clearToolShape();
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.clearToolShape();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave tab 0 and isReal false.
            currentTab = bundle.getInt("CURRENT_TAB_INDEX", 0);
            isReal = bundle.getBoolean(KEY_IS_REAL);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.try_makeup_color_shape_pick_fragment, container, false);
        initViews(rootView);
        // 防止点击穿透
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the root so it doesn't reach views
                // underneath.
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A drag clears hex focus first, so updateHexFromBars writes the bars' color into the bean
        // and the text watcher does not dispatch.
        if (fromUser) {
            hexInput.clearFocus();
        }
        switch (seekBar.getId()) {
            case R.id.try_makeup_color_pick_r_value_bar:
                // setRgbBars sets progress from code, which only updates the label, so bars and
                // hex text don't update each other in a loop.
                if (fromUser) {
                    updateHexFromBars();
                }
                rValueText.setText(progress + "");
                break;
            case R.id.try_makeup_color_pick_g_value_bar:
                if (fromUser) {
                    updateHexFromBars();
                }
                gValueText.setText(progress + "");
                break;
            case R.id.try_makeup_color_pick_b_value_bar:
                if (fromUser) {
                    updateHexFromBars();
                }
                bValueText.setText(progress + "");
                break;
            case R.id.try_makeup_shape_alpha_adjust_intensity_value_bar:
                if (currentEyebrow != null) {
                    // The -1 entry changes the bean's default intensity. Any other eyebrow gets
                    // pre_intensity in real mode and its own intensity otherwise.
                    if (isReal && currentEyebrow.getId() != -1) {
                        currentEyebrow.setPre_intensity(progress);
                    } else {
                        if (currentEyebrow.getId() == -1) {
                            editingBean.setDefault_intensity(progress);
                        } else if (isReal) {
                            currentEyebrow.setPre_intensity(progress);
                        } else {
                            currentEyebrow.setIntensity(progress);
                        }
                    }
                }
                // The label follows the bar even when no eyebrow entry is selected and no value is
                // stored.
                intensityValueText.setText(progress + "");
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The edited bean is dispatched once, when any of the four bars is released, not on every
     * progress change.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dispatchBean(editingBean);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restoreState has to follow initViews, since it uses the bars, hex field and radio group
        // created there.
        restoreState();
        //获取视图调整到正确的状态
    }

}
