/*
 * Parses a default makeup configuration and finds sibling files that hold per-camera variants of
 * it. parse() reads the default file and maps each variant's config key to its absolute path.
 * getMakeupData() builds keys from camera facing and aspect ratio, then falls back from the most
 * specific key to the default. Variants are parsed lazily on first request and cached. The public
 * setters write to the default data and to every variant already cached. A variant loaded later
 * copies the current values from the default through the getters, so all variants stay in step
 * whatever the load order.
 */
package com.renvozo.library.camera.component.ar;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.parse.MakeupDataHelper;
import com.renvozo.makeup.parse.MakeupEffectColor;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 彩妆数据缓存对象
 */
@Deprecated
public class MakeupCache {

    /**
     * Shared placeholder with empty default data and no variants. Its key lookups always fail, so
     * getMakeupData always returns the empty default. Its cache is an immutable empty map, but
     * nothing is ever put into it because pathMap is empty too.
     */
    @SuppressWarnings("MReference")
    static final MakeupCache EMPTY = new MakeupCache(new MakeupData(), Collections.<String, MakeupData>emptyMap());
    /**
     * Config key (for example "_4_3_backcamera") to the absolute path of that variant's file.
     * Filled once by parse() and only read afterwards.
     */
    private final Map<String, String> pathMap;
    @NonNull
    private final MakeupData defaultData;
    /**
     * Variants parsed so far, keyed like pathMap. It is an immutable empty map whenever pathMap is
     * empty. Entries are only added for keys that exist in pathMap, so the empty map is never
     * written to.
     */
    @NonNull
    private final Map<String, MakeupData> dataCache;
    /**
     * Extra paths passed unchanged to every parse of the default and of each variant.
     */
    private final String auxPath1, auxPath2;
    /**
     * Kept here because the default's light colour is not read back when a variant loads. It stays
     * null until setLightRGBA is called, and a variant loaded before then keeps its own parsed
     * value.
     */
    @Nullable
    private float[] lightRGBA;
    /**
     * Parse parameters stored by parse() after construction, so lazily parsed variants use the
     * same values as the default.
     */
    int variant, limit;
    long version;

    MakeupCache(@NonNull MakeupData defaultData, @NonNull Map<String, MakeupData> cache) {
        this(defaultData, cache, Collections.<String, String>emptyMap());
    }

    MakeupCache(@NonNull MakeupData defaultData, @NonNull Map<String, MakeupData> cache, @NonNull Map<String, String> pathMap) {
        this(defaultData, cache, pathMap, null, null);
    }

    MakeupCache(@NonNull MakeupData defaultData, @NonNull Map<String, MakeupData> cache, @NonNull Map<String, String> pathMap, @Nullable String auxPath1, @Nullable String auxPath2) {
        this.defaultData = defaultData;
        dataCache = cache;
        this.pathMap = pathMap;
        this.auxPath1 = auxPath1;
        this.auxPath2 = auxPath2;
    }

    /**
     * 在给定的文件路径, 解析彩妆配置
     *
     * @param makeupPath
     *         彩妆路径
     *
     * @return 彩妆缓存对象
     */
    @Deprecated
    @SuppressWarnings("WeakerAccess")
    public static ParsedMakeupCache parse(@NonNull String makeupPath, @Nullable String auxPath1, @Nullable String auxPath2) {
        return parse(makeupPath, auxPath1, auxPath2, 0, -1, 0L);
    }

