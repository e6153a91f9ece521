/*
 * Builds and drives a tab strip of makeup categories on a MagicIndicator. A
 * MakeupCommonNavigator's adapter creates one icon or text title view per entry of the categories
 * list, plus a line indicator. Tab changes go through FragmentContainerHelper, set to 300 ms,
 * which tells each title view it was selected or deselected. Transparent mode swaps text colors,
 * icons and the indicator drawable level on every view. Title clicks are reported to the listener
 * with position and category, and the controller changes no selection on its own.
 */
package com.renvozo.makeup.thememakeup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.util.display.DisplayUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.widget.indicator.MakeupCommonNavigator;
import com.renvozo.makeupcore.widget.indicator.MakeupLinePagerIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class ThemeMakeupIndicatorController {

    /**
     * An owned copy: setCategories replaces its contents rather than the reference, and
     * getCategories returns this live list, so a caller's edits change what the adapter reads.
     */
    private List<ThemeMakeupCategory> categories = new ArrayList<>();
    private CategoryNavigatorAdapter adapter;
    private FragmentContainerHelper navigatorHelper;

    private MakeupCommonNavigator navigator;
    private MakeupLinePagerIndicator categoryIndicator;
    private OnCategoryClickListener listener;
    /**
     * Stored as an object rather than an index, so setCategories can find its new position with
     * indexOf.
     */
    private ThemeMakeupCategory selectedCategory;
    private boolean transparentMode;

    private int normalTextColor;
    private int transparentTextColor;

    public ThemeMakeupIndicatorController(@NonNull MagicIndicator magicIndicator) {
        navigatorHelper = new FragmentContainerHelper(magicIndicator);
        navigatorHelper.setDuration(300);

        navigator = new MakeupCommonNavigator(magicIndicator.getContext());
        navigator.setFollowTouch(false);
        navigator.setPreviewAdjacentTitle(true);
        adapter = new CategoryNavigatorAdapter();
        navigator.setAdapter(adapter);
        magicIndicator.setNavigator(navigator);

        // Both colors are read once here; transparentMode picks between them whenever a text title
        // is bound or refreshed.
        normalTextColor = magicIndicator.getResources().getColor(R.color.beauty_theme_makeup_normal_text);
        transparentTextColor = magicIndicator.getResources().getColor(R.color.beauty_theme_makeup_transparent_text);
    }

    /**
     * Indicator
     * 支持2种状态:普通模式(normal)，透明模式(transparent)
     * 分别用Drawable.Level属性来切换，索引从0开始
     */
    private void updateIndicatorDrawable() {
        // categoryIndicator stays null until the navigator asks the adapter for it, so calls
        // before then do nothing; getIndicator calls this again once the indicator exists.
        if (categoryIndicator != null) {
            Drawable drawable = categoryIndicator.getIndicatorDrawable();
            // The level-list drawable is loaded only the first time; later calls just change its
            // level.
            if (drawable == null) {
                drawable = categoryIndicator.getResources().getDrawable(R.drawable.theme_makeup_category_select_indicator_level_list);
                categoryIndicator.setIndicatorDrawable(drawable);
            }
            drawable.setLevel(transparentMode ? 1 : 0);
            categoryIndicator.invalidate();
        }
    }

    /**
     * Valid indices are 0 to size minus 1; getCategory returns null for anything else, such as -1
     * or size.
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && index < categories.size();
    }

    public ThemeMakeupCategory getCategory(int index) {
        return isValidIndex(index) ? categories.get(index) : null;
    }

    @NonNull
    public List<ThemeMakeupCategory> getCategories() {
        return categories;
    }

    /**
     * Assumes index 0 holds the favorites category and the list is not empty, otherwise get(0)
     * throws. A favorite is inserted at the front even if it is already present, and removal
     * relies on equals. Neither the adapter nor the views are refreshed here.
     */
    public void updateFavorite(ThemeMakeupConcrete concrete) {
        ThemeMakeupCategory myFavoriteCategory = categories.get(0);
        if (concrete.getIsFavorite()) {
            myFavoriteCategory.getConcreteList().add(0, concrete);
        } else {
            myFavoriteCategory.getConcreteList().remove(concrete);
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given list, so later changes to the argument do not reach the tabs; a null
     * argument throws in addAll.
     */
    public void setCategories(List<ThemeMakeupCategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        adapter.notifyDataSetChanged();

        // selectedCategory itself is kept. If it is still in the new list, deselectTab gets its
        // new index; if it is absent or null, indexOf gives -1 and nothing happens.
        deselectTab(this.categories.indexOf(selectedCategory));
    }

    public void setTransparentMode(boolean transparentMode) {
        // Does nothing when the mode is unchanged; otherwise every existing title view and the
        // indicator are repainted.
        if (this.transparentMode != transparentMode) {
            this.transparentMode = transparentMode;

            for (int i = 0; i < adapter.getCount(); ++i) {
                updateCategoryView(i);
            }

            updateIndicatorDrawable();
        }
    }

    public ThemeMakeupCategory getSelectedCategory() {
        return selectedCategory;
    }

    /**
     * Records the category, or null if pos is out of range, and refreshes that tab's view; it does
     * not call navigatorHelper, as selectTab does.
     */
    public void selectCategory(int pos) {
        this.selectedCategory = getCategory(pos);
        updateCategoryView(pos);
    }

    public void updateCategoryView(int pos) {
        // If no view or no category exists for pos, nothing is updated.
        IPagerTitleView view = navigator.getPagerTitleView(pos);
        ThemeMakeupCategory category = getCategory(pos);
        if (view != null && category != null && view instanceof View) {
            View v = (View) view;
            ((ImageView) v.findViewById(R.id.category_new_iv)).setVisibility(category.getIsUpdate() ? View.VISIBLE : View.GONE);
            // Text categories get their name and the mode's color; every other view type is
            // treated as an icon and gets the mode's icon resource.
            if (category.getViewType() == ThemeMakeupCategory.ViewType.TEXT) {
                TextView titleTv = (TextView) v.findViewById(R.id.category_name_tv);
                titleTv.setText(category.getName());
                titleTv.setTextColor(transparentMode ? transparentTextColor : normalTextColor);
            } else {
                ImageView iconIv = (ImageView) v.findViewById(R.id.category_iv);
                iconIv.setImageResource(transparentMode ? category.getTransparentIconRes() : category.getIconRes());
            }
        }
    }

    public void selectTab(int pos) {
        // -1, which indexOf returns for a missing category, is ignored; other out-of-range values
        // reach the helper unchecked.
        if (pos != -1) {
            navigatorHelper.handlePageSelected(pos, true);
        }
    }

    /**
     * Makes the same helper call as selectTab but passes false as the second argument.
     */
    public void deselectTab(int pos) {
        if (pos != -1) {
            navigatorHelper.handlePageSelected(pos, false);
        }
    }

    private class CategoryNavigatorAdapter extends CommonNavigatorAdapter {

        /**
         * Text titles show selection by switching the name between bold and normal typeface; leave
         * and enter progress is ignored.
         */
        private void bindTextTitle(ThemeMakeupCategory item,
                                   final CommonPagerTitleView title) {
            final TextView titleTv = (TextView) title.findViewById(R.id.category_name_tv);
            titleTv.setText(item.getName());
            titleTv.setTextColor(transparentMode ? transparentTextColor : normalTextColor);
            title.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                @Override
                public void onSelected(int index, int totalCount) {
                    titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                @Override
                public void onDeselected(int index, int totalCount) {
                    titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                @Override
                public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                }

                @Override
                public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                }
            });
        }

        /**
         * Icon titles show selection through the ImageView's selected state.
         */
        private void bindIconTitle(ThemeMakeupCategory item, final CommonPagerTitleView title) {
            final ImageView iconIv = (ImageView) title.findViewById(R.id.category_iv);
            iconIv.setImageResource(transparentMode ? item.getTransparentIconRes() : item.getIconRes());
            title.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                @Override
                public void onSelected(int index, int totalCount) {
                    iconIv.setSelected(true);
                }

                @Override
                public void onDeselected(int index, int totalCount) {
                    iconIv.setSelected(false);
                }

                @Override
                public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                }

                @Override
                public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                }
            });
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // 8 dp in pixels, used as the indicator's x offset and as the largest inset beside the
            // first tab.
            final float padding = DisplayUtils.dpToPx(8.0F);
            categoryIndicator = new MakeupLinePagerIndicator(context) {
                @Override
                public void adjustIndicatorRect(int index, float p, int nextIndex, float nextP, Rect targetRect, boolean shouldBeInnerClipPosition) {
                    // Only tab 0's rectangle shrinks, by (1 - p) * padding on each side, using
                    // index and p or nextIndex and nextP depending on the flag. At p = 0 it loses
                    // the full padding from both edges and at p = 1 it loses none; for example,
                    // padding 24 px and p 0.5 gives 12 px off each side.
                    if (shouldBeInnerClipPosition) {
                        if (index == 0) targetRect.inset((int) ((1 - p) * padding), 0);
                    } else {
                        if (nextIndex == 0) targetRect.inset((int) ((1 - nextP) * padding), 0);
                    }
                }
            };
            categoryIndicator.setMode(3);
            categoryIndicator.setIndicatorHeight(DisplayUtils.dpToPx(3.0F));
            categoryIndicator.setXOffset(padding);
            categoryIndicator.setAdjacentGap(4);

            // The indicator is created later than the constructor and later than any earlier
            // setTransparentMode call, which found it null, so the current level is applied here.
            updateIndicatorDrawable();

            return categoryIndicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // index and item are captured as finals, so each click reports the position and
            // category the view was built with.
            final ThemeMakeupCategory item = categories.get(index);
            final CommonPagerTitleView title = new CommonPagerTitleView(context);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCategoryClick(index, item);
                    }
                }
            });

            // Any view type other than ICON uses the text layout; both layouts must contain
            // category_new_iv, which is shown only for categories flagged as updated.
            if (item.getViewType() == ThemeMakeupCategory.ViewType.ICON) {
                title.setContentView(R.layout.theme_makeup_category_ic_item);
                bindIconTitle(item, title);
            } else {
                title.setContentView(R.layout.theme_makeup_category_text_item);
                bindTextTitle(item, title);
            }

            ((ImageView) title.findViewById(R.id.category_new_iv)).setVisibility(item.getIsUpdate() ? View.VISIBLE : View.GONE);

            return title;
        }
    }

    /**
     * Called from a title's click listener with that title's position and category.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(int pos, ThemeMakeupCategory category);
    }

}
