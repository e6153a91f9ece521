/*
 * Catalogs each share target the app offers as an enum constant that carries a lookup ID, a list
 * icon, a try-makeup icon, a name resource, a statistics label, a link-sharing flag and the
 * ShareHandler class that performs the share. Callers find constants either by ID or by handler
 * class. getShareProcessor creates a new handler reflectively on every call. The only mutable
 * state is the share content text, which SharePlatformManager.updatePlatforms writes; because enum
 * constants are process-wide singletons, every holder of a constant sees the latest text. Each
 * constant ending in _VIDEO reuses the icons and name of its photo counterpart but has its own ID,
 * so lookups by ID still tell the two apart.
 */
package com.renvozo.makeup.platform;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.share.platform.TwitterShare;
import com.renvozo.makeup.share.platform.WeixinVideoShare;
import com.renvozo.makeup.share.platform.WeixinShare;
import com.renvozo.makeup.share.platform.SystemVideoShare;
import com.renvozo.makeup.share.platform.WhatsappShare;
import com.renvozo.makeup.share.platform.ShareHandler;
import com.renvozo.makeup.share.platform.EmailShareProcessor;
import com.renvozo.makeup.share.platform.FacebookShare;
import com.renvozo.makeup.share.platform.FacebookShareProcessor;
import com.renvozo.makeup.share.platform.FlickrShareProcessor;
import com.renvozo.makeup.share.platform.InstagramShareProcessor;
import com.renvozo.makeup.share.platform.InstagramVideoShareProcessor;
import com.renvozo.makeup.share.platform.KakaostoryShareProcessor;
import com.renvozo.makeup.share.platform.KakaotalkShareProcessor;
import com.renvozo.makeup.share.platform.LineShareProcessor;
import com.renvozo.makeup.share.platform.LineVideoShareProcessor;
import com.renvozo.makeup.share.platform.LinkShareProcessor;
import com.renvozo.makeup.share.platform.DialogShareProcessor;
import com.renvozo.makeup.share.platform.ImageShareProcessor;
import com.renvozo.makeup.share.platform.MessageShareProcessor;
import com.renvozo.makeup.share.platform.MessengerShareProcessor;
import com.renvozo.makeup.share.platform.MigmeShareProcessor;
import com.renvozo.makeup.share.platform.SystemShare;
import com.renvozo.makeup.share.platform.SinaWeiboShare;
import com.renvozo.makeup.share.platform.SnapchatShare;
import com.renvozo.makeup.share.platform.QQShare;
import com.renvozo.makeup.share.platform.QZoneShare;
import com.renvozo.makeup.share.platform.QZoneDirectShare;
import com.renvozo.makeup.share.platform.TumblrShare;

public enum SharePlatform {
    /**
     * MORE matches the constructor with two icons and no link flag, so link sharing is off;
     * SharePlatformManager appends it as the trailing overflow entry.
     */
    MORE("more", R.drawable.share_more_selector, R.drawable.try_makeup_share_more_sel, R.string.share_more, "", SystemShare.class),

    /**
     * LINK matches the single-icon constructor that keeps a link flag, so its try-makeup icon
     * repeats share_link_selector and link sharing is on; getShareLinkPlatforms appends it after
     * the displayed platforms.
     */
    LINK("link", R.drawable.share_link_selector, R.string.copy_link, "复制链接", true, LinkShareProcessor.class),

    MEIPAI("meipai", R.drawable.share_meipai_bg_sel, R.drawable.try_makeup_share_meipai_sel, R.string.share_to_mei_pai,
            "meipai", DialogShareProcessor.class),

    /**
     * IDs are compared case-insensitively by getPlatform(String), so a configured "WeChat" also
     * resolves to this constant.
     */
    WEIXIN_FRIEND("wechat", R.drawable.share_wechat_friend_selector, R.drawable.try_makeup_share_wechat_friend_sel,
            R.string.share_weixin_friend, "wechat chat", true, WeixinShare.class),

    WEIXIN_CIRCLE("wechattimeline", R.drawable.share_wechat_selector,
            R.drawable.try_makeup_share_wechat_sel, R.string.share_weixin, "wechat moments", true,
            WeixinVideoShare.class),

    QQ_ZONE("qzone", R.drawable.share_qzone_selector, R.drawable.try_makeup_share_qzone_sel, R.string.share_qzone,
            "qqzone", true,
            QZoneShare.class),

    QQ_FRIEND("qq", R.drawable.share_qq_selector, R.drawable.try_makeup_share_qq_sel, R.string.share_qq, "qq", true,
            QQShare.class),

    SINA("sina", R.drawable.share_sina_selector, R.drawable.try_makeup_share_sina_sel, R.string.share_sina, "weibo",
            true,
            SinaWeiboShare.class),

    TWITTER("twitter", R.drawable.share_twitter_bg_sel, R.drawable.try_makeup_share_twitter_sel, R.string.twitter,
            "twitter",
            TwitterShare.class),

    FACEBOOK("facebook", R.drawable.share_facebook_selector, R.drawable.try_makeup_share_facebook_sel,
            R.string.share_facebook,
            "facebook",
            true,
            FacebookShareProcessor.class),

