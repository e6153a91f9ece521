/*
 * Defines the ad A/B test variants as enum constants. Each constant has a tag string, a layout it
 * inflates, the image and text views it looks up inside that layout, a banner height and a numeric
 * style code. The constructor picks the layout from the tag, and getABTest turns a stored tag back
 * into a constant. A static map shared by all constants decides which variant getNext returns for
 * the following round. That map can be replaced at any time through setNextABTestMap, so every
 * constant's getNext reads whatever was set last.
 */
package com.renvozo.business.ads.core.abtest;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 广告对应的A/B测试
 */
public enum ABTest {
    FIRST("abtest_first") {
        // FIRST is the only constant that overrides useTitle, so it alone reports true and every
        // other variant keeps the base false.
        @Override
        public boolean useTitle() {
            return true;
        }

        @Override
        public ImageView findImageView(View view) {
            return (ImageView) view.findViewById(AdContext.Id.mtb_share_save_image);
        }

        @Nullable
        @Override
        public TextView findTextView(View view) {
            return (TextView) view.findViewById(AdContext.Id.mtb_share_save_title);
        }

        @Override
        public int getBannerHeight(View view) {
            // The view must come from FIRST's own layout, since the title is looked up by id and
            // measured with no null check.
            TextView textView = (TextView) view.findViewById(AdContext.Id.mtb_share_save_title);
            // UNSPECIFIED with size 0 lets the view report the size it wants, ignoring any limit
            // from its parent.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            textView.measure(widthMeasureSpec, heightMeasureSpec);
            return textView.getMeasuredHeight();
        }

        @Override
        public int getHBStyle() {
            // Style codes are 1 and 2 for FIRST and SECOND, 3 for both THIRD and FORTH, and 0 for
            // NULL.
            return 1;
        }
    },

    SECOND("abtest_second") {
        @Override
        public ImageView findImageView(View view) {
            return (ImageView) view.findViewById(AdContext.Id.mtb_second_share_save_image);
        }

        @Nullable
        @Override
        public TextView findTextView(View view) {
            return (TextView) view.findViewById(AdContext.Id.mtb_second_share_save_title);
        }

        @Override
        public int getBannerHeight(View view) {
            TextView textView = (TextView) view.findViewById(AdContext.Id.mtb_second_share_save_title);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            textView.measure(widthMeasureSpec, heightMeasureSpec);
            return textView.getMeasuredHeight();
        }

        @Override
        public int getHBStyle() {
            return 2;
        }
    },
    THIRD("abtest_third") {
        @Override
        public ImageView findImageView(View view) {
            return (ImageView) view.findViewById(AdContext.Id.mtb_interstitial_img_large_picture);
        }

        @Nullable
        @Override
        public TextView findTextView(View view) {
            return (TextView) view.findViewById(AdContext.Id.mtb_save_share_buy_text);
        }

        @Override
        public int getBannerHeight(View view) {
            // Unlike FIRST and SECOND, the height comes from the whole banner container rather
            // than from the title text alone.
            View bannerView = view.findViewById(AdContext.Id.banner_view);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            bannerView.measure(widthMeasureSpec, heightMeasureSpec);
            return bannerView.getMeasuredHeight();
        }

        @Override
        public int getHBStyle() {
            return 3;
        }
    },
    /**
     * 已废弃,实现与THIRD相同
     */
    @Deprecated
    FORTH("abtest_forth") {
        @Override
        public ImageView findImageView(View view) {
            return (ImageView) view.findViewById(AdContext.Id.mtb_interstitial_img_large_picture);
        }

        @Nullable
        @Override
        public TextView findTextView(View view) {
            return (TextView) view.findViewById(AdContext.Id.mtb_save_share_buy_text);
        }

        @Override
        public int getBannerHeight(View view) {
            View bannerView = view.findViewById(AdContext.Id.banner_view);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            bannerView.measure(widthMeasureSpec, heightMeasureSpec);
            return bannerView.getMeasuredHeight();
        }

        @Override
        public int getHBStyle() {
            return 3;
        }
    },

