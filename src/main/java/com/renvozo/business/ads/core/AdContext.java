package com.renvozo.business.ads.core;

import com.renvozo.makeup.R;

/**
 * The ad SDK's resources, by kind (the app's R holds them: res/values/ads_*.xml, the mtb_ layouts
 * and drawables).
 */
public final class AdContext {

    private AdContext() {
    }

    public static final class Id {
        public static final int banner_view = R.id.banner_view;
        public static final int mtb_count_down_view = R.id.mtb_count_down_view;
        public static final int mtb_interstitial_img_close_button = R.id.mtb_interstitial_img_close_button;
        public static final int mtb_interstitial_img_large_picture = R.id.mtb_interstitial_img_large_picture;
        public static final int mtb_interstitial_root_view = R.id.mtb_interstitial_root_view;
        public static final int mtb_interstitial_round_corner = R.id.mtb_interstitial_round_corner;
        public static final int mtb_interstitial_title = R.id.mtb_interstitial_title;
        public static final int mtb_interstitial_call_to_action = R.id.mtb_interstitial_call_to_action;
        public static final int mtb_main_image_icon = R.id.mtb_main_image_icon;
        public static final int mtb_main_interstitial_layout_root_view = R.id.mtb_main_interstitial_layout_root_view;
        public static final int mtb_save_share_buy_text = R.id.mtb_save_share_buy_text;
        public static final int mtb_second_share_save_image = R.id.mtb_second_share_save_image;
        public static final int mtb_second_share_save_title = R.id.mtb_second_share_save_title;
        public static final int mtb_share_save_image = R.id.mtb_share_save_image;
        public static final int mtb_share_save_title = R.id.mtb_share_save_title;
        public static final int tag_mtb_mei_tu_ad_share_dialog = R.id.tag_mtb_mei_tu_ad_share_dialog;
        public static final int txt_ad_signal = R.id.txt_ad_signal;

        private Id() {
        }
    }

    public static final class Layout {
        public static final int mtb_main_ad_text_view_layout = R.layout.mtb_main_ad_text_view_layout;
        public static final int mtb_main_first_share_save_layout = R.layout.mtb_main_first_share_save_layout;
        public static final int mtb_main_second_share_save_layout = R.layout.mtb_main_second_share_save_layout;
        public static final int mtb_main_third_share_save_layout = R.layout.mtb_main_third_share_save_layout;
        public static final int mtb_main_forth_share_save_layout = R.layout.mtb_main_forth_share_save_layout;
        public static final int mtb_main_icon_layout = R.layout.mtb_main_icon_layout;
        public static final int mtb_main_interstital_root_view = R.layout.mtb_main_interstital_root_view;

        private Layout() {
        }
    }

    public static final class StringRes {
        public static final int mtb_btn_details = R.string.mtb_btn_details;
        public static final int mtb_btn_download_immediately = R.string.mtb_btn_download_immediately;
        public static final int mtb_copy_success = R.string.mtb_copy_success;
        public static final int mtb_core_dialog_cancel = R.string.mtb_core_dialog_cancel;
        public static final int mtb_core_dialog_confirm = R.string.mtb_core_dialog_confirm;
        public static final int mtb_core_enable_debug_log_upload = R.string.mtb_core_enable_debug_log_upload;
        public static final int mtb_net_not_work = R.string.mtb_net_not_work;
        public static final int mtb_skip = R.string.mtb_skip;

        private StringRes() {
        }
    }

    public static final class Drawable {
        public static final int mtb_main_bg_interstitial = R.drawable.mtb_main_bg_interstitial;
        public static final int mtb_main_bg_interstitial_no_stroke = R.drawable.mtb_main_bg_interstitial_no_stroke;
        public static final int mtb_main_share_facebook_2x = R.drawable.mtb_main_share_facebook_2x;
        public static final int mtb_main_share_ins_2x = R.drawable.mtb_main_share_ins_2x;
        public static final int mtb_main_share_line_2x = R.drawable.mtb_main_share_line_2x;
        public static final int mtb_main_share_link_normal_2x = R.drawable.mtb_main_share_link_normal_2x;
        public static final int mtb_main_share_meipai_2x = R.drawable.mtb_main_share_meipai_2x;
        public static final int mtb_main_share_qq_2x = R.drawable.mtb_main_share_qq_2x;
        public static final int mtb_main_share_qq_zone_2x = R.drawable.mtb_main_share_qq_zone_2x;
        public static final int mtb_main_share_twitter_2x = R.drawable.mtb_main_share_twitter_2x;
        public static final int mtb_main_share_wechat_friend_2x = R.drawable.mtb_main_share_wechat_friend_2x;
        public static final int mtb_main_share_wechat_moments_2x = R.drawable.mtb_main_share_wechat_moments_2x;
        public static final int mtb_main_share_weibo_2x = R.drawable.mtb_main_share_weibo_2x;

        private Drawable() {
        }
    }

    public static final class StyleRes {
        public static final int CustomDialog = R.style.CustomDialog;
        public static final int PopupBottom = R.style.PopupBottom;

        private StyleRes() {
        }
    }

    public static final class Styleable {
        public static final int[] mtbusiness = R.styleable.mtbusiness;
        public static final int mtbusiness_ad_config_id = R.styleable.mtbusiness_ad_config_id;
        public static final int mtbusiness_max_height = R.styleable.mtbusiness_max_height;
        public static final int mtbusiness_android_layout_width = R.styleable.mtbusiness_android_layout_width;
        public static final int mtbusiness_android_layout_height = R.styleable.mtbusiness_android_layout_height;

        private Styleable() {
        }
    }
}