    INSTAGRAM("instagram", R.drawable.share_instagram_selector, R.drawable.try_makeup_share_instagram_sel,
            R.string.share_instagram,
            "instagram",
            InstagramShareProcessor.class),

    LINE("line", R.drawable.share_line_selector, R.drawable.try_makeup_share_line_sel, R.string.share_line, "line",
            LineShareProcessor.class),

    FLICKR("flickr", R.drawable.share_flickr_bg_sel, R.drawable.try_makeup_share_flickr_bg_sel, R.string.flickr,
            "flickr",
            FlickrShareProcessor.class),

    MESSAGE("message", R.drawable.share_message_bg_sel, R.drawable.try_makeup_share_message_sel, R.string.message,
            "message", MessageShareProcessor.class),

    TUMBLR("tumblr", R.drawable.share_tumblr_bg_sel, R.drawable.try_makeup_share_tumblr_sel, R.string.tumblr, "tumblr",
            TumblrShare.class),

    WHATSAPP("whatsapp", R.drawable.share_whatsapp_bg_sel, R.drawable.try_makeup_share_whatsapp_sel, R.string.whatsapp,
            "whatsapp", WhatsappShare.class),

    EMAIL("email", R.drawable.share_email_bg_sel, R.drawable.try_makeup_share_email_sel, R.string.share_email, "email",
            EmailShareProcessor.class),

    MESSENGER("messenger", R.drawable.share_messenger_bg_sel, R.drawable.try_makeup_share_messenger_sel,
            R.string.messenger,
            "messenger",
            MessengerShareProcessor.class),

    KAKAOTALK("kakaotalk", R.drawable.share_kakaotalk_bg_sel, R.drawable.try_makeup_share_kakaotalk_sel,
            R.string.kakao_talk,
            "kakaotalk",
            KakaotalkShareProcessor.class),

    KAKAOSTORY("kakaostory", R.drawable.share_kakaostory_bg_sel, R.drawable.try_makeup_share_kakaostory_sel,
            R.string.kakao_story,
            "kakaostory",
            KakaostoryShareProcessor.class),

    MIGME("migme", R.drawable.share_migme_selector, R.drawable.try_makeup_share_migme_sel, R.string.migme, "migme",
            MigmeShareProcessor.class),

    SNAPCHAT("snapchat", R.drawable.share_snapchat_bg_sel,
            R.drawable.try_makeup_share_snapchat_sel, R.string.snapchat, "snapchat", SnapchatShare.class),

    /**
     * Shares icons, name and statistics label with QQ_ZONE, but its distinct ID and handler class
     * let both getPlatform overloads tell the two constants apart.
     */
    QQ_ZONE_VIDEO("qzone_video", R.drawable.share_qzone_selector, R.drawable.try_makeup_share_qzone_sel,
            R.string.share_qzone, "qqzone", true, QZoneDirectShare.class),

    MEIPAI_VIDEO("meipai_video", R.drawable.share_meipai_bg_sel, R.drawable.try_makeup_share_meipai_sel, R.string
            .share_to_mei_pai,
            "meipai", ImageShareProcessor.class),

    LINE_VIDEO("line_video", R.drawable.share_line_selector, R.drawable.try_makeup_share_line_sel, R.string.share_line,
            "line", LineVideoShareProcessor.class),

    FACEBOOK_VIDEO("facebook_video", R.drawable.share_facebook_selector, R.drawable.try_makeup_share_facebook_sel,
            R.string.share_facebook,
            "facebook",
            true,
            FacebookShare.class),

    INSTAGRAM_VIDEO("instagram_video", R.drawable.share_instagram_selector, R.drawable.try_makeup_share_instagram_sel,
            R.string.share_instagram,
            "instagram",
            InstagramVideoShareProcessor.class),

    WEIXIN_FRIEND_VIDEO("wechat_video", R.drawable.share_wechat_friend_selector,
            R.drawable.try_makeup_share_wechat_friend_sel,
            R.string.share_weixin_friend, "wechat chat", true, SystemVideoShare.class),

    /**
     * WEIXIN_CIRCLE_VIDEO, SINA_VIDEO and SNAPCHAT_VIDEO pass a null handler class, so
     * getPlatform(Class) never returns them and getShareProcessor returns null for them.
     */
    WEIXIN_CIRCLE_VIDEO("wechattimeline_video", R.drawable.share_wechat_selector,
            R.drawable.try_makeup_share_wechat_sel, R.string.share_weixin, "wechat moments",
            true, null),

    // TODO: 新浪直接分享功能，暂未写
    SINA_VIDEO("sina_video", R.drawable.share_sina_selector, R.drawable.try_makeup_share_sina_sel, R.string.share_sina,
            "weibo",
            true, null),

    // TODO: snapchat直接分享功能，暂未写
    SNAPCHAT_VIDEO("snapchat_video", R.drawable.share_snapchat_bg_sel,
            R.drawable.try_makeup_share_snapchat_sel, R.string.snapchat, "snapchat", null);