    /**
     * NULL finds no views and keeps the base banner height of 0. It overrides getView because its
     * resourceId is never set and stays 0.
     */
    NULL("abtest_null") {
        @Nullable
        @Override
        public ImageView findImageView(View view) {
            return null;
        }

        @Nullable
        @Override
        public TextView findTextView(View view) {
            return null;
        }

        @Override
        public int getHBStyle() {
            return 0;
        }

        @Nullable
        @Override
        public View getView(ViewGroup parent) {
            return null;
        }
    };

    /**
     * Maps each variant to the one getNext returns; it is shared by all constants and replaced
     * only through setNextABTestMap.
     */
    private static final Map<ABTest, ABTest> sNextABTestMap = new HashMap<>();

    static {
        // Default rotation: FIRST moves to SECOND, SECOND repeats itself, and THIRD, FORTH and
        // NULL all end in NULL.
        sNextABTestMap.put(FIRST, SECOND);
        sNextABTestMap.put(SECOND, SECOND);
        sNextABTestMap.put(THIRD, NULL);
        sNextABTestMap.put(FORTH, NULL);
        sNextABTestMap.put(NULL, NULL);
    }

    private String mTag;
    private int resourceId;

    /**
     * Runs once per constant when the enum loads; NULL and any unmatched tag leave resourceId at
     * 0.
     */
    ABTest(String tag) {
        mTag = tag;
        switch (mTag) {
            case "abtest_first":
                resourceId = AdContext.Layout.mtb_main_first_share_save_layout;
                break;
            case "abtest_second":
                resourceId = AdContext.Layout.mtb_main_second_share_save_layout;
                break;
            case "abtest_third":
                resourceId = AdContext.Layout.mtb_main_third_share_save_layout;
                break;
            case "abtest_forth":
                resourceId = AdContext.Layout.mtb_main_forth_share_save_layout;
                break;
            case "abtest_null":
            default:
                break;
        }
    }

    /**
     * Unknown keys fall back to NULL, while a null key makes the String switch throw
     * NullPointerException.
     */
    public static ABTest getABTest(String key) {
        switch (key) {
            case "abtest_first":
                return FIRST;
            case "abtest_second":
                return SECOND;
            case "abtest_third":
                return THIRD;
            case "abtest_forth":
                return FORTH;
            case "abtest_null":
                return NULL;
            default:
                return NULL;
        }
    }

    /**
     * 设置不同的abtest映射规则
     * @param nextABTestMap map映射表
     */
    public static void setNextABTestMap(Map<ABTest, ABTest> nextABTestMap) {
        // A null or empty map clears the table, after which getNext returns NULL for every
        // constant.
        if (nextABTestMap == null || nextABTestMap.isEmpty()) {
            sNextABTestMap.clear();
        } else {
            /*
             * Setup mapping
             */
            sNextABTestMap.clear();
            Set<Map.Entry<ABTest, ABTest>> entrys = nextABTestMap.entrySet();
            for (Map.Entry<ABTest, ABTest> entry : entrys) {
                sNextABTestMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @NonNull
    public abstract ImageView findImageView(View view);

    @Nullable
    public abstract TextView findTextView(View view);

    public boolean useTitle() {
        return false;
    }

    /**
     * Base height of 0, which only NULL uses as it stands.
     */
    public int getBannerHeight(View view) {
        return 0;
    }

    public abstract int getHBStyle();

    /**
     * 获取下一次测试
     *
     * @return 下一个abtest,未配置时返回NULL
     */
    public ABTest getNext() {
        // A missing key yields NULL, but a key mapped to null yields null, because containsKey is
        // true and get returns the stored null.
        return !sNextABTestMap.containsKey(this) ? NULL : sNextABTestMap.get(this);
    }

    public String getTag() {
        return mTag;
    }

    /**
     * The parent only supplies layout parameters because attachToRoot is false, so the caller must
     * add the returned view itself.
     */
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
    }

    /**
     * Changes the layout for this constant across the whole process, since each enum constant is a
     * single shared instance. It has no effect on NULL, whose getView ignores resourceId.
     */
    public void setCustomResourceId(int customResourceId) {
        resourceId = customResourceId;
    }
}
