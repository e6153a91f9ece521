package com.renvozo.makeup.beauty.v3.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.makeup.R;

/**
 * The bubble over the adjust button telling that the hair colour can be fine-tuned.
 */
public class AdjustTipPopup extends PopupWindow {
    private final Activity activity;
    private final View anchor;

    public AdjustTipPopup(Activity activity, View anchor) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        this.anchor = anchor;
        TextView text = new TextView(activity);
        text.setText(R.string.v3_beauty_hair_adjust_tip);
        text.setBackgroundResource(R.drawable.beauty_adjust_tip_bg);
        setContentView(text);
        setOutsideTouchable(true);
    }

    /** Shows the bubble above the anchor, yOffset pixels from its bottom. */
    public void showAt(int yOffset) {
        if (activity.isFinishing() || anchor.getWindowToken() == null) {
            return;
        }
        showAsDropDown(anchor, 0, yOffset);
    }
}