    /**
     * 在给定的文件路径, 解析彩妆配置
     *
     * @param makeupPath
     *         彩妆路径
     *
     * @return 彩妆缓存对象
     */
    @SuppressWarnings("JniMissingFunction")
    @SuppressLint("DefaultLocale")
    @Deprecated
    public static ParsedMakeupCache parse(@NonNull String makeupPath, @Nullable String auxPath1, @Nullable String auxPath2, int variant, int limit, long version) {
        final long time = System.currentTimeMillis();
        // The default is parsed eagerly. Variants are only located here and parsed on demand in
        // loadMakeup.
        final MakeupData defaultData = MakeupDataHelper.parserMakeupData(makeupPath, auxPath1, auxPath2, variant, limit, version);
        Map<String, String> configurationList = null;
        final File defaultFile = new File(makeupPath);
        final String defaultFileName = defaultFile.getName();
        // A name without a dot yields no variants, and configurationList stays null.
        final int extIndex = defaultFileName.lastIndexOf('.');
        if (extIndex != -1) {
            final File parentFile = defaultFile.getParentFile();
            final String baseName = defaultFileName.substring(0, extIndex);
            final String ext = defaultFileName.substring(extIndex + 1);
            File[] searchFiles = parentFile.listFiles();
            if (searchFiles != null) {
                configurationList = new HashMap<>(searchFiles.length);
                for (int i = 0; i < searchFiles.length; i++) {
                    final File file = searchFiles[i];
                    final String name = file.getName();
                    // Example: for "makeup.plist", baseName is "makeup" and ext is "plist". A
                    // sibling "makeup_4_3_backcamera.plist" passes this test and gets the config
                    // "_4_3_backcamera", which is exactly what buildConfigKey produces for a back
                    // camera at 4:3. The default file itself is excluded.
                    if (name.startsWith(baseName) && name.endsWith(ext) && !name.equals(defaultFileName)) {
                        // 配置名为 baseName 与 ".ext" 之间的部分
                        final String config = name.substring(baseName.length(), name.length() - ext.length() - 1);
                        configurationList.put(config, file.getAbsolutePath());
                    }
                }
            }
        }
        final Map<String, MakeupData> cache;
        // With no variants, both maps become shared empty maps. A HashMap is created only when at
        // least one variant path was found, so that loadMakeup can put into it.
        if (configurationList == null || configurationList.isEmpty()) {
            configurationList = Collections.emptyMap();
            cache = Collections.emptyMap();
        } else {
            cache = new HashMap<>(configurationList.size());
        }
        CameraLog.debug("MakeupData", "configurationList: " + configurationList);
        ParsedMakeupCache result = new ParsedMakeupCache(defaultData, cache, configurationList, auxPath1, auxPath2);
        result.variant = variant;
        result.limit = limit;
        result.version = version;
        CameraLog.debug("MakeupData", "parse() elapsed time: " + (System.currentTimeMillis() - time) + "ms");
        return result;
    }

    @Nullable
    private MakeupData loadMakeup(@Nullable MTCamera.Facing cameraType, @Nullable MTCamera.AspectRatio ratio) {
        // Returns null at once for an empty key, which happens when facing is not BACK and ratio
        // is null.
        String key = buildConfigKey(cameraType, ratio);
        if (!TextUtils.isEmpty(key)) {
            MakeupData data = dataCache.get(key);
            if (data != null) {
                CameraLog.debug("MakeupData", "MakeupData found: [" + key + "] from cache.");
                return data;
            }
            String path = pathMap.get(key);
            if (path != null) {
                // First request for this variant: parse it with the stored parameters and the aux
                // paths.
                data = MakeupDataHelper.parserMakeupData(path, auxPath1, auxPath2, variant, limit, version);
                // The variant takes its facelift effect from the default data.
                MakeupDataHelper.replaceFaceliftEffect(data, defaultData);
                // The variant is aligned with the values set on the default so far, because
                // setters only reach variants that are already in dataCache.
                data.setBeautyAlpha(getBeautyAlpha());
                data.setBrightness(getBrightness());
                data.setGlossAlpha(getGlossAlpha());
                data.setLightAlpha(getLightAlpha());
                data.setMakeupAlpha(getMakeupAlpha());
                data.setMakeupColor(getMakeupColor());
                data.setMakeupID(getMakeupID());
                data.setMakeupOpcity(getMakeupOpacity());
                data.setMPosition(getMPosition());
                if (lightRGBA != null) {
                    data.setLightRGBA(lightRGBA);
                }
                // Cached so later requests skip parsing and receive updates from the setters.
                dataCache.put(key, data);
                CameraLog.debug("MakeupData", String.format("MakeupData found: [%s] path: %s", key, path));
                return data;
            }
        }
        return null;
    }

