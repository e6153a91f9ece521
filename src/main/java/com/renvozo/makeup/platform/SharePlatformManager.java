/*
 * Decides which share platforms a screen shows, and in what order. A single process-wide instance
 * keeps an ordered list that updatePlatforms rebuilds from SharePlatformBean configs.
 * getDisplayPlatforms caps that list at eight slots, and when the result is empty it falls back to
 * getDefaultPlatforms, which picks a list from region checks and the device language.
 * getSharePlatforms, getShareLinkPlatforms and getEventNames all build on getDisplayPlatforms, so
 * they return only defaults until updatePlatforms has supplied a non-empty list. getVideoPlatforms
 * picks its list by region alone and ignores the configured list.
 */
package com.renvozo.makeup.platform;

import android.os.Build;
import android.text.TextUtils;

import com.renvozo.libmtsns.framwork.SnsLibrary;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeup.bean.SharePlatformBean;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.util.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class SharePlatformManager {
    /**
     * Private so that only the holder class creates the instance; the list starts empty, so
     * callers get defaults until updatePlatforms runs.
     */
    private SharePlatformManager() {
        platforms = new ArrayList<>();
    }

    /**
     * Ordered configured platforms; updatePlatforms clears and refills it in place, and
     * getDisplayPlatforms reads it directly.
     */
    private List<SharePlatform> platforms;

    /**
     * The instance is created on the first call, when the JVM initializes InstanceHolder; class
     * initialization runs exactly once.
     */
    public static SharePlatformManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only MESSAGE is restricted, and only below API 19 (KitKat); every other platform passes.
     */
    private boolean isAvailable(SharePlatform platform) {
        return platform != SharePlatform.MESSAGE || isAndroidKitKatOrLater();
    }

    /**
     * 针对每个平台需评后获取不同的事件名
     */
    private String getEventName(String shareId) {
        // Maps the IDs of ten photo platforms to statistics tags. Any other ID, such as "email",
        // "link" or a video ID, yields the empty string, which getEventNames drops. Matching is
        // case-sensitive, unlike SharePlatform.getPlatform(String), and shareId must not be null.
        // Example: "wechattimeline" gives "WeChat_Moments".
        String eventTag = "";
        if (shareId.equals("qq"))
            eventTag = "SHARE_ITEM_QQ";
        else if (shareId.equals("qzone"))
            eventTag = "QQ_Zone";
        else if (shareId.equals("wechat"))
            eventTag = "WeChat_Friend";
        else if (shareId.equals("wechattimeline"))
            eventTag = "WeChat_Moments";
        else if (shareId.equals("sina"))
            eventTag = "WeiBo";
        else if (shareId.equals("facebook"))
            eventTag = "Facebook";
        else if (shareId.equals("instagram"))
            eventTag = "Instagram";
        else if (shareId.equals("twitter"))
            eventTag = "Twitter";
        else if (shareId.equals("line"))
            eventTag = "Line";
        else if (shareId.equals("meipai"))
            eventTag = "MeiPai";
        return eventTag;
    }

    /**
     * Lets getEventNames leave MEIPAI out even though getEventName has a tag for "meipai".
     */
    private boolean isNotMeipai(SharePlatform platform) {
        return platform != SharePlatform.MEIPAI;
    }

    private boolean isAndroidKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Inverse of getEventName for the same ten tags: an unknown tag yields null, and eventTag must
     * not be null. For those ten constants the round trip holds, e.g. getEventName("sina") is
     * "WeiBo" and "WeiBo" maps back to SINA.
     */
    public SharePlatform getPlatformByEventName(String eventTag) {
        SharePlatform platform=null;
        if (eventTag.equals("SHARE_ITEM_QQ"))
            platform= SharePlatform.QQ_FRIEND;
        else if (eventTag.equals("QQ_Zone"))
            platform= SharePlatform.QQ_ZONE;
        else if (eventTag.equals("WeChat_Friend"))
            platform= SharePlatform.WEIXIN_FRIEND;
        else if (eventTag.equals("WeChat_Moments"))
            platform= SharePlatform.WEIXIN_CIRCLE;
        else if (eventTag.equals("WeiBo"))
            platform= SharePlatform.SINA;
        else if (eventTag.equals("Facebook"))
            platform= SharePlatform.FACEBOOK;
        else if (eventTag.equals("Instagram"))
            platform= SharePlatform.INSTAGRAM;
        else if (eventTag.equals("Twitter"))
            platform= SharePlatform.TWITTER;
        else if (eventTag.equals("Line"))
            platform= SharePlatform.LINE;
        else if (eventTag.equals("MeiPai"))
            platform= SharePlatform.MEIPAI;
        return platform;
    }

    /**
     * Builds a fresh list from the configured platforms, with up to eight slots. With hasMore, the
     * first seven are taken and MORE fills the eighth; without it, the first eight are taken.
     * Example: ten configured give seven plus MORE, or eight.
     */
    public List<SharePlatform> getDisplayPlatforms(boolean hasMore) {
        if (platforms == null) {
            platforms = new ArrayList<SharePlatform>();
        }
        List<SharePlatform> displayPlatforms = new ArrayList<SharePlatform>();
        for (int i = 0; i < platforms.size(); i++) {
            SharePlatform platform = platforms.get(i);
            // Index 7 is the eighth entry: it is added only when no MORE slot is needed. With
            // hasMore the else branch reaches break at index 7; without it, the break comes at
            // index 8.
            if (i == 7 && !hasMore) {
                displayPlatforms.add(platform);
            } else {
                if (i < 7) {
                    displayPlatforms.add(platform);
                } else {
                    break;
                }
            }
        }
        if (hasMore) {
            displayPlatforms.add(SharePlatform.MORE);
            // A size of 1 means MORE was the only entry, so nothing was configured; the defaults
            // with MORE appended replace it.
            if (displayPlatforms.size() <= 1) {
                displayPlatforms = getDefaultPlatforms(true);
            }
        } else {
            // Without MORE an empty result likewise means nothing was configured, so the plain
            // defaults are used.
            if (displayPlatforms.size() <= 0) {
                displayPlatforms = getDefaultPlatforms(false);
            }
        }
        return displayPlatforms;
    }

    /**
     * In photo view, returns the link-capable platforms from the display list plus LINK, with no
     * MORE. Otherwise it returns the display list, with MORE when hasMore is true.
     */
    public List<SharePlatform> getSharePlatforms(boolean isViewPhoto, boolean hasMore) {
        List<SharePlatform> sharePlatforms = new ArrayList<>();
        if(isViewPhoto) {
            // getShareLinkPlatforms returns the display list without MORE and always ends with
            // LINK, whose link flag is true.
            List<SharePlatform> linkPlatforms = SharePlatformManager.getInstance().getShareLinkPlatforms();
            for (SharePlatform platform : linkPlatforms) {
                if (platform.isSupportShareLink()) {
                    sharePlatforms.add(platform);
                }
            }
            if (sharePlatforms.size() == 0) {
                List<SharePlatform> defaultPlatforms = SharePlatformManager.getInstance().getDefaultPlatforms(false);
                for (SharePlatform platform : defaultPlatforms) {
                    if (platform.isSupportShareLink()) {
                        sharePlatforms.add(platform);
                    }
                }
            }
        }else{
            // Outside photo view no link filter applies, so platforms such as INSTAGRAM or EMAIL
            // stay in the list.
            sharePlatforms.addAll(SharePlatformManager.getInstance().getDisplayPlatforms(hasMore));
        }

        return sharePlatforms;
    }

    /**
     * A null argument leaves the current list untouched. Otherwise the list is cleared and rebuilt
     * in config order, and unknown IDs are dropped, as is MESSAGE below KitKat. A platform listed
     * twice is added twice, and both entries carry the content from its last config.
     */
    public void updatePlatforms(List<SharePlatformBean> shareConfigs) {
        if (shareConfigs != null) {
            if (platforms == null) {
                platforms = new ArrayList<>();
            }
            platforms.clear();
            for (SharePlatformBean config : shareConfigs) {
                String sharePlatStr = config.getPlat();
                SharePlatform sharePlatform = SharePlatform.getPlatform(sharePlatStr);
                if (sharePlatform != null && isAvailable(sharePlatform)) {
                    // Writes into the enum singleton, so the text is visible through every
                    // reference to that constant, not only through this list.
                    sharePlatform.setShareContent(config.getContent());
                    platforms.add(sharePlatform);
                }
            }
        }
    }

    /**
     * Fresh list of up to eight display platforms, without MORE, followed by LINK, so it holds at
     * most nine entries.
     */
    public List<SharePlatform> getShareLinkPlatforms() {
        List<SharePlatform> platforms = new ArrayList<>();
        List<SharePlatform> displayPlatforms = getDisplayPlatforms(false);
        platforms.addAll(displayPlatforms);
        platforms.add(SharePlatform.LINK);
        return platforms;
    }

    /**
     * Checks run in a fixed order, and the first match wins. The mainland region comes before any
     * language, and "ja" is checked before the Taiwan region, so a Japanese-language device in
     * Taiwan gets the Japanese list. Unmatched cases use the fallback list.
     */
    public List<SharePlatform> getDefaultPlatforms(boolean isMore) {
        SharePlatform[] defaultPlatforms = null;
        // Lower-cased so that the language comparisons below match regardless of how getIso639Lang
        // capitalizes its result.
        String lang = LanguageUtils.getIso639Lang().toLowerCase();
        if (NetworkUtil.isMainlandRegion()) {
            defaultPlatforms = new SharePlatform[]{
                    SharePlatform.WEIXIN_FRIEND,
                    SharePlatform.WEIXIN_CIRCLE,
                    SharePlatform.QQ_FRIEND,
                    SharePlatform.QQ_ZONE,
                    SharePlatform.MEIPAI,
                    SharePlatform.SINA, SharePlatform.INSTAGRAM};
        } else if (lang.equals("ko")) {
            defaultPlatforms = new SharePlatform[]{
                    SharePlatform.KAKAOTALK,
                    SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK,
                    SharePlatform.TWITTER,
                    SharePlatform.KAKAOSTORY,
                    SharePlatform.LINE,
                    SharePlatform.EMAIL};
        } else if (lang.equals("es") || lang.equals("pt") || RegionUtils.isNonAsiaEnglish()) {
            // Spanish, Portuguese and non-Asia English leave the array null, which routes them to
            // the same fallback list as any unmatched language.
            defaultPlatforms = null;
        } else if (lang.equals("ja")) {
            defaultPlatforms = new SharePlatform[]{
                    SharePlatform.LINE,
                    SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK,
                    SharePlatform.TWITTER,
                    SharePlatform.EMAIL,
                    SharePlatform.MESSAGE};
        } else if (NetworkUtil.isTaiwanRegion()) {
            defaultPlatforms = new SharePlatform[]{
                    SharePlatform.LINE,
                    SharePlatform.FACEBOOK,
                    SharePlatform.INSTAGRAM,
                    SharePlatform.MESSENGER,
                    SharePlatform.TWITTER,
                    SharePlatform.WHATSAPP,
                    SharePlatform.WEIXIN_FRIEND};
        } else if (RegionUtils.isAsiaEnglish()) {
            defaultPlatforms = new SharePlatform[]{
                    SharePlatform.FACEBOOK,
                    SharePlatform.INSTAGRAM,
                    SharePlatform.TWITTER,
                    SharePlatform.WEIXIN_FRIEND,
                    SharePlatform.LINE,
                    SharePlatform.WHATSAPP,
                    SharePlatform.MESSAGE
            };
        } else if (lang.equals("th")) {
            defaultPlatforms = new SharePlatform[]{
                    SharePlatform.LINE,
                    SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK,
                    SharePlatform.TWITTER,
                    SharePlatform.EMAIL,
                    SharePlatform.MESSAGE};
        } else if (lang.equals("id")) {
            defaultPlatforms = new SharePlatform[]{
                    SharePlatform.LINE,
                    SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK,
                    SharePlatform.TWITTER,
                    SharePlatform.EMAIL,
                    SharePlatform.WEIXIN_FRIEND,
                    SharePlatform.MIGME};
        } else if (lang.equals("vi")) {
            defaultPlatforms = new SharePlatform[]{
                    SharePlatform.MESSENGER,
                    SharePlatform.INSTAGRAM,
                    SharePlatform.FACEBOOK,
                    SharePlatform.TWITTER,
                    SharePlatform.LINE,
                    SharePlatform.WHATSAPP
            };
        }

        // Fallback list, used whenever no earlier branch produced an array.
        if (defaultPlatforms == null) {
            defaultPlatforms = new SharePlatform[]{SharePlatform.SNAPCHAT,
                    SharePlatform.FACEBOOK,
                    SharePlatform.INSTAGRAM,
                    SharePlatform.TWITTER,
                    SharePlatform.WHATSAPP,
                    SharePlatform.MESSAGE,
                    SharePlatform.EMAIL
            };
        }
        List<SharePlatform> platforms = new ArrayList<>();
        for (SharePlatform defaultPlatform : defaultPlatforms) {
            // Drops MESSAGE below KitKat; for example, the Japanese list then yields five entries
            // instead of six.
            if (isAvailable(defaultPlatform)) {
                platforms.add(defaultPlatform);
            }
        }
        // MORE is appended after filtering, so it is always last and never filtered out.
        if (isMore) {
            platforms.add(SharePlatform.MORE);
        }
        return platforms;
    }

    /**
     * Delegates to SnsLibrary.init with both flags true; no state of this class is touched.
     */
    public void initSns() {
        SnsLibrary.init(true, true);
    }

    /**
     * 获取要统计分享了哪些媒体
     */
    public String[] getEventNames() {
        // Uses the display list without MORE, so the statistics names follow the same order and
        // eight-slot cap as the visible platforms.
        List<SharePlatform> platforms = SharePlatformManager.getInstance().getDisplayPlatforms(false);
        List<String> sharePlatformNames = new ArrayList<>();
        for (SharePlatform platform : platforms) {
            // Example: display [WEIXIN_FRIEND, MEIPAI, EMAIL] gives ["WeChat_Friend"]; MEIPAI is
            // excluded here, and EMAIL has no tag.
            if (isNotMeipai(platform)) {
                String eventName = getEventName(platform.getShareId());
                if (!TextUtils.isEmpty(eventName) && isAvailable(platform)) {
                    sharePlatformNames.add(eventName);
                }
            }
        }
        return sharePlatformNames.toArray(new String[sharePlatformNames.size()]);
    }

    /**
     * Chooses a list by the mainland and Taiwan region checks only, ignoring language, the
     * configured list and isAvailable. The mainland list contains WEIXIN_CIRCLE_VIDEO and
     * SINA_VIDEO, and the other list contains SNAPCHAT_VIDEO; these have no handler class, so
     * getShareProcessor returns null for them.
     */
    public List<SharePlatform> getVideoPlatforms() {
        SharePlatform[] platforms = null;
        List<SharePlatform> list = new ArrayList<>();
        if (NetworkUtil.isMainlandRegion()) {
            platforms = new SharePlatform[]{
                    SharePlatform.MEIPAI_VIDEO,
                    SharePlatform.WEIXIN_FRIEND_VIDEO,
                    SharePlatform.WEIXIN_CIRCLE_VIDEO,
                    SharePlatform.QQ_ZONE_VIDEO,
                    SharePlatform.SINA_VIDEO
            };
        } else if (NetworkUtil.isTaiwanRegion()) {
            platforms = new SharePlatform[]{
                    SharePlatform.MEIPAI_VIDEO,
                    SharePlatform.LINE_VIDEO,
                    SharePlatform.INSTAGRAM_VIDEO,
                    SharePlatform.FACEBOOK_VIDEO
            };
        } else {
            platforms = new SharePlatform[]{
                    SharePlatform.SNAPCHAT_VIDEO,
                    SharePlatform.INSTAGRAM_VIDEO,
                    SharePlatform.FACEBOOK_VIDEO
            };
        }
        // Copies into a new ArrayList, so callers may modify the returned list.
        for (SharePlatform platform : platforms) {
            list.add(platform);
        }
        return list;
    }

    /**
     * Holder class whose static field is initialized only when getInstance first reads it.
     */
    private static final class InstanceHolder {
        private static final SharePlatformManager instance = new SharePlatformManager();
    }
}
