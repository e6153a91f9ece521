/*
 * Keeps app settings and one-time flags in a single preference file named by KM_PREFERENCES_DATA,
 * each behind a static typed setter and getter that share one key constant. initPreferences
 * registers the application and file name with PreferenceUtils, and the accessors then read and
 * write through PreferenceUtils with that name. removeKey instead edits the app's
 * SharedPreferences of the same name directly, and isTrymakeupEnabled reads TryMakeupManager
 * rather than the file. Each getter passes its own default for an absent key, so that default
 * decides what a fresh install or a cleared file sees.
 */
package com.renvozo.makeup.settings;

import android.os.Environment;

import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.trymakeup.download.TryMakeupManager;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.DateFormatUtils;

import java.io.File;

public class MakeupPreferences {
    /**
     * File name for every key below; changing it points all accessors, clearAll and removeKey at a
     * different store, leaving values saved under the old name unread.
     */
    private static final String KM_PREFERENCES_DATA = "MAKEUP_DATA";
    /**
     * The string value, not the field name, is what gets stored, so editing a value leaves data
     * saved under the old string unreachable through these accessors.
     */
    private static final String sp_PicSavePath = "PIC_SAVE_PATH";
    private static final String sp_PicSaveQuality = "PIC_SAVE_QUALITY";
    private static final String sp_FirstRunLocate = "FIRST_RUN_LOCATE";
    private static final String sp_FirstRunWeitiao = "FIRST_RUN_WEITIAO";
    private static final String sp_ShowHintDialog = "SHOW_HINT_DIALOG";
    private static final String sp_ShowGuidePage = "SHOWGUIDEPAGE";
    private static final String sp_LastUpdataTime = "LASTUPDATATIME";
    private static final String sp_NewFeedbackUpdate = "NEW_FEEDBACK_UPDATE";
    private static final String sp_ShowPullDownTip = "SHOW_PULL_DOWN_TIP";
    private final static String sp_IS_NEED_SHOW_PARISE_DIALOG = "IS_NEED_SHOW_PARISE_DIALOG";
    private final static String sp_RUN_APP_TIME = "RUN_APP_TIME";
    private static final String sp_START_COUNT = "START_COUNT";
    private final static String sp_SHOW_PERSONAL_SETTING = "SHOW_PERSONAL_SETTING"; //是否已显示完善个人资料对话框
    /**
     * These keys are public, so outside code can pass them to removeKey or to PreferenceUtils with
     * the same file name.
     */
    public static final String sp_PERSONAL_SETTING_SEX = "PERSONAL_SETTING_SEX"; //性别
    public static final String sp_PERSONAL_SETTING_SKIN = "PERSONAL_SETTING_SKIN"; //肤色
    /**
     * The stored key string is spelled differently from the field name and must stay as written
     * for saved values to be found; SP_CHECK_RECOMMEND_BOX likewise differs from its string.
     */
    public static final String sp_GuideBeautySetting = "GUIDE_BRAUTY_SETTING";  //新手引导
    public static final String sp_SEGMENT = "SEGMENT";
    public static final String sp_SWITCH_GUIDE = "SWITCH_GUIDE";
    public static final String sp_SWITCH_COMPARE = "SWITCH_COMPARE";

    public static final String sp_HAIR_COLOR_GUIDE = "HAIR_COLOR_GUIDE";
    public static final String sp_IS_NEED_FILL_LIGHT = "IS_NEED_FILL_LIGHT";

    public static final String sp_hasnewversion = "hasnewversion";

    //开关相关
    public static final String KEY_UPLOAD_SWITCH = "KEY_UPLOAD_SWITCH";
    public static final String KEY_UPLOAD_POINT = "KEY_UPLOAD_POINT";

    //TipsHwSwitch 开关
    public static final String KEY_TIPS_HW_SWITCH = "KEY_TIPS_HW_SWITCH";
    public static final String KEY_GOMEIYAN_SWITCH = "KEY_GOMEIYAN_SWITCH";

