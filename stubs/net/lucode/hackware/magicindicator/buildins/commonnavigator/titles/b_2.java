package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Stand-in for the MagicIndicator library (not served), under the obfuscated name the app uses:
 * a text title in the normal colour, in the selected colour while selected. a(index, count) is
 * called on selection, b(index, count) when it is left; the app overrides both.
 */
public class b_2 extends AppCompatTextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;

    public b_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void a(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    public void b(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        a(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        b(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
