package com.renvozo.business.ads.baidu;

import com.renvozo.makeup.R;

/**
 * The resources of the Baidu ads, by kind.
 */
public final class BaiduResIds {
    private BaiduResIds() {
    }

    public static final class layout {
        public static final int mtb_main_full_screen_interstitial_root_layout = R.layout.mtb_main_full_screen_interstitial_root_layout;
    }

    public static final class id {
        public static final int mtb_main_interstitial_root_view = R.id.mtb_main_interstitial_root_view;
    }

    public static final class drawable {
        public static final int mtb_baidu_logo = R.drawable.mtb_baidu_logo;
    }

    public static final class StringResIds {
        public static final int mtb_net_not_work = R.string.mtb_net_not_work;
    }
}