    public static final String SP_NEWS_VERSION_CODE = "NEWS_VERSION_CODE";
    public static final String SP_NEW_USER_CENTER_CLICKED = "NEW_USER_CENTER_CLICKED";
    public static final String SP_SHOW_GO_MEIYAN_DIALOG = "SHOW_GO_MEIYAN_DIALOG";
    public static final String SP_CAMERA_PERMISSION_SHOW = "CAMERA_PERMISSION_SHOW";

    // 审核
    public static final String SP_IS_AUDIT_OPEN = "AUDIT_OPEN";
    public static final String SP_AUDIT_VERSION = "AUDIT_VERSION";

    public static final String SP_USER_PLAN = "USER_PLAN";
    public static final String SP_USER_PLAN_ACTION = "USER_PLAN_ACTION";
    public static final String SP_SHOWED_USER_PLAN = "SHOWED_USER_PLAN";

    public static final String SP_CHECK_RECOMMEND_BOX = "CHECK_RECOMMOND_BOX";

    public static final String SP_CONTACT_WAY = "CONTACT_WAY";

    public static final String SP_IS_FACEBOOK_SDK_AD = "KEY_FACEBOOK_SDK_AD";
    public static final String SP_IS_DSP_SWITCH = "KEY_DSP_SWITCH";
    public static final String SP_ENABLE_DEFAULT_MAKEUP = "ENABLE_DEFAULT_MAKEUP";

    public static final String SP_NEED_AUTO_SHOW_ALBUM_MODEL = "NEED_AUTO_SHOW_ALBUM_MODEL";
    public static final String SP_NEED_SHOW_ALBUM_SELECT_BUCKET_GUIDE = "NEED_SHOW_ALBUM_SELECT_BUCKET_GUIDE";

    // 分享预设文字
    private static final String SP_SINA_DEFAULT_TEXT = "spkey_sina_default_text";
    private static final String SP_WEIXIN_FRIEND_DEFAULT_TEXT = "spkey_weixin_friend_default_text";
    private static final String SP_WEIXIN_CIRCLE_DEFAULT_TEXT = "spkey_weixin_circle_default_text";
    private static final String SP_QQ_DEFAULT_TEXT = "spkey_qq_default_text";
    private static final String SP_QZONE_DEFAULT_TEXT = "spkey_qzone_default_text";
    private static final String SP_FACEBOOK_DEFAULT_TEXT = "spkey_facebook_default_text";
    private static final String SP_INSTAGRAM_DEFAULT_TEXT = "spkey_instagram_default_text";
    private static final String SP_LINE_DEFAULT_TEXT = "spkey_line_default_text";

    private static final String sp_HAS_FOLLOWS_SINA = "HAS_FOLLOW_SINA";
    private static final String sp_CommunityMainGuide = "COMMUNITY_MAIN_GUIDE";
    private static final String sp_SWITCH_COMMENT = "SWITCH_COMMENT";
    private static final String sp_SHARE_SSO_SUCCESS = "SHARE_SSO_SUCCESS";