    /**
     * Builds the ratio part first, then the camera part. Any ratio other than 4:3 or 1:1 becomes
     * "_16_9". A null ratio adds nothing. Only BACK adds "_backcamera", so FRONT and null give the
     * same key. Both null gives "".
     */
    private static String buildConfigKey(@Nullable final MTCamera.Facing cameraType, @Nullable MTCamera.AspectRatio ratio) {
        StringBuilder builder = new StringBuilder();
        //Preview size
        if (ratio != null)
        switch (ratio) {
            case RATIO_4_3:
                builder.append("_4_3");
                break;
            case RATIO_1_1:
                builder.append("_1_1");
                break;
            default:
                builder.append("_16_9");
        }
        if (cameraType == MTCamera.Facing.BACK) {
            builder.append("_backcamera");
        }
        return builder.toString();
    }

    // 获取缓存的DefaultData

    public MakeupData getDefaultData() {
        return defaultData;
    }

    /**
     * 获取彩妆数据
     *
     * @param cameraType 前后置摄像头
     * @param ratio 摄像头比例
     * @return 彩妆数据
     */
    MakeupData getMakeupData(@Nullable final MTCamera.Facing cameraType, @Nullable MTCamera.AspectRatio ratio) {
        // Lookup order: facing plus ratio, then facing alone, then ratio alone, then the default.
        // Example: BACK with RATIO_1_1 tries "_1_1_backcamera", then "_backcamera", then "_1_1".
        // For FRONT the second try is the empty key, which is skipped.
        MakeupData data = loadMakeup(cameraType, ratio);
        if (data == null) {
            data = loadMakeup(cameraType, null);
            if (data == null) {
                data = loadMakeup(null, ratio);
                if (data == null) {
                    data = defaultData;
                }
            }
        }
        return data;
    }

    /**
     * 设置不透明度
     *
     * @param opacity 透明度
     */
    public void setMakeupOpacity(float opacity) {
        // Written to the default first so that variants loaded later copy it. Then pushed to every
        // variant already cached. The other setters below follow the same pattern.
        defaultData.setMakeupOpcity(opacity);
        if (!dataCache.isEmpty()) {
            for (Map.Entry<String, MakeupData> makeupDataEntry : dataCache.entrySet()) {
                MakeupData data = makeupDataEntry.getValue();
                if (data == null) {
                    continue;
                }
                data.setMakeupOpcity(opacity);
            }
        }
    }

    public void setBeautyAlpha(int beautyAlpha) {
        defaultData.setBeautyAlpha(beautyAlpha);
        if (!dataCache.isEmpty()) {
            for (Map.Entry<String, MakeupData> makeupDataEntry : dataCache.entrySet()) {
                MakeupData data = makeupDataEntry.getValue();
                if (data == null) {
                    continue;
                }
                data.setBeautyAlpha(beautyAlpha);
            }
        }
    }

    public void setMakeupColor(@Nullable MakeupEffectColor makeupColor) {
        defaultData.setMakeupColor(makeupColor);
        if (!dataCache.isEmpty()) {
            for (Map.Entry<String, MakeupData> makeupDataEntry : dataCache.entrySet()) {
                MakeupData data = makeupDataEntry.getValue();
                if (data == null) {
                    continue;
                }
                data.setMakeupColor(makeupColor);
            }
        }
    }