    private String mShareId;
    private int mShareIcon;
    private int mTryShareIcon;
    private int mPlatformNameId;
    private boolean mSupportShareLink;
    /**
     * The only field no constructor sets: it stays null until setShareContent runs, and because it
     * lives on a singleton constant, every caller shares it.
     */
    private String mShareContent;
    private String mStatisticsName;
    /**
     * May be null; both getPlatform(Class) and getShareProcessor check for that before using it.
     */
    private Class<? extends ShareHandler> mShareProcessorCls;

    /**
     * Used when a constant does not pass a link flag: delegates with supportShareLink false and
     * keeps both icons as given.
     */
    SharePlatform(String shareId, @DrawableRes int shareIcon, @DrawableRes int tryShareIcon, @StringRes int
            platformNameId, String statisticsName, Class<? extends ShareHandler> processorCls) {
        this(shareId, shareIcon, tryShareIcon, platformNameId, statisticsName, false, processorCls);
    }

    /**
     * Every other constructor delegates here. It stores each argument unchanged and leaves
     * mShareContent null.
     */
    SharePlatform(String shareId, @DrawableRes int shareIcon, @DrawableRes int tryShareIcon, @StringRes int
            platformNameId, String statisticsName, boolean supportShareLink, Class<? extends ShareHandler> processorCls) {
        mShareId = shareId;
        mShareIcon = shareIcon;
        mTryShareIcon = tryShareIcon;
        mPlatformNameId = platformNameId;
        mSupportShareLink = supportShareLink;
        mStatisticsName = statisticsName;
        mShareProcessorCls = processorCls;
    }

    /**
     * Single-icon form: the list icon also serves as the try-makeup icon, and link sharing is off.
     */
    SharePlatform(String shareId, @DrawableRes int shareIcon, @StringRes int platformNameId, String statisticsName,
                  Class<? extends ShareHandler> processorCls) {
        this(shareId, shareIcon,/* tryShareIcon*/shareIcon, platformNameId, statisticsName, false, processorCls);
    }

    /**
     * Single-icon form that keeps the caller's link flag; LINK is the only constant built through
     * it.
     */
    SharePlatform(String shareId, @DrawableRes int shareIcon, @StringRes int platformNameId, String statisticsName, boolean supportShareLink, Class<? extends ShareHandler> processorCls) {
        this(shareId, shareIcon,/* tryShareIcon*/shareIcon, platformNameId, statisticsName, supportShareLink, processorCls);
    }

    /**
     * Scans the constants in declaration order and returns the first whose handler class equals
     * cls. Constants without a class are skipped, and equals(null) is false, so a null or
     * unmatched cls yields null. Example: QQShare.class gives QQ_FRIEND.
     */
    public static SharePlatform getPlatform(Class<? extends ShareHandler> cls) {
        SharePlatform[] platforms = SharePlatform.values();
        for (SharePlatform platform : platforms) {
            if (platform.mShareProcessorCls != null && platform.mShareProcessorCls.equals(cls)) {
                return platform;
            }
        }
        return null;
    }

    /**
     * Linear scan comparing IDs case-insensitively; a null or unknown shareId yields null because
     * equalsIgnoreCase(null) is false. Example: "QZONE_VIDEO" gives QQ_ZONE_VIDEO.
     */
    public static SharePlatform getPlatform(String shareId) {
        SharePlatform[] platforms = SharePlatform.values();
        for (SharePlatform platform : platforms) {
            if (platform.mShareId.equalsIgnoreCase(shareId)) {
                return platform;
            }
        }
        return null;
    }

    /**
     * Resolves the name resource through the application context on every call instead of caching
     * the text.
     */
    public String getPlatformName() {
        return MakeupApplication.getCurrentApplication().getString(mPlatformNameId);
    }

    public String getShareContent() {
        return mShareContent;
    }

    public int getShareIcon() {
        return mShareIcon;
    }

    public String getShareId() {
        return mShareId;
    }

    /**
     * Creates a new handler through its no-argument constructor on each call, so two calls never
     * share one instance. It returns null when the constant has no class. It also returns null
     * when instantiation throws, for example when the class has no accessible no-argument
     * constructor, after the stack trace is printed.
     */
    @Nullable
    public ShareHandler getShareProcessor() {
        if (mShareProcessorCls != null) {
            try {
                return mShareProcessorCls.newInstance();
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    public String getStatisticsName() {
        return mStatisticsName;
    }

    public int getTryShareIcon() {
        return mTryShareIcon;
    }

    /**
     * True for LINK, WEIXIN_FRIEND, WEIXIN_CIRCLE, QQ_ZONE, QQ_FRIEND, SINA, FACEBOOK,
     * QQ_ZONE_VIDEO, FACEBOOK_VIDEO, WEIXIN_FRIEND_VIDEO, WEIXIN_CIRCLE_VIDEO and SINA_VIDEO;
     * SharePlatformManager.getSharePlatforms uses it to filter the photo-view list.
     */
    public boolean isSupportShareLink() {
        return mSupportShareLink;
    }

    /**
     * Overwrites the text on the singleton constant, so the last writer wins and lists built
     * earlier see the new value too; null is accepted and stored.
     */
    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }
}
