package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ShadeBean;
import com.renvozo.makeup.bean.dao.ShadeBeanRepository;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.util.GsonUtils;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.ExecutorUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits a copy of a lip shade (colour and intensity). Changes are previewed through the callback
 * and stored only on confirm; the stored shade is then posted on the bus so try-on pages reload it.
 * In real (live camera) mode the intensity is the shade's default alpha, on a photo its
 * after-alpha.
 */
public class TryMakeupColorPickFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String KEY_IS_REAL = "IS_REAL";
    private static final String KEY_SHADE = "SHADE";

    protected CommonAlertDialog confirmDialog;

    private ShadeSelectListener callback;
    private boolean isReal;
    private ShadeBean originalShade;
    private ShadeBean editingShade;
    private String originalJson;
    private boolean colorInputFocused;

    private EditText hexInput;
    private ImageView colorPreview;
    private SeekBar rBar, gBar, bBar, intensityBar;
    private TextView rValueText, gValueText, bValueText, intensityValueText;

    public static TryMakeupColorPickFragment newInstance(boolean isReal, ShadeBean shade) {
        TryMakeupColorPickFragment fragment = new TryMakeupColorPickFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_REAL, isReal);
        args.putSerializable(KEY_SHADE, shade);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(ShadeSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Keeps the shade as the original and edits a copy. A null shade edits an empty one.
     */
    public void setSelectedShade(ShadeBean shade) {
        originalShade = shade;
        if (shade == null) {
            editingShade = new ShadeBean();
        } else {
            try {
                editingShade = (ShadeBean) shade.clone();
            } catch (CloneNotSupportedException e) {
                editingShade = new ShadeBean();
                ThrowableExtension.printStackTrace(e);
            }
        }
        originalJson = GsonUtils.toJson(shade == null ? new ShadeBean() : shade);
        if (hexInput != null) {
            bindShade();
        }
    }

    private boolean hasChanges() {
        return !originalJson.equals(GsonUtils.toJson(editingShade));
    }

    /**
     * With edits, asks before dropping them and, on yes, restores the stored shade in the preview.
     * Without edits, closes straight away. Always reports the back key as handled.
     */
    public boolean confirmExit() {
        if (hasChanges()) {
            if (confirmDialog == null) {
                confirmDialog = new CommonAlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.try_makeup_color_pick_cancel_tips)
                        .setMessageTextSize(17.0F)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    ShadeBean stored = ShadeBeanRepository.findByColorId(editingShade.getColor_id());
                                    callback.onShadeChanged(stored != null, stored);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
            }
            confirmDialog.show();
        } else if (callback != null) {
            callback.clearShade();
        }
        return true;
    }

    private void bindShade() {
        String color = editingShade.getColor();
        String shadeColor = color;
        if (TextUtils.isEmpty(color)) {
            color = "#FFFFFF";
        }
        applyHexColor(color);
        updateHexFromBars();
        editingShade.setColor(shadeColor);
        int intensity = isReal ? editingShade.getDefaultAlpha() : editingShade.getAfter_DefaultAlpha();
        intensityBar.setProgress(intensity);
        intensityValueText.setText(intensity + "");
    }

    /** Shows a full "#RRGGBB" colour in the preview and on the bars; anything else zeroes them. */
    private void applyHexColor(String color) {
        if (!TextUtils.isEmpty(color) && color.length() == 7) {
            try {
                int value = Color.parseColor(color);
                colorPreview.setBackgroundColor(value);
                rBar.setProgress(Color.red(value));
                gBar.setProgress(Color.green(value));
                bBar.setProgress(Color.blue(value));
                return;
            } catch (IllegalArgumentException ignored) {
            }
        }
        colorPreview.setBackgroundResource(R.drawable.try_makeup_color_pick_color_ic);
        rBar.setProgress(0);
        gBar.setProgress(0);
        bBar.setProgress(0);
    }

    private void updateHexFromBars() {
        // Color.rgb gives "ffRRGGBB"; the alpha byte is dropped.
        String hex = Integer.toHexString(Color.rgb(rBar.getProgress(), gBar.getProgress(), bBar.getProgress())).substring(2);
        hexInput.setText(hex);
        if (!colorInputFocused) {
            editingShade.setColor("#" + hex);
        }
    }

    private void dispatchPreview() {
        if (callback != null) {
            callback.onShadeSelected(editingShade);
        }
    }

    @Override
    public void onClick(View v) {
        if (isDoubleClick(500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.try_makeup_color_pick_color_cancel:
                confirmExit();
                break;
            case R.id.try_makeup_color_pick_color_sure:
                if (hasChanges()) {
                    final ShadeBean saved = editingShade;
                    ExecutorUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            ShadeBeanRepository.update(saved);
                            EventBus.getDefault().post(saved);
                            // The host's clearShade changes views, so it runs on the main thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.clearShade();
                                    }
                                }
                            });
                        }
                    });
                } else if (callback != null) {
                    callback.clearShade();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            hexInput.clearFocus();
        }
        switch (seekBar.getId()) {
            case R.id.try_makeup_color_pick_r_value_bar:
                rValueText.setText(progress + "");
                break;
            case R.id.try_makeup_color_pick_g_value_bar:
                gValueText.setText(progress + "");
                break;
            case R.id.try_makeup_color_pick_b_value_bar:
                bValueText.setText(progress + "");
                break;
            case R.id.try_makeup_shape_alpha_adjust_intensity_value_bar:
                if (fromUser) {
                    if (isReal) {
                        editingShade.setDefaultAlpha(progress);
                    } else {
                        editingShade.setAfter_DefaultAlpha(progress);
                    }
                }
                intensityValueText.setText(progress + "");
                return;
        }
        if (fromUser) {
            updateHexFromBars();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // One preview per drag, on release.
        dispatchPreview();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isReal = args.getBoolean(KEY_IS_REAL);
            if (editingShade == null) {
                setSelectedShade((ShadeBean) args.getSerializable(KEY_SHADE));
            }
        }
        if (editingShade == null) {
            setSelectedShade(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.try_makeup_color_pick_fragment, container, false);
        colorPreview = (ImageView) rootView.findViewById(R.id.try_makeup_color_pick_color_iv);
        hexInput = (EditText) rootView.findViewById(R.id.try_makeup_color_pick_color_et);
        rBar = (SeekBar) rootView.findViewById(R.id.try_makeup_color_pick_r_value_bar);
        gBar = (SeekBar) rootView.findViewById(R.id.try_makeup_color_pick_g_value_bar);
        bBar = (SeekBar) rootView.findViewById(R.id.try_makeup_color_pick_b_value_bar);
        intensityBar = (SeekBar) rootView.findViewById(R.id.try_makeup_shape_alpha_adjust_intensity_value_bar);
        rValueText = (TextView) rootView.findViewById(R.id.try_makeup_color_pick_r_value_tv);
        gValueText = (TextView) rootView.findViewById(R.id.try_makeup_color_pick_g_value_tv);
        bValueText = (TextView) rootView.findViewById(R.id.try_makeup_color_pick_b_value_tv);
        intensityValueText = (TextView) rootView.findViewById(R.id.try_makeup_shape_alpha_adjust_intensity_value_tv);
        rBar.setOnSeekBarChangeListener(this);
        gBar.setOnSeekBarChangeListener(this);
        bBar.setOnSeekBarChangeListener(this);
        intensityBar.setOnSeekBarChangeListener(this);
        rootView.findViewById(R.id.try_makeup_color_pick_color_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.try_makeup_color_pick_color_sure).setOnClickListener(this);

        hexInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                colorInputFocused = hasFocus;
            }
        });
        hexInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing (field focused) writes the shade; text set from the bars does not.
                String color = "#" + s.toString();
                if (colorInputFocused && color.length() == 7) {
                    applyHexColor(color);
                    editingShade.setColor(color);
                    dispatchPreview();
                }
            }
        });
        // Taps on the panel don't reach the camera view below it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bindShade();
        return rootView;
    }
}
