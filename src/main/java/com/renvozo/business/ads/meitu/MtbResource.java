package com.renvozo.business.ads.meitu;

import com.renvozo.makeup.R;

/**
 * The resources of the own-brand ads, by kind.
 */
public final class MtbResource {
    private MtbResource() {
    }

    public static final class ResourceLayouts {
        public static final int mtb_kit_fragment_webview = R.layout.mtb_kit_fragment_webview;
    }

    public static final class ResourceIds {
        public static final int title_bar = R.id.title_bar;
        public static final int pb_progress = R.id.pb_progress;
        public static final int common_webview = R.id.common_webview;
    }

    public static final class ResourceStrings {
        public static final int mtb_request_fail = R.string.mtb_request_fail;
        public static final int mtb_webview_dialog_title_default = R.string.mtb_webview_dialog_title_default;
    }

    public static final class Id {
        public static final int mtb_interstitial_round_corner = R.id.mtb_interstitial_round_corner;
    }

    public static final class Color {
        public static final int mtb_gdt_half_transparent_background = R.color.mtb_gdt_half_transparent_background;
    }

    public static final class Anim {
        public static final int mtb_main_interstitial_pop_up = R.anim.mtb_main_interstitial_pop_up;
    }
}