    public static void setFirstRunLocate(boolean isFirstRun) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_FirstRunLocate,
                isFirstRun);
    }

    /**
     * An absent key reads true, so a fresh install or a cleared file counts as a first run until
     * setFirstRunLocate(false) is stored.
     */
    public static boolean isFirstRunLocate() {
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_FirstRunLocate,
                true);
    }

    public static void setFirstRunWeitiao(boolean isFirstRun) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_FirstRunWeitiao,
                isFirstRun);
    }

    /**
     * Same first-run pattern as isFirstRunLocate: true until false is stored.
     */
    public static boolean isFirstRunWeitiao() {
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_FirstRunWeitiao,
                true);
    }

    /**
     * GuidePage
     *
     * @param isShow
     */
    public static void setShowGuidePage(Boolean isShow) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_ShowGuidePage,
                isShow);
    }


    public static boolean isShowGuidePage() {
        // Read through readBoolean rather than getBoolean, defaulting to true, so it reports true
        // until false is stored.
        return PreferenceUtils.readBoolean(KM_PREFERENCES_DATA, sp_ShowGuidePage,
                true);
    }

    public static void setHasFollowSina(boolean hasFollow) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_HAS_FOLLOWS_SINA, hasFollow);
    }

    /**
     * 记录一下请求的版本号
     *
     * @param newsVersionCode
     */
    public static void setNewsVersionCode(int newsVersionCode) {
        PreferenceUtils.putInt(KM_PREFERENCES_DATA, SP_NEWS_VERSION_CODE, newsVersionCode);
    }

    /**
     * 获取请求的版本号
     */
    public static int getNewsVersionCode() {
        // Returns -1 when nothing has been recorded, which keeps "never requested" apart from a
        // stored 0 or any other real code.
        return PreferenceUtils.getInt(KM_PREFERENCES_DATA, SP_NEWS_VERSION_CODE, -1);
    }

    /**
     * 获取上一次执行更新的时间
     */
    public static String getLastUpdataTime() {
        // An absent value yields the current time in yyyy-MM-dd HH:mm form instead of null, so an
        // unrecorded time reads the same as one taken just now.
        return PreferenceUtils.getString(KM_PREFERENCES_DATA, sp_LastUpdataTime, DateFormatUtils.formatCurrentTime("yyyy-MM-dd HH:mm"));
    }


    public static void removeKey(String spKey) {
        // Edits the SharedPreferences file of the same name directly with mode 0 (MODE_PRIVATE)
        // and commit(), which writes to disk before returning rather than in the background.
        MakeupApplication.getCurrentApplication().getSharedPreferences(KM_PREFERENCES_DATA, 0).edit().remove(spKey).commit();
    }

    public static void initPreferences() {
        // Passes the current application and the file name to PreferenceUtils, which the accessors
        // here then use with that same name.
        PreferenceUtils.init(MakeupApplication.getCurrentApplication(), KM_PREFERENCES_DATA);
    }

    /**
     * Removes every value of this file.
     */
    public static void clearAll() {
        PreferenceUtils.clear(KM_PREFERENCES_DATA);
    }

    /**
     * Records that the default makeup is turned on (set after an upgrade).
     */
    public static void enableDefaultMakeup() {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_ENABLE_DEFAULT_MAKEUP, true);
    }

    public static void setShowHintDialog(boolean hint) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_ShowHintDialog,
                hint);
    }

    public static boolean isShowHintDialog() {
        // Defaults to false, so nothing is reported until true is stored.
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_ShowHintDialog, false);
    }

    public static void removePicSavePath() {
        // With the key gone, getPicSavePath falls back to its computed DCIM default on the next
        // call.
        removeKey(sp_PicSavePath);
    }

    public static void setPicSavePath(String path) {

        // A path saved here is used by getPicSavePath in place of the DCIM default.
        PreferenceUtils.putString(KM_PREFERENCES_DATA, sp_PicSavePath, path);
    }

    /**
     * Builds a default under the public DCIM directory, using the app's own subfolder when the
     * AppUtils gallery check is true and Camera otherwise, then lets a stored path override it.
     * For example, with DCIM at /storage/emulated/0/DCIM and no stored value, the result is
     * /storage/emulated/0/DCIM/Camera/ with a trailing slash, while a stored path is returned
     * exactly as saved.
     */
    public static String getPicSavePath() {
        String path = "";
        String defalutPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        String appCameraPath = defalutPath + "/Camera/";
        String customAlbumPath = defalutPath + "/MakeupPlus/";
        if (AppUtils.isMeizuGalleryOutdated()) {
            path = customAlbumPath;
        } else {
            path = appCameraPath;
        }
        path = PreferenceUtils.getString(KM_PREFERENCES_DATA, sp_PicSavePath, path);
        File dir = new File(path);
        // Creates the directory and any parents on each call, for stored paths as well as
        // defaults.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static void setPicSaveQuality(int quality) {
        PreferenceUtils.putInt(KM_PREFERENCES_DATA, sp_PicSaveQuality,
                quality);
    }

    public static int getPicSaveQuality() {
        // Returns -1 when no quality was saved, leaving the choice of a real quality to the
        // caller.
        return PreferenceUtils.getInt(KM_PREFERENCES_DATA, sp_PicSaveQuality, -1);
    }

    public static void setNewFeedbackUpdate(boolean newUpdate) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_NewFeedbackUpdate, newUpdate);
        // Raising the flag also stores false for the user-center-clicked flag; passing false
        // leaves that flag untouched.
        if (newUpdate == true) {
            MakeupPreferences.setNewUserCenterClicked(false);
        }
    }

    public static boolean isNewFeedbackUpdate() {
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_NewFeedbackUpdate, false);
    }

    public static void setShowPullDownTip(Boolean showTip) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_ShowPullDownTip, showTip);
    }

    public static void setNeedShowPraiseDialog(boolean mark) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_IS_NEED_SHOW_PARISE_DIALOG, mark);
    }

    public static boolean isNeedShowPraiseDialog() {
        // Defaults to true, so the praise dialog counts as needed until false is stored.
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_IS_NEED_SHOW_PARISE_DIALOG, true);
    }

    public static void setRunAppTime(long time) {
        PreferenceUtils.putLong(KM_PREFERENCES_DATA, sp_RUN_APP_TIME, time);
    }

    public static long getRunAppTime() {
        // 0L when never set; the value is stored as given, with no unit applied here.
        return PreferenceUtils.getLong(KM_PREFERENCES_DATA, sp_RUN_APP_TIME, 0L);
    }

    public static void setStartCount(int count) {
        PreferenceUtils.putInt(KM_PREFERENCES_DATA, sp_START_COUNT, count);
    }

    public static int getStartCount() {
        // 0 before the first save; nothing here increments it, so callers read, add and store the
        // count themselves.
        return PreferenceUtils.getInt(KM_PREFERENCES_DATA, sp_START_COUNT, 0);
    }


    // 完善用户信息对话框的显示
    public static void setShowPersonalSetting(boolean isShow) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_SHOW_PERSONAL_SETTING, isShow);
    }

    public static boolean isShowPersonalSetting() {
        // Defaults to false until setShowPersonalSetting stores true.
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_SHOW_PERSONAL_SETTING, false);
    }

    /**
     * Stored as a plain int; this class gives the numbers no meaning beyond the 0 default.
     */
    public static void setPersonalSettingSex(int sex) {
        PreferenceUtils.putInt(KM_PREFERENCES_DATA, sp_PERSONAL_SETTING_SEX, sex);

    }

    public static int getPersonalSettingSex() {
        int sex = 0;
        return PreferenceUtils.getInt(KM_PREFERENCES_DATA, sp_PERSONAL_SETTING_SEX, sex);
    }

    public static void setPersonalSettingSkin(String skin) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, sp_PERSONAL_SETTING_SKIN, skin);
    }

    public static String getPersonalSettingSkin() {
        // An unset skin reads as an empty string, never null.
        String skin = "";
        return PreferenceUtils.getString(KM_PREFERENCES_DATA, sp_PERSONAL_SETTING_SKIN, skin);
    }

    public static void setGuideBeautySetting(boolean isGuideBeautySetting) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_GuideBeautySetting, isGuideBeautySetting);
    }

    public static boolean isGuideBeautySetting() {
        // Uses readBoolean with default true, matching isShowGuidePage.
        return PreferenceUtils.readBoolean(KM_PREFERENCES_DATA, sp_GuideBeautySetting, true);
    }

    public static void setHairColorGuide(boolean guide) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_HAIR_COLOR_GUIDE, guide);
    }

    public static boolean isHairColorGuide() {
        // Defaults to true, like isSegment, isCameraPermissionShow and isSwitchGuide below.
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_HAIR_COLOR_GUIDE, true);
    }

    public static void setSegment(boolean isSegment) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_SEGMENT, isSegment);
    }

    public static boolean isSegment() {
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_SEGMENT, true);
    }

    public static void setCameraPermissionShow(boolean cameraPermissionShow) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_CAMERA_PERMISSION_SHOW, cameraPermissionShow);
    }

    public static boolean isCameraPermissionShow() {
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, SP_CAMERA_PERMISSION_SHOW, true);
    }


    public static void setSwitchGuide(boolean isSwitch) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_SWITCH_GUIDE, isSwitch);
    }

    public static boolean isSwitchGuide() {
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_SWITCH_GUIDE, true);
    }

    public static boolean isUserPlan() {
        // The three user-plan flags all read through readBoolean and default to false; their
        // setters take boxed Boolean values.
        return PreferenceUtils.readBoolean(KM_PREFERENCES_DATA, MakeupPreferences.SP_USER_PLAN, false);
    }

    public static void setUserPlan(Boolean userPlan) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, MakeupPreferences.SP_USER_PLAN, userPlan);
    }

    public static boolean isUserPlanAction() {
        return PreferenceUtils.readBoolean(KM_PREFERENCES_DATA, SP_USER_PLAN_ACTION, false);
    }

    public static void setUserPlanAction(Boolean userPlanAction) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_USER_PLAN_ACTION, userPlanAction);
    }

    public static boolean isShowedUserPlan() {
        return PreferenceUtils.readBoolean(KM_PREFERENCES_DATA, SP_SHOWED_USER_PLAN, false);
    }

    public static void setShowedUserPlan(Boolean showedUserPlan) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_SHOWED_USER_PLAN, showedUserPlan);
    }

    public static void setSwitchCompare(boolean isSwitch) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_SWITCH_COMPARE, isSwitch);
    }

    /**
     * Defaults to true until setSwitchComment stores false.
     */
    public static boolean isSwitchComment() {
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_SWITCH_COMMENT, true);
    }

    public static void setSwitchComment(boolean isSwitchComment) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_SWITCH_COMMENT, isSwitchComment);
    }

    /**
     * Uses readBoolean with default false.
     */
    public static boolean isNeedFillLight() {
        return PreferenceUtils.readBoolean(KM_PREFERENCES_DATA, sp_IS_NEED_FILL_LIGHT, false);
    }

    public static void setNeedFillLight(boolean isNeed) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_IS_NEED_FILL_LIGHT, isNeed);
    }

    public static void setCommunityMainGuide(boolean guideed) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_CommunityMainGuide, guideed);
    }

    public static boolean isCommunityMainGuide() {
        // Defaults to false until the guide is recorded as shown.
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_CommunityMainGuide, false);
    }

    public static void setHasNewVersion(boolean hasnew) {
        // Resets the user-center-clicked flag before writing the new-version flag, the reverse of
        // the order in setNewFeedbackUpdate; either way both writes happen when hasnew is true.
        if (hasnew == true) {
            MakeupPreferences.setNewUserCenterClicked(false);
        }
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_hasnewversion, hasnew);
    }

    public static boolean isHasNewVersion() {
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_hasnewversion, false);
    }

    public static void setUploadSwitch(boolean uploadSwitch) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, KEY_UPLOAD_SWITCH, uploadSwitch);
    }

    public static boolean isUploadSwitch() {
        // Off by default; the upload point below defaults to an empty string.
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, KEY_UPLOAD_SWITCH, false);
    }

    public static void setUploadPoint(String uploadPoint) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, KEY_UPLOAD_POINT, uploadPoint);
    }

    public static String getUploadPoint() {
        return PreferenceUtils.getString(KM_PREFERENCES_DATA, KEY_UPLOAD_POINT, "");
    }

    public static void setTipsHwSwitch(boolean tipsHwSwitch) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, KEY_TIPS_HW_SWITCH, tipsHwSwitch);
    }

    public static void setGoMeiyanSwitch(boolean goMeiyanSwitch) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, KEY_GOMEIYAN_SWITCH, goMeiyanSwitch);
    }

    // 判断用户中心标识
    public static boolean isNewUserCenterClicked() {
        // Defaults to false; setNewFeedbackUpdate(true) and setHasNewVersion(true) also write
        // false here, undoing an earlier click.
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, SP_NEW_USER_CENTER_CLICKED, false);
    }

    public static void setNewUserCenterClicked(boolean newUserCenterClicked) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_NEW_USER_CENTER_CLICKED, newUserCenterClicked);
    }

    public static boolean isShowGoMeiyanDialog() {
        // Defaults to false until true is stored.
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, SP_SHOW_GO_MEIYAN_DIALOG, false);
    }

    public static void setShowGoMeiyanDialog(boolean showGoMeiyanDialog) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_SHOW_GO_MEIYAN_DIALOG, showGoMeiyanDialog);
    }

    public static void setCheckRecommendBox(boolean checkRecommondBox) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_CHECK_RECOMMEND_BOX, checkRecommondBox);
    }

    public static boolean isAuditOpen() {
        // Audit mode is off and the audit version is empty until stored.
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, SP_IS_AUDIT_OPEN, false);
    }

    public static void setAuditOpen(boolean isAuditOpen) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_IS_AUDIT_OPEN, isAuditOpen);
    }

    public static String getAuditVersion() {
        return PreferenceUtils.getString(KM_PREFERENCES_DATA, SP_AUDIT_VERSION, "");
    }

    public static void setAuditVersion(String version) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, SP_AUDIT_VERSION, version);
    }

    public static void setContactWay(String contactWay) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, SP_CONTACT_WAY, contactWay);
    }

    public static String getContactWay() {
        // Unlike the other string getters here, an unset contact way returns null, so callers must
        // check for it.
        return PreferenceUtils.getString(KM_PREFERENCES_DATA, SP_CONTACT_WAY, null);
    }

    public static boolean isTrymakeupEnabled() {
        // Not stored in this file; the answer comes from TryMakeupManager.getShowFlag().
        return TryMakeupManager.getShowFlag();
    }

    public static boolean isFacebookSdkAd() {
        // Defaults to true, so this switch is on until false is stored.
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, SP_IS_FACEBOOK_SDK_AD, true);
    }

    public static void setFacebookSdkAd(boolean isFacebookSdkAd) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_IS_FACEBOOK_SDK_AD, isFacebookSdkAd);
    }

    public static void setDspSwitch(boolean dspSwitch) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_IS_DSP_SWITCH, dspSwitch);
    }

    public static boolean isShareSsosucess() {
        // Defaults to false until setShareSsoSuccess(true).
        return PreferenceUtils.getBoolean(KM_PREFERENCES_DATA, sp_SHARE_SSO_SUCCESS, false);
    }

    public static void setShareSsoSuccess(boolean isSuccess) {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, sp_SHARE_SSO_SUCCESS, isSuccess);
    }

    public static boolean isNeedAutoShowAlbumModel() {
        // Starts true, and the only writer here is disableAutoShowAlbumModel, which always stores
        // false, so once disabled it stays off unless clearAll or removeKey drops the key.
        return PreferenceUtils.readBoolean(KM_PREFERENCES_DATA, SP_NEED_AUTO_SHOW_ALBUM_MODEL, true);
    }

    public static void disableAutoShowAlbumModel() {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_NEED_AUTO_SHOW_ALBUM_MODEL, false);
    }

    public static boolean isNeedShowAlbumSelectBucketGuide() {
        // Same one-way pattern: true until disableAlbumSelectBucketGuide stores false.
        return PreferenceUtils.readBoolean(KM_PREFERENCES_DATA, SP_NEED_SHOW_ALBUM_SELECT_BUCKET_GUIDE, true);
    }

    public static void disableAlbumSelectBucketGuide() {
        PreferenceUtils.putBoolean(KM_PREFERENCES_DATA, SP_NEED_SHOW_ALBUM_SELECT_BUCKET_GUIDE, false);
    }

    /**
     * Share preset setters store the text as given, passing a null on to PreferenceUtils
     * unchanged.
     */
    public static void setSinaDefaultText(String text) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, SP_SINA_DEFAULT_TEXT, text);
    }

    public static void setFacebookDefaultText(String text) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, SP_FACEBOOK_DEFAULT_TEXT, text);
    }

    public static void setInstagramDefaultText(String text) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, SP_INSTAGRAM_DEFAULT_TEXT, text);
    }

    public static void setQzoneDefaultText(String text) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, SP_QZONE_DEFAULT_TEXT, text);
    }

    public static void setLineDefaultText(String text) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, SP_LINE_DEFAULT_TEXT, text);
    }

    public static void setWeixinFriendDefaultText(String text) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, SP_WEIXIN_FRIEND_DEFAULT_TEXT, text);
    }

    public static void setWeixinCircleDefaultText(String text) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, SP_WEIXIN_CIRCLE_DEFAULT_TEXT, text);
    }

    public static void setQqDefaultText(String text) {
        PreferenceUtils.putString(KM_PREFERENCES_DATA, SP_QQ_DEFAULT_TEXT, text);
    }
}
