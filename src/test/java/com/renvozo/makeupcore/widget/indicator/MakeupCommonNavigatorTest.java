package com.renvozo.makeupcore.widget.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A tab strip as the material center builds it: titles and a line indicator from an adapter,
 * selection coming from the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupCommonNavigatorTest {
    private final Rect lastLine = new Rect();

    @Test
    public void selectingAPageMarksItsTitleAndMovesTheLineUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicIndicator magicIndicator = new MagicIndicator(activity);
        MakeupCommonNavigator navigator = new MakeupCommonNavigator(activity);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                b_2 title = new b_2(context);
                title.setText("tab" + index);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.WHITE);
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MakeupLinePagerIndicator indicator = new MakeupLinePagerIndicator(context) {
                    @Override
                    public void adjustIndicatorRect(int index, float p, int nextIndex, float nextP, Rect targetRect,
                                                    boolean shouldBeInnerClipPosition) {
                        lastLine.set(targetRect);
                    }
                };
                indicator.setMode(MakeupLinePagerIndicator.MODE_INSET);
                indicator.setXOffset(10);
                indicator.setIndicatorHeight(4);
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        magicIndicator.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        magicIndicator.layout(0, 0, 300, 50);

        magicIndicator.onPageSelected(1);
        magicIndicator.onPageScrolled(1, 0, 0);

        assertEquals(Color.WHITE, ((TextView) navigator.getPagerTitleView(1)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) navigator.getPagerTitleView(0)).getCurrentTextColor());
        // The three titles share 300 px; the second spans 100..200, less 10 px on each side.
        assertEquals(new Rect(110, 46, 190, 50), lastLine);
        assertNull(navigator.getPagerTitleView(3));
    }
}
