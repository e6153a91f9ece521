/*
 * Static analytics helpers, one nested class per event. Each builds a String-to-String map of
 * parameters and passes it with a fixed event name to AnalyticsAgent.logEvent. Most category-based
 * helpers turn the category id "4", "2" or "1" into a Chinese category label (eyebrow pencil,
 * blush, lipstick). They return without logging for any other id or when a required argument is
 * empty. The nested classes share no state, and every parameter key and event name is a fixed
 * literal.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import android.text.TextUtils;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.makeup.bean.ProductShape;

import java.util.HashMap;
import java.util.Map;

public class TryOnStats {

    /**
     * Banner impressions log the banner id and banner clicks log whatever count string is passed;
     * neither method checks for empty values.
     */
    public static class BannerEvent {
        public static void logBannerImpression(String id) {
            Map<String, String> map = new HashMap<>();
            map.put("bannerID", id);
            AnalyticsAgent.logEvent("tryon_banner_im", map);
        }

        public static void logBannerClick(String count) {
            Map<String, String> map = new HashMap<>();
            map.put("试妆banner点击量", count);
            AnalyticsAgent.logEvent("tryon_banner", map);
        }
    }

    public static class PhotoEnterEvent {
        /**
         * Returns without logging for an empty or unknown category. The import-method entry is
         * added only for a faceCount of 1 or more: an album photo with 3 faces gets the album
         * multi-person label, while a faceCount of 0 logs the event with the category alone.
         */
        public static void logPhotoEnter(String categoryId, boolean isAlbum, int faceCount) {
            Map<String, String> map = new HashMap<>();
            if (TextUtils.isEmpty(categoryId)) {
                return;
            }
            switch (categoryId) {
                case "4":
                    map.put("品类", "眉笔");
                    break;
                case "2":
                    map.put("品类", "腮红");
                    break;
                case "1":
                    map.put("品类", "口红");
                    break;
                default:
                    return;
            }
            if (isAlbum) {
                if (faceCount == 1) {
                    map.put("导入照片方式", "相册点击单人照进入");
                } else if (faceCount > 1) {
                    map.put("导入照片方式", "相册点击多人照进入");
                }
            } else {
                if (faceCount == 1) {
                    map.put("导入照片方式", "拍照单人照进入");
                } else if (faceCount > 1) {
                    map.put("导入照片方式", "拍照多人照进入");
                }
            }
            AnalyticsAgent.logEvent("tryon_photo_enter", map);
        }
    }

    public static class BuyImpressionEvent {
        /**
         * The three page variants share logBuyImpression. The page name becomes the key and the
         * product stat id its value, e.g. the preview variant logs {category, "预览页": id}.
         */
        public static void logBuyImpressionInRealtime(String categoryId, String productStatId) {
            logBuyImpression(categoryId, "实时试妆页", productStatId);
        }

        public static void logBuyImpressionPreview(String categoryId, String productStatId) {
            logBuyImpression(categoryId, "预览页", productStatId);
        }

        public static void logBuyImpressionShare(String categoryId, String productStatId) {
            logBuyImpression(categoryId, "分享弹窗", productStatId);
        }

        /**
         * Both ids must be non-empty and the category must be "4", "2" or "1"; otherwise nothing
         * is logged.
         */
        private static void logBuyImpression(String categoryId, String pageName, String productStatId) {
            if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(productStatId)) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            switch (categoryId) {
                case "4":
                    map.put("品类", "眉笔");
                    break;
                case "2":
                    map.put("品类", "腮红");
                    break;
                case "1":
                    map.put("品类", "口红");
                    break;
                default:
                    return;
            }
            map.put(pageName, productStatId);
            AnalyticsAgent.logEvent("tryon_buy_impression", map);
        }
    }

    public static class TryNowClickEvent {
        /**
         * All three arguments must be non-empty and the category known before tryon_tryonnow_click
         * is sent with the source and the product id.
         */
        public static void logTryNowClick(String categoryId, String from, String productStatId) {
            Map<String, String> map = new HashMap<>();
            if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(productStatId) || TextUtils.isEmpty(from)) {
                return;
            }
            switch (categoryId) {
                case "4":
                    map.put("品类", "眉笔");
                    break;
                case "2":
                    map.put("品类", "腮红");
                    break;
                case "1":
                    map.put("品类", "口红");
                    break;
                default:
                    return;
            }
            map.put("点击来源", from);
            map.put("产品ID", productStatId);
            AnalyticsAgent.logEvent("tryon_tryonnow_click", map);
        }
    }

    public static class ProductImpressionEvent {
        /**
         * Needs a non-empty count, category and position; the count argument is stored under the
         * product-id key.
         */
        public static void logProductImpression(String categoryId, String count, String position) {
            if (TextUtils.isEmpty(count) || TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(position)) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            switch (categoryId) {
                case "4":
                    map.put("品类", "眉笔");
                    break;
                case "2":
                    map.put("品类", "腮红");
                    break;
                case "1":
                    map.put("品类", "口红");
                    break;
                default:
                    return;
            }
            map.put("产品ID", count);
            map.put("位置", position);
            AnalyticsAgent.logEvent("tryon_product_impression", map);
        }
    }

    public static class BrandChooseEvent {
        /**
         * No validation here or in HomeJumpEvent and TopicClickEvent: the arguments go into the
         * map as given.
         */
        public static void logBrandChoose(String from, String brandName) {
            Map<String, String> map = new HashMap<>();
            map.put("来源", from);
            map.put("品牌ID", brandName);
            AnalyticsAgent.logEvent("tryon_choosebrand", map);
        }
    }

    public static class HomeJumpEvent {
        public static void logHomeJump(String position) {
            Map<String, String> map = new HashMap<>();
            map.put("跳转位置", position);
            AnalyticsAgent.logEvent("tryon_home_jumpto", map);
        }
    }

    public static class TopicClickEvent {
        public static void logTopicClick(String from, String count) {
            Map<String, String> map = new HashMap<>();
            map.put("来源", from);
            map.put("试妆各专题点击数", count);
            AnalyticsAgent.logEvent("tryon_topics_click", map);
        }
    }

    public static class ProductClickEvent {
        public static void logProductClick(String categoryId, String from, String productStatId) {
            Map<String, String> map = new HashMap<>();
            if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(productStatId) || TextUtils.isEmpty(from)) {
                return;
            }
            switch (categoryId) {
                case "4":
                    map.put("品类", "眉笔");
                    break;
                case "2":
                    map.put("品类", "腮红");
                    break;
                case "1":
                    map.put("品类", "口红");
                    break;
                default:
                    return;
            }
            map.put("来源", from);
            map.put("各产品统计ID", productStatId);
            AnalyticsAgent.logEvent("tryon_product_click", map);
        }
    }

    public static class EnterEvent {
        /**
         * Only the two accepted entry labels are logged, echoed back as the value; any other
         * string drops the event. A null enterFrom throws NullPointerException from the string
         * switch.
         */
        public static void logEnter(String enterFrom) {
            Map<String, String> map = new HashMap<>();
            switch (enterFrom) {
                case "首页点击":
                    map.put("进入方式", "首页点击");
                    break;
                case "协议跳转":
                    map.put("进入方式", "协议跳转");
                    break;
                default:
                    return;
            }
            AnalyticsAgent.logEvent("tryon_enter", map);
        }
    }

    public static class EyebrowShapeEvent {
        /**
         * Always logs; "-1" or an empty id is recorded as the "无" label instead of the id.
         */
        public static void logEyebrowShape(String shapeStatId) {
            Map<String, String> map = new HashMap<>();
            if ("-1".equals(shapeStatId) || TextUtils.isEmpty(shapeStatId)) {
                map.put("眉型ID", "无");
            } else {
                map.put("眉型ID", shapeStatId);
            }
            AnalyticsAgent.logEvent("tryon_eyebrowshape", map);
        }
    }

    public static class ColorShareEvent {
        /**
         * Needs both values but, unlike the other category helpers, logs for any category id.
         */
        public static void logColorShare(String categoryId, String colorNumber) {
            if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(colorNumber)) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            // Any id other than "4" or "2" gets the label used for "1".
            if ("4".equals(categoryId)) {
                map.put("品类", "眉笔");
            } else if ("2".equals(categoryId)) {
                map.put("品类", "腮红");
            } else {
                map.put("品类", "口红");
            }
            map.put("分享时使用的产品色号", colorNumber);
            AnalyticsAgent.logEvent("tryon_color_share", map);
        }
    }

    public static class BuyClickEvent {
        /**
         * Mirrors BuyImpressionEvent with the same page keys and checks, but sends
         * tryon_buy_click.
         */
        public static void logBuyClickInRealtime(String categoryId, String productStatId) {
            logBuyClick(categoryId, "实时试妆页", productStatId);
        }

        public static void logBuyClickPreview(String categoryId, String productStatId) {
            logBuyClick(categoryId, "预览页", productStatId);
        }

        public static void logBuyClickShare(String categoryId, String productStatId) {
            logBuyClick(categoryId, "分享弹窗", productStatId);
        }

        private static void logBuyClick(String categoryId, String pageName, String productStatId) {
            if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(productStatId)) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            switch (categoryId) {
                case "4":
                    map.put("品类", "眉笔");
                    break;
                case "2":
                    map.put("品类", "腮红");
                    break;
                case "1":
                    map.put("品类", "口红");
                    break;
                default:
                    return;
            }
            map.put(pageName, productStatId);
            AnalyticsAgent.logEvent("tryon_buy_click", map);
        }
    }

    public static class ProductShareEvent {
        /**
         * Logged only for a known category and a non-empty product stat id.
         */
        public static void logProductShare(String categoryId, String productStatId) {
            Map<String, String> map = new HashMap<>();
            if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(productStatId)) {
                return;
            }
            switch (categoryId) {
                case "4":
                    map.put("品类", "眉笔");
                    break;
                case "2":
                    map.put("品类", "腮红");
                    break;
                case "1":
                    map.put("品类", "口红");
                    break;
                default:
                    return;
            }
            map.put("分享的产品", productStatId);
            AnalyticsAgent.logEvent("tryon_productshareto", map);
        }
    }

    public static class CompareEvent {
        /**
         * The flag picks the realtime-page label or the preview-page label for the position key.
         */
        public static void logCompare(boolean isInRealtime) {
            Map<String, String> map = new HashMap<>();
            map.put("位置", isInRealtime ? "实时试妆页" : "预览页");
            AnalyticsAgent.logEvent("tryon_compare", map);
        }
    }

    public static class TakePhotoEvent {
        /**
         * No empty check; the product number is put into the map as given.
         */
        public static void logTakePhoto(String productNumber) {
            Map<String, String> map = new HashMap<>();
            map.put("拍照时使用的产品色号", productNumber);
            AnalyticsAgent.logEvent("tryon_takephoto", map);
        }
    }

    public static class HideListEvent {
        /**
         * This event, PickupAllEvent and ContinueEvent carry no parameters.
         */
        public static void logHideList() {
            AnalyticsAgent.logEvent("tryon_hide_list");
        }
    }

    public static class SavePhotoEvent {
        /**
         * Category 1 records "无" for both shape keys. Otherwise a null shape adds neither key, and
         * shape id -1 gives "无" for both. Category 4 puts the shape id under the eyebrow-shape key
         * and category 2 under the blush key, so category 2 with shape 7 logs blush "7" and
         * eyebrow "无". Any other category adds neither key.
         */
        public static void logSavePhoto(ProductShape shape, String productNumber, long categoryId, boolean isShare) {
            Map<String, String> map = new HashMap<>();
            if (categoryId == 1) {
                map.put("眉型ID", "无");
                map.put("腮红画法", "无");
            } else if (shape != null) {
                if (shape.getId() == -1) {
                    map.put("眉型ID", "无");
                    map.put("腮红画法", "无");
                } else if (4 == categoryId) {
                    map.put("眉型ID", shape.getId() + "");
                    map.put("腮红画法", "无");
                } else if (2 == categoryId) {
                    map.put("腮红画法", shape.getId() + "");
                    map.put("眉型ID", "无");
                }
            }
            // The color number is optional, while the save-method entry is always added.
            if (!TextUtils.isEmpty(productNumber)) {
                map.put("保存时使用的产品色号", productNumber);
            }
            map.put("保存方式", isShare ? "分享保存" : "点击保存");
            AnalyticsAgent.logEvent("tryon_savephoto", map);
        }
    }

    public static class PickupAllEvent {
        public static void logPickupAll() {
            AnalyticsAgent.logEvent("tryon_pickup_all");
        }
    }

    public static class ContinueEvent {
        public static void logContinue() {
            AnalyticsAgent.logEvent("tryon_continue");
        }
    }

    public static class ColourClickEvent {

        /**
         * Category, position and color id must all be non-empty and the category known; otherwise
         * nothing is logged.
         */
        public static void logColourClick(String categoryId, String position, String productColorId) {
            Map<String, String> map = new HashMap<>();
            if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(position) || TextUtils.isEmpty(productColorId)) {
                return;
            }
            switch (categoryId) {
                case "4":
                    map.put("品类", "眉笔");
                    break;
                case "2":
                    map.put("品类", "腮红");
                    break;
                case "1":
                    map.put("品类", "口红");
                    break;
                default:
                    return;
            }
            map.put("位置", position);
            map.put("产品色号ID", productColorId);
            AnalyticsAgent.logEvent("tryon_colourclick", map);
        }
    }
}
