/*
 * Keeps per-id event logs in preference tables. Each record is a comma-joined string, and
 * recording an event appends one event name to it. Every table also keeps a KEY_IDS string listing
 * the ids that have records. recordByType picks the table, key prefix and event name from a
 * numeric type, reads the current record, appends, and saves. Each save writes the record first
 * and then registers the id.
 */
package com.renvozo.makeup.common.statistics;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.prefs.PreferenceUtils;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class MaterialStatistics {
    private static final String TAG = MaterialStatistics.class.getSimpleName();
    private static final AtomicBoolean initialized = new AtomicBoolean();

    public static void recordBannerView(String bannerId) {
        // A null or empty bannerId records nothing, because recordByType checks with
        // TextUtils.isEmpty first.
        recordByType(bannerId, 4);
    }

    // Appends the event name to the stored record for the given id.
    private static void recordByType(String key, int type) {
        if (!TextUtils.isEmpty(key)) {
            // Types map as follows: 1 is material use, 2 packet view, 3 packet downloaded, 4
            // banner view, 5 banner click, 6 collect, 7 collect cancel, 8 one-key use and 9
            // one-key download. Any other type is ignored.
            switch (type) {
                case 1:
                    String useDate = new StringBuilder(getMaterialUse(key)).append(",").append("MaterialUse").toString();
                    saveMaterialUse(key, useDate);
                    return;
                case 2:
                    String downloadView = new StringBuilder(getMaterialDownloadView(key)).append(",").append("MaterialPacketView").toString();
                    saveMaterialDownloadView(key, downloadView);
                    return;
                case 3:
                    String isDownLoadedStr = new StringBuilder(getMaterialDownloaded(key)).append(",").append("MaterialPacketDownloaded").toString();
                    saveMaterialDownloaded(key, isDownLoadedStr);
                    return;
                case 4:
                    // Worked example for id "b1": the stored "" becomes ",BannerView", and a
                    // second view makes ",BannerView,BannerView". The count of events is the
                    // number of tokens after the leading empty one.
                    String viewCountStr = new StringBuilder(getBannerView(key)).append(",").append("BannerView").toString();
                    saveBannerView(key, viewCountStr);
                    return;
                case 5:
                    String clickCountStr = new StringBuilder(getBannerClick(key)).append(",").append("BannerClick").toString();
                    saveBannerClick(key, clickCountStr);
                    return;
                case 6:
                    String collect = new StringBuilder(getMaterialCollect(key)).append(",").append("MaterialCollect").toString();
                    saveMaterialCollect(key, collect);
                    return;
                case 7:
                    String collectCancel = new StringBuilder(getMaterialCollectCancel(key)).append(",").append("MaterialCollectCancel").toString();
                    saveMaterialCollectCancel(key, collectCancel);
                    return;
                case 8:
                    String oneKeyUse = new StringBuilder(getOneKeyUse(key)).append(",").append("OnekeyUse").toString();
                    saveOneKeyUse(key, oneKeyUse);
                    return;
                case 9:
                    String oneKeyDownload = new StringBuilder(getOneKeyDownloaded(key)).append(",").append("OnekeyDown").toString();
                    saveOneKeyDownload(key, oneKeyDownload);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * One-key use and one-key download share TABLE_ONEKEY. They use different key prefixes but the
     * same KEY_IDS list.
     */
    private static void saveOneKeyUse(String key, String value) {
        PreferenceUtils.putString("TABLE_ONEKEY", "KEY_MATERIAL_ONEKEY_USE_" + key, value);
        addOneKeyId(key);
    }

    /**
     * Exact, case-sensitive match against whole tokens. An id that contains a comma is split when
     * the list is read back, so it never matches and is appended again on each save.
     */
    private static boolean containsId(String[] ids, String id) {
        return Arrays.asList(ids).contains(id);
    }

    private static String getMaterialUse(String materialId) {
        return PreferenceUtils.getString("TABLE_MATERIAL_USE", "KEY_MATERIAL_USE_" + materialId, "");
    }

    private static void saveOneKeyDownload(String key, String value) {
        PreferenceUtils.putString("TABLE_ONEKEY", "KEY_ONEKEY_DOWNLOADED_" + key, value);
        addOneKeyId(key);
    }

    private static String getMaterialCollect(String materialId) {
        return PreferenceUtils.getString("TABLE_MATERIAL_COLLECT", "KEY_MATERIAL_COLLECT_" + materialId, "");
    }

    private static void saveMaterialUse(String materialId, String useDate) {
        PreferenceUtils.putString("TABLE_MATERIAL_USE", "KEY_MATERIAL_USE_" + materialId, useDate);
        addMaterialUseId(materialId);
    }

    private static String getMaterialCollectCancel(String materialId) {
        return PreferenceUtils.getString("TABLE_MATERIAL_COLLECT_CANCEL", "KEY_MATERIAL_COLLECT_CANCEL_" + materialId, "");
    }

    /**
     * Collect records are stored in TABLE_MATERIAL_COLLECT, but their id is registered in
     * TABLE_MATERIAL_USE's KEY_IDS list.
     */
    private static void saveMaterialCollect(String key, String collect) {
        PreferenceUtils.putString("TABLE_MATERIAL_COLLECT", "KEY_MATERIAL_COLLECT_" + key, collect);
        addMaterialUseId(key);
    }

    private static String getOneKeyDownloaded(String key) {
        return PreferenceUtils.getString("TABLE_ONEKEY", "KEY_ONEKEY_DOWNLOADED_" + key, "");
    }

    /**
     * Like collect, cancel records register their id in TABLE_MATERIAL_USE's id list.
     */
    private static void saveMaterialCollectCancel(String key, String collectCancel) {
        PreferenceUtils.putString("TABLE_MATERIAL_COLLECT_CANCEL", "KEY_MATERIAL_COLLECT_CANCEL_" + key, collectCancel);
        addMaterialUseId(key);
    }

    private static String getOneKeyUse(String key) {
        return PreferenceUtils.getString("TABLE_ONEKEY", "KEY_MATERIAL_ONEKEY_USE_" + key, "");
    }

    /**
     * Banner view and click records share TABLE_BANNER and one KEY_IDS list.
     */
    private static void saveBannerView(String bannerId, String view) {
        PreferenceUtils.putString("TABLE_BANNER", "KEY_BANNER_VIEW_" + bannerId, view);
        addBannerId(bannerId);
    }

    private static void addOneKeyId(String id) {
        String idsStr = PreferenceUtils.getString("TABLE_ONEKEY", "KEY_IDS", "");
        // An empty list splits to [""], so a new id is appended as ",b1". A second new id gives
        // ",b1,b2". Recording b1 again finds it among ["", "b1", "b2"] and writes nothing.
        String[] ids = idsStr.split(",");
        if (!containsId(ids, id)) {
            StringBuilder sb = new StringBuilder(idsStr);
            sb.append(",").append(id);
            PreferenceUtils.putString("TABLE_ONEKEY", "KEY_IDS", sb.toString());
            Debug.info("dev", "setOneKeyMaterialKey===" + sb.toString());
        }
    }

    private static void saveBannerClick(String bannerId, String click) {
        PreferenceUtils.putString("TABLE_BANNER", "KEY_BANNER_CLICK_" + bannerId, click);
        addBannerId(bannerId);
    }

    private static String getBannerView(String bannerId) {
        return PreferenceUtils.getString("TABLE_BANNER", "KEY_BANNER_VIEW_" + bannerId, "");
    }

    /**
     * Downloaded and download-view records share TABLE_MATERIAL_DOWNLOAD and its id list.
     */
    private static void saveMaterialDownloaded(String materialPacketId, String isDownloaded) {
        PreferenceUtils.putString("TABLE_MATERIAL_DOWNLOAD", "KEY_MATERIAL_DOWNLOADED_" + materialPacketId, isDownloaded);
        addMaterialDownloadId(materialPacketId);
    }

    private static String getBannerClick(String bannerId) {
        return PreferenceUtils.getString("TABLE_BANNER", "KEY_BANNER_CLICK_" + bannerId, "");
    }

    private static void saveMaterialDownloadView(String materialPacketId, String view) {
        PreferenceUtils.putString("TABLE_MATERIAL_DOWNLOAD", "KEY_MATERIAL_DOWNLOAD_VIEW_" + materialPacketId, view);
        addMaterialDownloadId(materialPacketId);
    }

    private static String getMaterialDownloaded(String materialPacketId) {
        return PreferenceUtils.getString("TABLE_MATERIAL_DOWNLOAD", "KEY_MATERIAL_DOWNLOADED_" + materialPacketId, "");
    }

    private static String getMaterialDownloadView(String materialPacketId) {
        return PreferenceUtils.getString("TABLE_MATERIAL_DOWNLOAD", "KEY_MATERIAL_DOWNLOAD_VIEW_" + materialPacketId, "");
    }

    /**
     * Uses the same append-if-absent scheme as addOneKeyId, for TABLE_BANNER.
     */
    private static void addBannerId(String id) {
        String idsStr = PreferenceUtils.getString("TABLE_BANNER", "KEY_IDS", "");
        String[] ids = idsStr.split(",");
        if (!containsId(ids, id)) {
            StringBuilder sb = new StringBuilder(idsStr);
            sb.append(",").append(id);
            PreferenceUtils.putString("TABLE_BANNER", "KEY_IDS", sb.toString());
            Debug.info("dev", "setBannerKey===" + sb.toString());
        }
    }

    /**
     * Uses the same append-if-absent scheme, for TABLE_MATERIAL_DOWNLOAD.
     */
    private static void addMaterialDownloadId(String id) {
        String idsStr = PreferenceUtils.getString("TABLE_MATERIAL_DOWNLOAD", "KEY_IDS", "");
        String[] ids = idsStr.split(",");
        if (!containsId(ids, id)) {
            StringBuilder sb = new StringBuilder(idsStr);
            sb.append(",").append(id);
            PreferenceUtils.putString("TABLE_MATERIAL_DOWNLOAD", "KEY_IDS", sb.toString());
            Debug.info("dev", "setMaterialPacketKey===" + sb.toString());
        }
    }

    /**
     * Uses the same append-if-absent scheme, for TABLE_MATERIAL_USE. The use, collect and
     * collect-cancel saves all add ids here.
     */
    private static void addMaterialUseId(String id) {
        String idsStr = PreferenceUtils.getString("TABLE_MATERIAL_USE", "KEY_IDS", "");
        String[] ids = idsStr.split(",");
        if (!containsId(ids, id)) {
            StringBuilder sb = new StringBuilder(idsStr);
            sb.append(",").append(id);
            PreferenceUtils.putString("TABLE_MATERIAL_USE", "KEY_IDS", sb.toString());
            Debug.info("dev", "setMaterialUseKey===" + sb.toString());
        }
    }
}