    public void setLightRGBA(float[] rgba) {
        // Stored in a field as well as on the default, because loadMakeup applies the light colour
        // to new variants from this field.
        lightRGBA = rgba;
        defaultData.setLightRGBA(rgba);
        if (!dataCache.isEmpty()) {
            for (Map.Entry<String, MakeupData> makeupDataEntry : dataCache.entrySet()) {
                MakeupData data = makeupDataEntry.getValue();
                if (data == null) {
                    continue;
                }
                data.setLightRGBA(rgba);
            }
        }
    }

    public int getBeautyAlpha() {
        // This getter and the others below read only from the default data. loadMakeup relies on
        // them to copy current values into a newly parsed variant.
        return defaultData.getBeautyAlpha();
    }

    /**
     * 设置亮度
     *
     * @param brightness 亮度值
     */
    public void setBrightness(float brightness) {
        defaultData.setBrightness(brightness);
        if (!dataCache.isEmpty()) {
            for (Map.Entry<String, MakeupData> makeupDataEntry : dataCache.entrySet()) {
                MakeupData data = makeupDataEntry.getValue();
                if (data == null) {
                    continue;
                }
                data.setBrightness(brightness);
            }
        }
    }

    public void setMPosition(int mPosition) {
        defaultData.setMPosition(mPosition);
        if (!dataCache.isEmpty()) {
            for (Map.Entry<String, MakeupData> makeupDataEntry : dataCache.entrySet()) {
                MakeupData data = makeupDataEntry.getValue();
                if (data == null) {
                    continue;
                }
                data.setMPosition(mPosition);
            }
        }
    }

    public int getMakeupAlpha() {
        return defaultData.getMakeupAlpha();
    }

    public void setMakeupAlpha(int makeupAlpha) {
        defaultData.setMakeupAlpha(makeupAlpha);
        if (!dataCache.isEmpty()) {
            for (Map.Entry<String, MakeupData> makeupDataEntry : dataCache.entrySet()) {
                MakeupData data = makeupDataEntry.getValue();
                if (data == null) {
                    continue;
                }
                data.setMakeupAlpha(makeupAlpha);
            }
        }
    }

    public void setLightAlpha(float lightAlpha) {
        defaultData.setLightAlpha(lightAlpha);
        if (!dataCache.isEmpty()) {
            for (Map.Entry<String, MakeupData> makeupDataEntry : dataCache.entrySet()) {
                MakeupData data = makeupDataEntry.getValue();
                if (data == null) {
                    continue;
                }
                data.setLightAlpha(lightAlpha);
            }
        }
    }

    @Nullable
    public MakeupEffectColor getMakeupColor() {
        return defaultData.getMakeupColor();
    }

    /**
     * 设置高光透明度
     */

    public void setGlossAlpha(float value) {
        defaultData.setGlossAlpha(value);
        if (!dataCache.isEmpty()) {
            for (Map.Entry<String, MakeupData> makeupDataEntry : dataCache.entrySet()) {
                MakeupData data = makeupDataEntry.getValue();
                if (data == null) {
                    continue;
                }
                data.setGlossAlpha(value);
            }
        }
    }

    // 获取 makeup Opcity

    public float getMakeupOpacity() {
        return defaultData.getMakeupOpcity();
    }

    // 获取亮度

    public float getBrightness() {
        return defaultData.getBrightness();
    }

    // 是否有彩妆

    public boolean hasMaterial() {
        return defaultData.getMaterialExits();
    }

    // 获取美型位置

    public int getMPosition() {
        return defaultData.getMPosition();
    }

    public long getMakeupID() {
        return defaultData.getMakeupID();
    }

    public float getLightAlpha() {
        return defaultData.getLightAlpha();
    }

    // 获取高光透明度

    public float getGlossAlpha() {
        return defaultData.getGlossAlpha();
    }

    // 是否有3D贴合特效

    public boolean has3DFitFaceEffect() {
        return defaultData.isHave3DFitFaceEffectType();
    }

    // 是否有美形特效

    public boolean hasFaceLift() {
        return defaultData.isHaveFaceLift();
    }

}
