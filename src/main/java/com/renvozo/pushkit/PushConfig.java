/*
 * Singleton store for push settings, kept mostly in the InnerConfig preferences through SpUtils,
 * plus in-memory flags and a per-channel map of tokens waiting for upload. The uid, gid and imei
 * setters keep the last value under an _un key when cleared and raise the alias rebind flag on
 * change. Locale, flavor, OS version, country and version setters raise the reupload flag when a
 * non-empty value differs. A combine flag plus channel ids decide which channels getPushChannels
 * returns and what hasValidToken checks; tokens are stored as channelId_token strings.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.util.List;
import java.util.Random;

/**
 * 配置类。
 */
public class PushConfig {
    private static PushConfig instance = new PushConfig();
    /**
     * Equal to 7*60*60 = 25200 plus a random 0..3599, so between 25200 and 28799 inclusive, fixed
     * once when the class loads.
     */
    private static final int randomWakeInterval = new Random().nextInt(3600) + 7 * 60 * 60;
    /**
     * Held only in memory, so it starts false in each new process; volatile so a write from one
     * thread is seen by reads on others.
     */
    private volatile boolean tokenReady = false;
    /**
     * Tokens not yet uploaded, keyed by push channel id; a later entry for the same channel
     * replaces the earlier one, and nothing here is persisted.
     */
    private SparseArray<TokenInfo> pendingTokenInfos = new SparseArray<>();
    /**
     * Set while the push channel request is in flight. Kept only in memory, like tokenReady.
     */
    private volatile boolean requestingChannel = false;

    public static PushConfig getInstance() {
        return instance;
    }

    /**
     * 是否是tokenReady
     */
    public boolean isTokenReady(Context context) {
        // The context is not used; the value comes from the in-memory field only.
        return tokenReady;
    }

    /**
     * 设置tokenReady
     */
    public PushConfig setTokenReady(Context context, boolean ready) {
        tokenReady = ready;
        return this;
    }

    /**
     * 标记渠道请求是否进行中
     */
    public PushConfig setRequestingChannel(Context context, boolean requesting) {
        requestingChannel = requesting;
        return this;
    }

    /**
     * 设置uid
     */
    public PushConfig setUid(Context context, long value) {
        // Reading through getUidLong first migrates a legacy string uid, so the old value compared
        // here is current. Example: stored 42, setUid(0) keeps 42 under key_uid_long_un and writes
        // 0; setUid(43) raises the rebind flag; setUid(42) only rewrites 42.
        long oldUid = getUidLong(context);
        if (0 == value) {
            if (0 != oldUid) {
                SpUtils.putLong(context, "InnerConfig", "key_uid_long_un", oldUid);
            }
        } else {
            if (oldUid != value) {
                setReBindAliasFlag(context, true);
            }
        }

        // The long key is written in every case and the legacy string key is dropped, so later
        // reads never fall back to it.
        SpUtils.putLong(context, "InnerConfig", "key_uid_long", value);

        //清理掉uid字符串
        SpUtils.removeValue(context, "InnerConfig", "key_uid");
        return this;
    }

    /**
     * 获取uid，迁移旧的uid，切换成直接存储uidLong。
     */
    public long getUidLong(Context context) {
        // Zero means no uid. When the long key is zero, a legacy string is parsed and copied to
        // the long key if non-zero. The string is removed in finally whether parsing works or not,
        // so a value like abc is discarded and 0 is returned.
        long uid = SpUtils.getLong(context, "InnerConfig", "key_uid_long", 0);
        if (uid == 0) {//取旧的字符串。
            String uidStr = SpUtils.getString(context, "InnerConfig", "key_uid", "");
            if (!TextUtils.isEmpty(uidStr)) {
                try {
                    uid = Long.parseLong(uidStr);
                    if (uid != 0) {//转出非0更新uid.
                        SpUtils.putLong(context, "InnerConfig", "key_uid_long", uid);
                    }
                } catch (Exception e) {
                } finally {
                    SpUtils.removeValue(context, "InnerConfig", "key_uid");
                }
            }
        } else {//直接删除旧的字符串。
            SpUtils.removeValue(context, "InnerConfig", "key_uid");
        }
        return uid;
    }

    /**
     * 获取旧的uid
     */
    public long getPreviousUidLong(Context context) {
        return SpUtils.getLong(context, "InnerConfig", "key_uid_long_un", 0);
    }

