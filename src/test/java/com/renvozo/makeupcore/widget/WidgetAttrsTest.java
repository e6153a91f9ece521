package com.renvozo.makeupcore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.widget.text.MagicTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * makeupcore widgets take their look from the attributes a layout gives them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetAttrsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    @Test
    public void circleImageViewReadsItsBorder() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.border_width, "3dp")
                .addAttribute(R.attr.border_color, "#ff00ff00")
                .addAttribute(R.attr.border_style, "outer")
                .build();
        CircleImageView view = new CircleImageView(activity, attrs);
        assertEquals(dp(3), view.getBorderWidth());
        assertEquals(Color.GREEN, view.getBorderColor());

        CircleImageView plain = new CircleImageView(activity, Robolectric.buildAttributeSet().build());
        assertEquals(0, plain.getBorderWidth());
        assertEquals(Color.BLACK, plain.getBorderColor());
    }

    @Test
    public void boldTextComesFromAttributes() {
        MagicTextView bold = new MagicTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.boldText, "true").build());
        assertTrue(bold.getPaint().isFakeBoldText());
        MagicTextView normal = new MagicTextView(activity, Robolectric.buildAttributeSet().build());
        assertFalse(normal.getPaint().isFakeBoldText());

        // A BoldButton is bold unless its layout says otherwise.
        assertTrue(new BoldButton(activity, Robolectric.buildAttributeSet().build()).getPaint().isFakeBoldText());
        assertFalse(new BoldButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.boldButton, "false").build()).getPaint().isFakeBoldText());
    }
}
