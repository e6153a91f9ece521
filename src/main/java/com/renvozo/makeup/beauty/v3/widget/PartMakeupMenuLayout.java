package com.renvozo.makeup.beauty.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;

/**
 * The menu over the part makeup list: the current material's cover (a tap switches the blusher
 * between type and colour, or opens the lipstick modes), the lip mode button and the eyebrow
 * removal button. Which of them show follows the part (setMenuType).
 */
public class PartMakeupMenuLayout extends LinearLayout {
    private static final int PART_MOUTH = 2;
    private static final int PART_BLUSHER = 3;
    private static final int PART_BLUSHER_COLOR = 601;
    private static final int PART_EYEBROW = 4;

    private final View coverLayout;
    private final TextView coverText;
    private final Button mouthButton;
    private final Button eyebrowButton;
    private boolean mouthMode;
    private boolean blusherMode;

    public PartMakeupMenuLayout(Context context) {
        this(context, null);
    }

    public PartMakeupMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout cover = new LinearLayout(context);
        cover.setId(R.id.v3_beauty_part_makeup_cover_rl);
        coverText = new TextView(context);
        cover.addView(coverText);
        coverLayout = cover;
        mouthButton = new Button(context);
        mouthButton.setId(R.id.v3_beauty_type_mouth_btn);
        mouthButton.setText(R.string.v3_beauty_mouth_mode);
        eyebrowButton = new Button(context);
        eyebrowButton.setId(R.id.v3_beauty_type_eyebrow_btn);
        eyebrowButton.setText(R.string.v3_beauty_remove_eyebrow);
        addView(coverLayout);
        addView(mouthButton);
        addView(eyebrowButton);
        setMenuType(-1);
    }

    public void setOnMakeupBeanClickListener(OnClickListener listener) {
        coverLayout.setOnClickListener(listener);
    }

    public void setOnMouthClickListener(OnClickListener listener) {
        mouthButton.setOnClickListener(listener);
    }

    public void setOnEyeBrowClickListener(OnClickListener listener) {
        eyebrowButton.setOnClickListener(listener);
    }

    /** Shows the material's name on the cover. */
    public void setMakeupBean(ThemeMakeupMaterial material) {
        coverText.setText(material == null ? "" : material.getTitle());
    }

    /** Shows the buttons of the part: the lip mode for lipstick, eyebrow removal for eyebrows. */
    public void setMenuType(int partId) {
        coverLayout.setVisibility(partId == PART_BLUSHER || partId == PART_BLUSHER_COLOR || partId == PART_MOUTH
                ? VISIBLE : GONE);
        mouthButton.setVisibility(partId == PART_MOUTH ? VISIBLE : GONE);
        eyebrowButton.setVisibility(partId == PART_EYEBROW ? VISIBLE : GONE);
    }

    public void enterMouthMode() {
        mouthMode = true;
    }

    /** Switches the blusher between its type and its colour. */
    public void enterPartMode() {
        blusherMode = !blusherMode;
    }

    public void clearModes() {
        mouthMode = false;
        blusherMode = false;
    }

    public boolean getIsMouthMode() {
        return mouthMode;
    }

    public boolean getIsBlusherMode() {
        return blusherMode;
    }
}