    /**
     * 设置language
     */
    public PushConfig setLang(Context context, String value) {
        String oldLang = getLang(context);
        // Empty values are ignored so an unknown language never clears the stored one; a real
        // change raises the reupload flag before it is saved.
        if (!TextUtils.isEmpty(value) && !oldLang.equals(value)){
            setReuploadFlag(context, true);
            SpUtils.putString(context, "InnerConfig", "key_lang", value);
        }
        return this;
    }

    /**
     * 设置app语言
     */
    public PushConfig setAppLang(Context context, String value) {
        String oldAppLang = getAppLang(context);
        // Unlike setLang there is no emptiness check: any value that differs from the stored one,
        // including an empty one, is saved and raises the reupload flag.
        if (!oldAppLang.equals(value)) {
            setReuploadFlag(context, true);
            SpUtils.putString(context, "InnerConfig", "key_app_lang", value);
        }
        return this;
    }

    /**
     * 获取app语言
     */
    public String getAppLang(Context context) {
        return SpUtils.getString(context, "InnerConfig", "key_app_lang", "");
    }

    /**
     * 获取language
     */
    public String getLang(Context context) {
        return SpUtils.getString(context, "InnerConfig", "key_lang", "");
    }

    /**
     * 设置flavor
     */
    public PushConfig setFlavor(Context context, String value) {
        String oldFlavor = getFlavor(context);
        if (!TextUtils.isEmpty(value) && !oldFlavor.equals(value)) {
            setReuploadFlag(context, true);
            SpUtils.putString(context, "InnerConfig", "key_flavor", value);
        }
        return this;
    }

    /**
     * 设置gid
     */
    public PushConfig setGid(Context context, String gid) {
        String oldGid = SpUtils.getString(context, "InnerConfig", "key_gid", "");

        // Clearing the gid keeps the last non-empty one in key_gid_un for getPreviousGid; setting
        // a different non-empty gid raises the alias rebind flag. The new value is written in
        // every case.
        if (TextUtils.isEmpty(gid)) {
            if (!TextUtils.isEmpty(oldGid)) {
                SpUtils.putString(context, "InnerConfig", "key_gid_un", oldGid);
            }
        } else {
            if (!oldGid.equals(gid)) {
                setReBindAliasFlag(context, true);
            }
        }

        SpUtils.putString(context, "InnerConfig", "key_gid", gid);
        return this;
    }

    public String getGid(Context context) {
        return SpUtils.getString(context, "InnerConfig", "key_gid", "");
    }

    /**
     * 获取旧的gid
     */
    public String getPreviousGid(Context context) {
        return SpUtils.getString(context, "InnerConfig", "key_gid_un", "");
    }

    //==============================================================
    //===============提交token到服务器相关配置存储（开始）===============
    //==============================================================

    /**
     * 设置device id
     */
    public PushConfig setDeviceId(Context context, String value) {
        // Stored as given, with no change check and no reupload flag, unlike the setters around
        // it.
        SpUtils.putString(context, "InnerConfig", "key_device_id", value);
        return this;
    }

    /**
     * 设置osVersion
     */
    public PushConfig setOsVersion(Context context, String value) {
        String oldOsVersion = getStoredOsVersion(context);
        // Same rule as setLang: an empty value is ignored and only a real change raises the
        // reupload flag.
        if (!TextUtils.isEmpty(value) && !oldOsVersion.equals(value)) {
            setReuploadFlag(context, true);
            SpUtils.putString(context, "InnerConfig", "key_os_version", value);
        }
        return this;
    }

    /**
     * 设置country
     */
    public PushConfig setCountry(Context context, String value) {
        String oldCountry = getCountry(context);
        if (!TextUtils.isEmpty(value) && !oldCountry.equals(value)) {
            setReuploadFlag(context, true);
            SpUtils.putString(context, "InnerConfig", "key_country", value);
        }
        return this;
    }

    /**
     * 设置version
     */
    public PushConfig setVersion(Context context, String value) {
        String oldVersion = getStoredVersion(context);

        if (!TextUtils.isEmpty(value) && !oldVersion.equals(value)) {
            setReuploadFlag(context, true);
            SpUtils.putString(context, "InnerConfig", "key_version", value);
        }
        return this;
    }

    /**
     * 设置host
     */
    public PushConfig setHost(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (!value.endsWith("/")) {
                value += "/";
            }
        }

