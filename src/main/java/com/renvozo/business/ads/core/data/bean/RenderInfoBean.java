package com.renvozo.business.ads.core.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The render_info node of an own-brand ad: how it is laid out and its elements (images, video,
 * texts, buttons).
 */
public class RenderInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Background image url.
     */
    public String background;
    public String background_color;
    /**
     * Sizes as "width*height" and paddings as text specs, read by the own-brand generators.
     */
    public String preferred_ad_size;
    public String content_base_size;
    public String adjustment_padding;
    /**
     * Layout policy of the elements (1, 2, 4, 5; else none).
     */
    public int adjustment_style;
    public List<ElementsBean> elements;
    public ExtraConfigsBean extra_configs;

    @Override
    public String toString() {
        return "RenderInfoBean{" + "background='" + background + '\'' + ", preferred_ad_size='" + preferred_ad_size + '\''
                + ", content_base_size='" + content_base_size + '\'' + ", elements=" + elements + '}';
    }

    /**
     * One element of the ad.
     */
    public static class ElementsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 1: video, else an image, text or button (see asset_type).
         */
        public int element_type;
        public int asset_type;
        public String position;
        public String resource;
        public String bg_img;
        public String highlight_img;
        public String text;
        public String text_color;
        public int font_size;
        public String background_color;
        public int button_type;
        public String link_instructions;
        public List<String> click_tracking_url;

        @Override
        public String toString() {
            return "ElementsBean{" + "element_type=" + element_type + ", asset_type=" + asset_type + ", resource='"
                    + resource + '\'' + ", bg_img='" + bg_img + '\'' + ", highlight_img='" + highlight_img + '\'' + '}';
        }
    }

    /**
     * Extra settings of the ad.
     */
    public static class ExtraConfigsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Display duration of a splash, in milliseconds.
         */
        public int duration;

        public int getDuration() {
            return duration;
        }
    }
}
