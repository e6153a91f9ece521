/*
 * Shows or hides text badges placed beside home-screen buttons. updateBubble reads the badge text
 * stored for an AirBubble's type through MainPopPrefs. When that text is non-empty and the sender
 * is visible, showBubble creates or reuses a TextView in the given layout and positions it.
 * Otherwise any existing badge for that AirBubble is set to GONE. Each layout holds at most one
 * badge per AirBubble, because the enum constant itself is the view tag.
 */
package com.renvozo.makeup.home.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;

public class AirBubblesUtil {
    private int selfieOffsetXY;
    private int bigBubbleOffsetXY;
    private int smallBubbleOffsetXY;
    private int mainButtonSize;
    private int smallIconWidth;

    private Context context;

    /**
     * type is the preference key suffix read through MainPopPrefs. isSelfieBubble, set only by
     * SELFIE, swaps in the selfie offset. Each constant passes true for isBigBubble.
     */
    public enum AirBubble {
        V3_SENIOR(1, R.drawable.home_bg_pop_retouch, R.color.text_color_pop_retouch, true),
        V3_TRY(5, R.drawable.home_bg_pop_tryon, R.color.text_color_pop_tryon, true),
        SELFIE(0, R.drawable.home_bg_pop_selfie, R.color.text_color_pop_selfie, true, true),
        AR(7, R.drawable.home_bg_pop_ar, R.color.text_color_pop_ar, true);

        AirBubble(int type, @DrawableRes int drawable, @ColorRes int textColor, boolean isBigBubble) {
            this.type = type;
            this.background = drawable;
            this.textColor = textColor;
            this.isBigBubble = isBigBubble;
        }

        AirBubble(int type, @DrawableRes int drawable, @ColorRes int textColor, boolean isBigBubble,
                  boolean isSelfieBubble) {
            this(type, drawable, textColor, isBigBubble);
            this.isSelfieBubble = isSelfieBubble;
        }

        public int type;
        @DrawableRes
        int background;
        @ColorRes
        int textColor;
        boolean isSelfieBubble;
        boolean isBigBubble;
    }

    public AirBubblesUtil(Context context) {
        this.context = context;
        selfieOffsetXY = this.context.getResources().getDimensionPixelOffset( R.dimen.home_selfie_air_bubbles_off_xy);
        bigBubbleOffsetXY = this.context.getResources().getDimensionPixelOffset( R.dimen.home_air_bubbles_off_xy);
        smallBubbleOffsetXY = this.context.getResources().getDimensionPixelOffset( R.dimen.home_air_bubbles_off_xy_small);
        mainButtonSize = this.context.getResources().getDimensionPixelOffset( R.dimen.home_main_btn_size);
        smallIconWidth = this.context.getResources().getDimensionPixelOffset( R.dimen.home_small_icon_width);
    }

    private void showBubble(AirBubble airBubble, View sender, RelativeLayout mAirBubblesLayout, String text) {
        // Reuses an earlier badge found by its enum tag. The ALIGN_LEFT rule is only set when the
        // badge is created, so a reused badge stays aligned to the sender it was first made for.
        TextView bubble = (TextView) mAirBubblesLayout.findViewWithTag(airBubble);
        if (bubble == null) {
            bubble = new TextView(context);
            bubble.setTag(airBubble);
            bubble.setBackgroundResource(airBubble.background);
            if (airBubble.isBigBubble) {
            }
            bubble.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            bubble.setTextColor(context.getResources().getColor(airBubble.textColor));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, sender.getId());
            mAirBubblesLayout.addView(bubble, layoutParams);
        } else if (bubble.getVisibility() == View.GONE) {
            bubble.setVisibility(View.VISIBLE);
        }
        if (!text.equals(bubble.getText())) {
            bubble.setText(text);
        }
        // The offset is the big-bubble dimension, or the small one when isBigBubble is false, and
        // the selfie offset overrides both. Half the sender's width is then added, so a 40 px
        // offset and a 200 px sender start the badge 140 px from the sender's left edge.
        int leftMargin = bigBubbleOffsetXY;
        if (!airBubble.isBigBubble) {
            leftMargin = smallBubbleOffsetXY  ;
        }
        if (airBubble.isSelfieBubble) {
            leftMargin = this.selfieOffsetXY;
        }

        leftMargin = leftMargin + (sender.getWidth() / 2);

        // Negative top margins lift the badge upward, by 4 dp for big bubbles and 12 dp for small
        // ones.
        int topMargin = 0;
        if (airBubble.isBigBubble) {
            topMargin = -ScreenUtil.dip2px(4.0f);
        } else {
            topMargin = -ScreenUtil.dip2px(12.0f);
        }

        RelativeLayout.MarginLayoutParams lp = (RelativeLayout.MarginLayoutParams) bubble.getLayoutParams();
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        bubble.setLayoutParams(lp);
    }

    public void updateBubble(AirBubble airBubble, View sender, RelativeLayout mAirBubblesLayout) {
        String text = MainPopPrefs.getPopText(airBubble.type);
        // Empty text, or a sender that is not VISIBLE, hides the badge rather than removing it, so
        // a later call can show it again.
        if (!TextUtils.isEmpty(text) && sender.getVisibility() == View.VISIBLE) {
            showBubble(airBubble, sender, mAirBubblesLayout, text);
        } else {
            View bubble = mAirBubblesLayout.findViewWithTag(airBubble);
            if (bubble != null) {
                bubble.setVisibility(View.GONE);
            }
        }
    }

}