        SpUtils.putString(context, "InnerConfig", "key_host", value);
        return this;
    }

    /**
     * 设置imei
     */
    public PushConfig setImei(Context context, String imei) {
        String oldImei = SpUtils.getString(context, "InnerConfig", "key_imei", "");

        // Same scheme as setGid: clearing keeps the old imei in key_imei_un, and a different
        // non-empty imei raises the alias rebind flag.
        if (TextUtils.isEmpty(imei)) {
            if (!TextUtils.isEmpty(oldImei)) {
                SpUtils.putString(context, "InnerConfig", "key_imei_un", oldImei);
            }
        } else {
            if (!oldImei.equals(imei)) {
                setReBindAliasFlag(context, true);
            }
        }

        SpUtils.putString(context, "InnerConfig", "key_imei", imei);
        return this;
    }

    /**
     * Host
     *
     * @return url
     */
    public String getHost(Context context) {
        String value = SpUtils.getString(context, "InnerConfig", "key_host", "");
        // Anything that is not an http or https URL, including the empty default, falls back to
        // getDefaultHostUrl, which picks its host from the stored debug flag.
        if (!URLUtil.isNetworkUrl(value)) {
            value = getDefaultHostUrl(context);
        } else {
            if(!value.endsWith("/")){
                value +="/";
            }
        }
        return value;
    }

    /**
     * 获取默认的服务器域名
     */
    public String getDefaultHostUrl(Context context) {
        return isDebug(context) ? "http://pre.service.example/" : "https://service.example/";
    }

    /**
     * 获取Flavor
     */
    public String getFlavor(Context context) {
        return SpUtils.getString(context, "InnerConfig", "key_flavor", "");
    }

    /**
     * 获取version
     */
    private String getStoredVersion(Context context) {
        return SpUtils.getString(context, "InnerConfig", "key_version", "");
    }


    /**
     * 获取osVersion
     */
    private String getStoredOsVersion(Context context) {
        return SpUtils.getString(context, "InnerConfig", "key_os_version", "");
    }

    public String getDeviceId(Context context) {
        return SpUtils.getString(context, "InnerConfig", "key_device_id", "");
    }

    /**
     * 获取country
     */
    public String getCountry(Context context) {
        return SpUtils.getString(context, "InnerConfig", "key_country", "");
    }

    /**
     * 获取imei
     */
    public String getImei(Context context) {
        return SpUtils.getString(context, "InnerConfig", "key_imei", "");
    }

    /**
     * Alias重绑定标志
     */
    public PushConfig setReBindAliasFlag(Context context, boolean value) {
        // Persisted so a pending rebind survives restarts; setUid, setGid and setImei raise it
        // whenever their value changes to a different non-empty one.
        SpUtils.putBoolean(context, "InnerConfig", "key_re_bind_alias_flag", value);
        return this;
    }

    /**
     * 获取Alias重绑定标志
     */
    public boolean isReBindAliasFlag(Context context) {
        return SpUtils.getBoolean(context, "InnerConfig", "key_re_bind_alias_flag", false);
    }

    /**
     * 获取旧的Imei
     */
    public String getPreviousImei(Context context) {
        return SpUtils.getString(context, "InnerConfig", "key_imei_un", "");
    }

    /**
     * 设置是否重传
     */
    public PushConfig setReuploadFlag(Context context, boolean value) {
        // Raised by the locale, flavor, version, country, OS version and notification setters
        // here, and by InnerReceiver when the system locale changes.
        SpUtils.putBoolean(context, "InnerConfig", "key_reupload_flag", value);
        return this;
    }

    public boolean isReuploadFlag(Context context) {
        return SpUtils.getBoolean(context, "InnerConfig", "key_reupload_flag", false);
    }

    /**
     * 获取需要绑定的渠道数组。
     */
    public String getChannelArray(Context context) {
        // Empty until setChannelArray runs; InnerReceiver treats an empty value as not yet
        // initialized and ignores broadcasts.
        return SpUtils.getString(context, "InnerConfig", "key_channel_array", "");
    }

    /**
     * 设置客户端传入的渠道数组
     */
    public PushConfig setChannelArray(Context context, String value) {
        SpUtils.putString(context, "InnerConfig", "key_channel_array", value);
        return this;
    }

    //==============================================================
    //===============上传token到服务器配置存储（结束）===============
    //==============================================================

    //==============================================================
    //===============渠道合并下存的渠道id和对应的token(开始)===============
    //==============================================================

    /**
     * 获取是否合并
     */
    public int getCombine(Context context) {
        // -1 means no channel mode has been stored yet, 1 combined and 0 single; getPushChannels
        // and hasValidToken handle only 0 and 1.
        return SpUtils.getInt(context, "InnerConfig", "key_combine", -1);
    }

    /**
     * 保存渠道合并情况下的combine.
     * @param value 1,合并，0,非合并
     */
    private PushConfig setCombine(Context context, int value) {
        PushKitHelper.getLogger().debug("setCombine type=" + value);
        // Reached only through setSingleChannel and setCombineChannel, which store the matching
        // channel id first.
        SpUtils.putInt(context, "InnerConfig", "key_combine", value);
        return this;
    }

    /**
     * 单渠道设置当前渠道的id，并设置为非合并渠道。
     *
     * @param value 单渠道id
     */
    public PushConfig setSingleChannel(Context context, int value) {
        PushKitHelper.getLogger().debug("set single channel id=" + value);
        SpUtils.putInt(context, "InnerConfig", "key_single_channel", value);
        // Switches the combine flag to 0 after saving the id; any stored combine channel id stays
        // in storage but is ignored while the flag is 0.
        getInstance().setCombine(context, 0);
        return this;
    }

    private int getSingleChannelId(Context context){
        // Falls back to NONE's id when nothing has been stored; callers test the result with
        // PushChannel.isValid before loading a token.
        return SpUtils.getInt(context, "InnerConfig", "key_single_channel", PushChannel.NONE.getPushChannelId());
    }

    public TokenInfo getSingleChannelTokenInfo(Context context){
        int rst = getSingleChannelId(context);
        // Storage is not read at all when the id fails PushChannel.isValid; null is returned
        // instead.
        if (PushChannel.isValid(rst)) {
            return getTokenInfo(context, rst);
        } else {
            return null;
        }
    }

    /**
     * 合并渠道设置组合的另一个渠道id，并设置合并标志。
     *
     * @param value 组合的另一个渠道的id
     */
    public PushConfig setCombineChannel(Context context, int value) {
        PushKitHelper.getLogger().debug("set combine channel id=" + value);
        SpUtils.putInt(context, "InnerConfig", "key_combine_channel", value);
        // Switches the combine flag to 1; in this mode getPushChannels always puts MT_PUSH first
        // and this id second.
        getInstance().setCombine(context, 1);
        return this;
    }

    public int getCombineChannel(Context context){
        return SpUtils.getInt(context, "InnerConfig", "key_combine_channel", PushChannel.NONE.getPushChannelId());
    }

    public TokenInfo getCombineChannelTokenInfo(Context context){
        int rst = getCombineChannel(context);
        if (PushChannel.isValid(rst)) {
            return getTokenInfo(context, rst);
        } else {
            return null;
        }
    }

    public static PushChannel[] getPushChannels(Context context) {
        // Returns null when no mode is stored (-1) or in single mode with an invalid id. Combined
        // mode gives [MT_PUSH, channel2] when the stored id is valid and just [MT_PUSH] otherwise.
        int combine = getInstance().getCombine(context);
        PushChannel[] channels = null;
        if (combine == 1) {//渠道合并模式。
            int pushChannelId2 = getInstance().getCombineChannel(context);
            if (PushChannel.isValid(pushChannelId2)) {
                PushChannel channel2 = PushChannel.getPushChannel(pushChannelId2);
                channels = new PushChannel[]{PushChannel.MT_PUSH, channel2};
            } else {
                channels = new PushChannel[]{PushChannel.MT_PUSH};
            }
        } else if (combine == 0){//单渠道模式。
            int channelId = getInstance().getSingleChannelId(context);
            if (PushChannel.isValid(channelId)) {
                PushChannel channel = PushChannel.getPushChannel(channelId);
                channels = new PushChannel[]{channel};
            }
        }

        return channels;
    }

    /**
     * 设置token信息。
     */
    public void saveTokenInfo(Context context, TokenInfo tokenInfo) {
        // Silently skipped for null info, null channel, null token or an invalid channel id; an
        // empty token is still saved. Example: channel id 3 with token abc is written as 3_abc
        // under key_token_info_3.
        if (tokenInfo != null && tokenInfo.pushChannel != null && tokenInfo.deviceToken != null) {
            int pushChannelId = tokenInfo.pushChannel.getPushChannelId();
            if (PushChannel.isValid(pushChannelId)) {
                String channelKey = Integer.toString(pushChannelId);
                String tokenInfoValue = channelKey + "_" + tokenInfo.deviceToken;
                SpUtils.putString(context, "InnerConfig", "key_token_info_" + channelKey, tokenInfoValue);
            }
        }
    }

    /**
     * 获取token信息。
     */
    public TokenInfo getTokenInfo(Context context, int channelId) {
        if (!PushChannel.isValid(channelId)) {
            return null;
        } else {
            // Builds the same key_token_info_<id> key that saveTokenInfo writes.
            return loadTokenInfo(context,"key_token_info_" + Integer.toString(channelId));
        }
    }

    public TokenInfo getTokenInfo(@NonNull Context context, @NonNull PushChannel channel) {
        // Despite the @NonNull annotation, a null channel returns null rather than throwing.
        if (channel == null) {
            return null;
        }
        return getTokenInfo(context, channel.getPushChannelId());
    }

    public void setLatestWakeTime(Context context, String pkg, long time) {
        // One timestamp per package, with the package name appended to the key; getLatestWakeTime
        // returns 0 for a package never recorded.
        SpUtils.putLong(context, "InnerConfig", "key_latest_wake_" + pkg, time);
    }

    public long getLatestWakeTime(Context context, String pkg) {
        return SpUtils.getLong(context, "InnerConfig", "key_latest_wake_" + pkg, 0);
    }

    /**
     * 设置待上传的TokenInfo。
     */
    public boolean setPendingTokenInfo(TokenInfo tokenInfo) {
        boolean setSucc = false;
        // Returns false and leaves the map unchanged for null info, null channel, an empty token
        // or an invalid channel id; unlike saveTokenInfo, an empty token is rejected here.
        if (tokenInfo != null && tokenInfo.pushChannel != null && !TextUtils.isEmpty(tokenInfo.deviceToken)) {
            int pushChannelId = tokenInfo.pushChannel.getPushChannelId();
            if (PushChannel.isValid(pushChannelId)) {
                PushKitHelper.getLogger().debug("setPendingTokenInfo " + tokenInfo.pushChannel.name());
                pendingTokenInfos.put(pushChannelId, tokenInfo);
                setSucc = true;
            }
        }
        return setSucc;
    }

    /**
     * 清除待上传的TokenInfo。
     */
    public void clearPendingTokenInfo() {
        PushKitHelper.getLogger().debug("clearPendingTokenInfo");
        // Drops the pending tokens of all channels at once.
        pendingTokenInfos.clear();
    }

    public TokenInfo getPendingTokenInfo(int channelId) {
        // Null when nothing is pending for that channel id.
        return pendingTokenInfos.get(channelId);
    }

    /**
     * 从存储载入指定key的TokenInfo.
     */
    public TokenInfo loadTokenInfo(Context context, String key){
        TokenInfo tokenInfo = null;

        String storedValue = SpUtils.getString(context, "InnerConfig", key, "");
        if (!TextUtils.isEmpty(storedValue)) {
            // Splits at the first underscore so a token that itself contains underscores is kept
            // whole: 3_ab_c gives channel 3 and token ab_c. A channel part that does not parse is
            // logged and null is returned.
            int index = storedValue.indexOf('_');
            String channelKey = storedValue.substring(0, index);
            String deviceToken = storedValue.substring(index + 1);
            try {
                int pushChannelId = Integer.parseInt(channelKey);
                PushChannel channel = PushChannel.getPushChannel(pushChannelId);
                tokenInfo = new TokenInfo(channel, deviceToken);
            } catch (Exception e) {
                PushKitHelper.getLogger().error("getTokenInfo parse failed ", e);
            }
        }
        return tokenInfo;
    }

    //==============================================================
    //===============渠道合并下存的渠道id和对应的token(结束)===============
    //==============================================================

    /**
     * 设置debug模式。
     *
     * @param value Debug。
     */
    public PushConfig setDebug(Context context, boolean value) {
        SpUtils.putBoolean(context, "InnerConfig", "key_debug", value);
        return this;
    }

    /**
     * 判断当前是否是Debug模式
     *
     * @return Debug。
     */
    public boolean isDebug(Context context) {
        // Also decides which default host getDefaultHostUrl returns.
        return SpUtils.getBoolean(context, "InnerConfig", "key_debug", false);
    }

    /**
     * 设置是否显示新通知策略参数，控制是否显示新push.
     *
     * @param value 1：显示新push 0：不显示新push
     * @return true：数据发生变化，false:数据没有发生变化
     */
    public boolean updateShowNewNotification(Context context, int value) {
        int oldValue = getShowNewNotification(context);
        boolean changed = false;
        // Only a real change is written; it raises the reupload flag and returns true. Example:
        // with the default 1 stored, value 0 is saved and returns true, and a second call with 0
        // returns false.
        if (oldValue != value) {
            SpUtils.putInt(context, "InnerConfig", "key_show_new_notification", value);
            getInstance().setReuploadFlag(context, true);
            changed = true;
            PushKitHelper.getLogger().debug("set show new notification : " + value + " and reupload true.");
        }
        return changed;
    }

    public PushConfig setBindTokenLastTime(Context context, long lastTime) {
        SpUtils.putLong(context, "InnerConfig", "key_bind_token_last_time", lastTime);
        return this;
    }

    public long getBindTokenLastTime(Context context){
        return SpUtils.getLong(context, "InnerConfig", "key_bind_token_last_time", 0);
    }

    /**
     * 清除本地旧的imei,gid,uid
     */
    public void clearPreviousIds(Context context) {
        // Removes only the _un keys kept by setUid, setGid and setImei; the current ids stay.
        SpUtils.removeValue(context, "InnerConfig", "key_gid_un");
        SpUtils.removeValue(context, "InnerConfig", "key_uid_long_un");
        SpUtils.removeValue(context, "InnerConfig", "key_imei_un");
    }

    /**
     * 获取需要单点唤醒多个存量的渠道
     */
    public List<String> getToWake(@NonNull Context context) {
        List<String> list = null;
        String wake = SpUtils.getString(context, "InnerConfig", "key_to_wake", "");
        // Parsed as a JSON string array with Gson, e.g. ["a","b"] gives a two-element list; null
        // is returned when nothing is stored.
        if (!TextUtils.isEmpty(wake)) {
            Gson gson = new Gson();
            return gson.fromJson(wake, new TypeToken<List<String>>() {
            }.getType());
        }
        return list;
    }

    /**
     * 设置需要单点唤醒多个存量的渠道
     */
    public void setToWake(@NonNull Context context, @NonNull String toWakeStr) {
        SpUtils.putString(context, "InnerConfig", "key_to_wake", toWakeStr);
    }

    /**
     * 获取需要同步的已唤醒的渠道包
     */
    public List<String> getBeenWake(@NonNull Context context) {
        List<String> list = null;
        String wake = SpUtils.getString(context, "InnerConfig", "key_been_wake", "");
        // Same format and null rule as getToWake, read from key_been_wake.
        if (!TextUtils.isEmpty(wake)) {
            Gson gson = new Gson();
            return gson.fromJson(wake, new TypeToken<List<String>>() {
            }.getType());
        }
        return list;
    }

    /**
     * 设置需要同步已唤醒的渠道包
     */
    public void setBeenWake(@NonNull Context context, @NonNull String beenWakeStr) {
        // Stored exactly as given; getBeenWake expects a JSON string array in it.
        SpUtils.putString(context, "InnerConfig", "key_been_wake", beenWakeStr);
    }

    /**
     * 获取是否需要显示新的通知栏风格。
     *
     * @return 默认为1。
     */
    public int getShowNewNotification(Context context) {
        // Defaults to 1 when nothing is stored, so updateShowNewNotification(1) on a fresh install
        // reports no change.
        return SpUtils.getInt(context, "InnerConfig", "key_show_new_notification", 1);
    }

    public boolean hasValidToken(Context context) {
        boolean ret = false;
        // Combined mode needs non-empty stored tokens for both MT_PUSH and the combine channel;
        // single mode needs one for the single channel; with no mode stored (-1) the result is
        // false.
        int combine = getCombine(context);
        if (combine == 1) {
            ret = true;
            TokenInfo mtTokenInfo = PushConfig.getInstance().getTokenInfo(context, PushChannel.MT_PUSH);
            if (mtTokenInfo == null || TextUtils.isEmpty(mtTokenInfo.deviceToken)) {
                ret = false;
            }
            TokenInfo tokenInfo = PushConfig.getInstance().getCombineChannelTokenInfo(context);
            if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.deviceToken)) {
                ret = false;
            }
        } else if (combine == 0) {
            ret = false;
            TokenInfo tokenInfo = PushConfig.getInstance().getSingleChannelTokenInfo(context);
            if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.deviceToken)) {
                ret = true;
            }
        }
        return ret;
    }

}
