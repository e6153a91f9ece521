/*
 * Turns product, shade and theme makeup configurations into ParsedMakeupCache components for the
 * realtime camera and returns them in a ParseResult. Each public parse method finds a plist under
 * MaterialPaths and builds a component through createArComponent or createMouthComponent. It then
 * checks the component with isComponentValid and sets color, alpha or other values on it. Parse
 * failures are logged and reported in the result: a missing material sets materialLost, while
 * other failures leave materials null without that flag. The class holds no instance state and is
 * reached through getInstance.
 */
package com.renvozo.makeup.camera.realtime;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.camera.component.ar.ParsedMakeupCache;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.EyeBrow;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.ShadeBean;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolEyebrowBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;
import com.renvozo.makeup.beauty.v3.loader.MakeupFileLoader;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.beauty.v3.material.ModeMapper;
import com.renvozo.makeup.beauty.v3.material.ProgressScaler;
import com.renvozo.makeup.parse.MakeupEffectColor;
import com.renvozo.makeup.parse.MakeupWatermark;
import com.renvozo.makeup.thememakeup.api.PartPosition;
import com.renvozo.makeupcore.util.UnboxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 实时美颜组件解析
 */
public class RealtimeMakeupParser {

    private static final String logTag = "Debug_" + RealtimeMakeupParser.class.getSimpleName();
    private static final int defaultPartValue = ModeMapper.toEngineMode(1);

    private RealtimeMakeupParser() {
    }

    /**
     * The instance is created once, when this call first loads InstanceHolder.
     */
    public static RealtimeMakeupParser getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when findMaterialFile finds no plist or the material directory is unavailable.
     * Otherwise it parses the plist against that directory's absolute path and tags the component
     * with the given part position.
     */
    private ParsedMakeupCache createArComponent(String path, int pos) {
        ParsedMakeupCache arComponent = null;
        String plistPath = MakeupFileLoader.findMaterialFile(path);
        if (plistPath != null) {
            File materialDir = MakeupFileLoader.getMaterialDir("");
            if (materialDir != null) {
                arComponent = ParsedMakeupCache.createFromFile(plistPath, materialDir.getAbsolutePath(), null);
                arComponent.setMPosition(pos);
            }
        }
        return arComponent;
    }

    /**
     * Same lookup as createArComponent, but it passes the mouth type, the Mouth position and the
     * material id into the parse, and tags the result with the Mouth position.
     */
    private ParsedMakeupCache createMouthComponent(String path, int mouthType, long materialId) {
        ParsedMakeupCache arComponent = null;
        String plistPath = MakeupFileLoader.findMaterialFile(path);
        if (plistPath != null) {
            File materialDir = MakeupFileLoader.getMaterialDir("");
            if (materialDir != null) {
                arComponent = ParsedMakeupCache.createFromFileWithParams(plistPath, materialDir.getAbsolutePath(),
                        null, mouthType, PartPosition.Mouth.getValue(), materialId);
                arComponent.setMPosition(PartPosition.Mouth.getValue());
            }
        }
        return arComponent;
    }

    private MakeupEffectColor loadEffectColor(String plistPath, long alpha) {
        return MakeupFileLoader.parseMakeupColor(plistPath, alpha);
    }

    private MakeupWatermark loadWatermark(String plistPath) {
        return MakeupFileLoader.parseWatermark(plistPath);
    }

    /**
     * A component counts only if it was built and actually carries material. The apply helpers and
     * the parse methods rely on this check to decide materialLost.
     */
    private boolean isComponentValid(ParsedMakeupCache component) {
        return component != null && component.hasMaterial();
    }

    /**
     * Sets the beauty alpha rather than the makeup alpha. Returns false for an invalid component
     * so the caller can flag the material as lost.
     */
    private boolean applyIntensity(ParsedMakeupCache cache, int value) {
        if (!isComponentValid(cache)) {
            return false;
        }
        cache.setBeautyAlpha(value);
        return true;
    }

    /**
     * Needs both a valid component and a non-null color. Alpha is set before color, and nothing
     * changes when either is missing.
     */
    private boolean applyColorAndIntensity(ParsedMakeupCache cache, MakeupEffectColor effectColor, int alpha) {
        if (isComponentValid(cache) && effectColor != null) {
            cache.setMakeupAlpha(alpha);
            cache.setMakeupColor(effectColor);
            return true;
        }
        return false;
    }

    /**
     * The value goes to setMakeupAlpha, not setIntensity.
     */
    private boolean applyMakeupAlpha(ParsedMakeupCache cache, int value) {
        if (!isComponentValid(cache)) {
            return false;
        }
        cache.setMakeupAlpha(value);
        return true;
    }

    /**
     * Outcome of one parse. materials stays null unless parsing succeeded, so callers must check
     * it. materialLost marks a missing material file, and only parseThemeConcrete fills has3D.
     */
    public static class ParseResult {
        private List<ParsedMakeupCache> materials;
        private MakeupWatermark watermark;
        private boolean materialLost;
        private boolean has3D;

        public List<ParsedMakeupCache> getMaterials() {
            return materials;
        }

        public void setWatermark(MakeupWatermark watermark) {
            this.watermark = watermark;
        }

        public void setMaterials(List<ParsedMakeupCache> materials) {
            this.materials = materials;
        }

        public void setMaterialLost(boolean has) {
            this.materialLost = has;
        }

        public MakeupWatermark getWatermark() {
            return watermark;
        }

        public void setHas3D(boolean has3D) {
            this.has3D = has3D;
        }

        public boolean isMaterialLost() {
            return materialLost;
        }

        public boolean isHas3D() {
            return has3D;
        }
    }

    /**
     * Builds a single mouth component from the product's color id. On success, materials holds one
     * element. When the plist or its material is missing, materialLost is set and materials stays
     * null.
     */
    @NonNull
    public ParseResult parseMouthProductColor(ProductColor productColor) {
        ParseResult result = new ParseResult();

        List<ParsedMakeupCache> makeupDataList = new ArrayList<>();
        String colorId = productColor.getColor_id();

        String plistPath = MaterialPaths.getRealtimeMouthPlistPath(colorId);
        ParsedMakeupCache makeupData = createArComponent(plistPath, PartPosition.Mouth.getValue());
        if (isComponentValid(makeupData)) {
            int floatValue = makeupData.getMakeupAlpha();
            makeupData.setMakeupAlpha(floatValue);
        } else {
            Debug.b(logTag, "getTryMakeupForMouth()... parseError(material lost),colorId=" + colorId + ",name=" + productColor.getName());
            makeupData = null;
            result.setMaterialLost(true);
        }

        if (makeupData != null) {
            makeupDataList.add(makeupData);
            Debug.c(logTag, "getTryMakeupForMouth()... parse success,colorId=" + colorId + ",makeupDataList.size()=" + makeupDataList.size());
            result.setMaterials(makeupDataList);
        }

        return result;
    }

    /**
     * A null shape falls back to the plain mouth parse. Otherwise the part position comes from the
     * category id, and the color comes from effect_color, or from color when that is empty. The
     * opacity comes from the first eyebrow entry whose id equals the shape id and defaults to 100.
     * Example: entries with ids 3 and 7 and pre_intensity 60 and 80, with shape id 7, give opacity
     * 80.
     */
    @NonNull
    public ParseResult parseProductWithShape(ProductColor productColor, ProductShape shape) {
        if (shape == null) {
            return parseMouthProductColor(productColor);
        } else {
            //解析妆容部位
            int partPositionValue = (int) UnboxUtils.longOrZero(productColor.getCategory_id());

            String effectRgbColor = productColor.getEffect_color();
            if (TextUtils.isEmpty(effectRgbColor)) {
                effectRgbColor = productColor.getColor();
            }

            long shapeId = shape.getId();
            List<EyeBrow> eyeBrows = productColor.getEyebrow();
            int shapeOpacity = 100;
            if (eyeBrows != null) {
                for (EyeBrow eyeBrow : eyeBrows) {
                    if (eyeBrow.getId() == shapeId) {
                        shapeOpacity = eyeBrow.getPre_intensity();
                        break;
                    }
                }
            }
            Debug.c(logTag, "productColor start parse:colorId=" + productColor.getColor_id() + ",name=" + productColor.getName() + ",shapeId=" + shapeId);
            return parseTryMakeupWithShape(partPositionValue, effectRgbColor, shapeId, shapeOpacity);
        }
    }

    /**
     * Builds one recolored shape component for a small part. An unknown part position, a component
     * without a color, or an unparsable color string each return a result with no materials and
     * materialLost false. Only a missing shape material sets materialLost.
     */
    private ParseResult parseTryMakeupWithShape(int partPositionValue
            , String effectRgbColor
            , long shapeId
            , int shapeOpacity) {
        Debug.c(logTag, "getTryMakeupDataWithShape()... " +
                "partPositionValue = [" + partPositionValue + "], " +
                "effectRgbColor = [" + effectRgbColor + "], " +
                "shapeId = [" + shapeId + "], " +
                "shapeOpacity = [" + shapeOpacity + "]");
        ParseResult result = new ParseResult();

        List<ParsedMakeupCache> makeupDataList = new ArrayList<>();

        PartPosition partPosition = PartPosition.get(partPositionValue);

        if (partPosition == PartPosition.UNKNOWN) {
            Debug.b(logTag, "getTryMakeupDataWithShape()... parseError(unknown partPositionValue)");
        } else {
            //形状
            String shapePlistPath = MaterialPaths.getRealtimeSmallPartPath(partPosition.getDictName(), shapeId);
            ParsedMakeupCache makeupShapeData = createArComponent(shapePlistPath, partPosition.getValue());
            if (!isComponentValid(makeupShapeData)) {
                Debug.b(logTag, "getTryMakeupDataWithShape()... parseError(shape material lost)");
                result.setMaterialLost(true);
            } else {
                MakeupEffectColor effectColor = makeupShapeData.getMakeupColor();
                if (effectColor == null) {
                    Debug.b(logTag, "getTryMakeupDataWithShape()... parseError(MakeupEffectColor is null)");
                } else {
                    try {
                        // Color.parseColor reads #RRGGBB or #AARRGGBB and throws on malformed
                        // text. Any alpha in the string is dropped and replaced with a fixed 255.
                        // Example: "#FF8040" becomes {255, 128, 64, 255}.
                        int colorInt = Color.parseColor(effectRgbColor);
                        float[] rgba = new float[]{
                                Color.red(colorInt),
                                Color.green(colorInt),
                                Color.blue(colorInt),
                                255
                        };
                        effectColor.setRGBA(rgba);
                        makeupShapeData.setMakeupColor(effectColor);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        Debug.b(logTag, "getTryMakeupDataWithShape()... parseError(MakeupEffectColor set failed)");
                        // Returns before materials is set, so the component is dropped without
                        // flagging materialLost.
                        return result;
                    }
                    makeupShapeData.setMakeupAlpha(shapeOpacity);
                    makeupDataList.add(makeupShapeData);
                    Debug.c(logTag, "getTryMakeupDataWithShape()... parse success,makeupDataList.size()=" + makeupDataList.size());
                    result.setMaterials(makeupDataList);
                }
            }
        }
        return result;
    }

    /**
     * 唇彩
     * 解析单色唇彩（无相纸唇彩）
     */
    @NonNull
    public ParseResult parseShadeForMouth(ShadeBean tool) {
        ParseResult result = new ParseResult();

        List<ParsedMakeupCache> makeupDataList = new ArrayList<>();

        // The tool's mode picks the mouth plist.
        String plistPath = MaterialPaths.getRealtimeMouthPlistPath(tool.getMode());
        ParsedMakeupCache makeupShadeData = createArComponent(plistPath, PartPosition.Mouth.getValue());

        if (isComponentValid(makeupShadeData)) {
            // Alpha, brightness, light and gloss are set before the color is parsed. Any exception
            // in this block discards the whole component, which leaves materials null and
            // materialLost false.
            try {
                makeupShadeData.setMakeupAlpha(tool.getDefaultAlpha());
                makeupShadeData.setBrightness(tool.getBrightness());
                makeupShadeData.setLightAlpha(tool.getLightAlpha());
                makeupShadeData.setGlossAlpha(tool.getGlossAlpha());

                //设值（with错误防护）
                int originColor = Color.parseColor(tool.getColor());
                int r = Color.red(originColor);
                int g = Color.green(originColor);
                int b = Color.blue(originColor);
                MakeupEffectColor effectColor = makeupShadeData.getMakeupColor();
                if (effectColor == null) {
                    Debug.b(logTag, "getToolTryMakeupForMouth()... parseError(MakeupEffectColor is null)");
                    // This early return also leaves materials null without setting materialLost.
                    return result;
                }
                effectColor.setRGB(new float[]{r, g, b});
                makeupShadeData.setMakeupColor(effectColor);

                //解析亮片颜色
                String lightColorRGBA = tool.getLightColorRGBA();
                // The light color is optional. Only its RGB channels are kept, so an alpha in the
                // string has no effect.
                if (!TextUtils.isEmpty(lightColorRGBA)) {
                    //设值（with错误防护）
                    int lightColorInt = Color.parseColor(tool.getLightColorRGBA());
                    float[] lightColor = new float[]{
                            Color.red(lightColorInt),
                            Color.green(lightColorInt),
                            Color.blue(lightColorInt)
                    };
                    makeupShadeData.setLightRGBA(lightColor);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                Debug.b(logTag, "getToolTryMakeupForMouth()... parseError,color=" + tool.getColor());
                makeupShadeData = null;
            }
        } else {
            Debug.b(logTag, "getToolTryMakeupForMouth()... parseError(material lost),mode=" + tool.getMode());
            makeupShadeData = null;
            result.setMaterialLost(true);
        }

        if (makeupShadeData != null) {
            makeupDataList.add(makeupShadeData);
            Debug.c(logTag, "getToolTryMakeupForMouth()... parse success,colorId=" + tool.getColor_id() + ",makeupDataList.size()=" + makeupDataList.size());
            result.setMaterials(makeupDataList);
        }

        return result;
    }

    /**
     * Builds every realtime component of a theme makeup. Each config that supports realtime is
     * mapped to a part position: the native position first, then the stored part position as a
     * fallback. Unknown parts, HAIR parts, and AR parts of a non-AR concrete are skipped. The
     * first missing material ends the loop, and the result then carries no materials, only
     * materialLost.
     */
    @NonNull
    public ParseResult parseThemeConcrete(final ThemeMakeupConcrete concrete) {
        ParseResult result = new ParseResult();

        List<ParsedMakeupCache> makeupDataList = new ArrayList<>();

        boolean materialLost = false;

        // Blusher, eyebrow, eyeliner and eyelash each arrive as a shape config and a separate
        // color config. These holders collect both halves across iterations until one component
        // can be built.
        PartMaterialSpec partRouge = new PartMaterialSpec(PartPosition.Blusher.getValue());
        PartMaterialSpec partEyeBrow = new PartMaterialSpec(PartPosition.EyeBrow.getValue());
        PartMaterialSpec partEyeLiner = new PartMaterialSpec(PartPosition.EyeLiner.getValue());
        PartMaterialSpec partEyeLash = new PartMaterialSpec(PartPosition.EyeLash.getValue());


        for (ThemeMakeupConcreteConfig config : concrete.getThemeMakeupConcreteConfigList()) {
            if (!config.getSupportReal()) {
                Debug.f(logTag, "parse nonsupport real part,skip parse materialId=" + config.getPartMaterialId());
                continue;
            }
            ThemeMakeupMaterial material = config.getThemeMakeupMaterial();
            PartPosition partPosition = PartPosition.getByNativeValue(material.getNativePosition());
            if (partPosition == PartPosition.UNKNOWN) {
                partPosition = PartPosition.get(material.getPartPosition());
            }
            long materialId = material.getMaterialId();
            if (partPosition == PartPosition.UNKNOWN) {
                Debug.f(logTag, "parse unknown part,partPosition=" + material.getPartPosition()
                        + ",nativePosition=" + material.getNativePosition() + "materialId=" + materialId);
                continue;
            } else if (!concrete.getIsAR() && partPosition == PartPosition.AR) {
                Debug.f(logTag, "parse AR part,id=" + materialId + ",but concrete nonsupport AR");
                continue;
            } else if (partPosition == PartPosition.HAIR) {
                Debug.f(logTag, "parse HAIR part,id=" + materialId + ",but concrete nonsupport HAIR");
                continue;
            }

            String path = MaterialPaths.getRealtimePartPlistPath(partPosition.getDictName(), materialId);

            // The intensity is scaled from the config's realtime filter value. It becomes the
            // beauty alpha for BeautyDegree, the makeup alpha for Mouth and default parts, and the
            // stored intensity of the shape half of a paired part.
            int intensity = ProgressScaler.scaleProgress(100, config.getRealFilter());

            PartMaterialSpec partSpec = null;
            ParsedMakeupCache componentCache = null;
            switch (partPosition) {
                case BeautyDegree:
                    componentCache = createArComponent(path, partPosition.getValue());
                    if (applyIntensity(componentCache, intensity)) {
                        makeupDataList.add(componentCache);
                        componentCache = null;
                    } else {
                        materialLost = true;
                    }
                    break;
                case Mouth:
                    componentCache = createMouthComponent(path, config.getMouthType(), materialId);
                    if (applyMakeupAlpha(componentCache, intensity)) {
                        makeupDataList.add(componentCache);
                        componentCache = null;
                    } else {
                        materialLost = true;
                    }
                    break;
                // A watermark produces no component and cannot flag materialLost.
                case WATERMARK:
                    result.setWatermark(loadWatermark(path));
                    break;
                case Blusher:
                case Blusher_Color:
                    // The shape config supplies path and intensity, and the color config supplies
                    // colorPath and materialId.
                    partSpec = partRouge;
                    if (partPosition == PartPosition.Blusher) {
                        partSpec.path = path;
                        partSpec.intensity = intensity;
                    } else {
                        partSpec.colorPath = path;
                        partSpec.materialId = materialId;
                    }
                    break;
                case EyeBrow:
                case EyeBrowColor:
                    partSpec = partEyeBrow;
                    if (partPosition == PartPosition.EyeBrow) {
                        partSpec.path = path;
                        partSpec.intensity = intensity;
                    } else {
                        partSpec.colorPath = path;
                        partSpec.materialId = materialId;
                    }
                    break;
                case EyeLiner:
                case EyeLinerColor:
                    partSpec = partEyeLiner;
                    if (partPosition == PartPosition.EyeLiner) {
                        partSpec.path = path;
                        partSpec.intensity = intensity;
                    } else {
                        partSpec.colorPath = path;
                        partSpec.materialId = materialId;
                    }
                    break;
                case EyeLash:
                case EyeLashColor:
                    partSpec = partEyeLash;
                    if (partPosition == PartPosition.EyeLash) {
                        partSpec.path = path;
                        partSpec.intensity = intensity;
                    } else {
                        partSpec.colorPath = path;
                        partSpec.materialId = materialId;
                    }
                    break;
                default:
                    componentCache = createArComponent(path, partPosition.getValue());
                    if (applyMakeupAlpha(componentCache, intensity)) {
                        makeupDataList.add(componentCache);
                        componentCache = null;
                    } else {
                        materialLost = true;
                    }
                    break;
            }

            // The component is built on the iteration that completes a pair, so shape and color
            // configs may come in either order. A pair with only one half never builds a component
            // and is not counted as lost.
            if (partSpec != null && partSpec.hasPaths()) {
                componentCache = createArComponent(partSpec.path, partSpec.position);

                // materialId from the color config is passed as loadEffectColor's second argument.
                // A null color makes applyColorAndIntensity fail, which marks the material lost.
                MakeupEffectColor effectColor = loadEffectColor(partSpec.colorPath, partSpec.materialId);
                if (applyColorAndIntensity(componentCache, effectColor, partSpec.intensity)) {
                    makeupDataList.add(componentCache);
                } else {
                    materialLost = true;
                }
            }

            // Stops at the first loss. Components already collected are discarded below, but a
            // watermark set earlier stays on the result.
            if (materialLost) {
                if (partSpec != null) {
                    Debug.b(logTag, "parseError(material lost),partPath=[" + partSpec.path + "]");
                    Debug.b(logTag, "parseError(material lost),partColorPath=[" + partSpec.colorPath + "]");
                } else {
                    Debug.b(logTag, "parseError(material lost),partPosition=" + partPosition + ",materialId=" + materialId);
                }
                break;
            }
        }

        // has3D is checked only on success, stopping at the first component with a 3D fit-face
        // effect.
        if (!materialLost) {
            for (ParsedMakeupCache componentCache : makeupDataList) {
                if (componentCache.has3DFitFaceEffect()) {
                    result.setHas3D(true);
                    break;
                }
            }
            Debug.c(logTag, "parse success,makeupId=" + concrete.getMakeupId() + ",name=" + concrete.getName()
                    + ",makeupDataList.size()=" + makeupDataList.size() + ",have3D=" + result.isHas3D());
            result.setMaterials(makeupDataList);
        } else {
            result.setMaterialLost(true);
        }

        return result;
    }

    /**
     * Collects the two halves of a paired part. position is fixed at construction, and hasPaths
     * turns true once both the shape and the color plist paths are set.
     */
    private class PartMaterialSpec {
        String path;
        String colorPath;
        int intensity;
        int position;
        long materialId;

        public PartMaterialSpec(int position) {
            this.position = position;
        }

        boolean hasPaths() {
            return path != null && colorPath != null;
        }
    }

    /**
     * Tool-product counterpart of parseProductWithShape. A category id that is null or not a
     * number stays -1 and is passed on as the part position. The opacity lookup matches eyebrow
     * entries against the shapeId argument, not an id read from shape, and defaults to 100.
     */
    public ParseResult parseToolProductWithShape(ToolProduct toolProduct, ToolColorShapeBean shape, long shapeId) {
        int partPositionValue = -1;
        try {
            partPositionValue = Integer.parseInt(toolProduct.getCategory_id());
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }

        String effectRgbColor = shape.getEffect_color();
        if (TextUtils.isEmpty(effectRgbColor)) {
            effectRgbColor = shape.getColor();
        }

        List<ToolEyebrowBean> eyeBrows = shape.getEyebrowBeenList();
        int shapeOpacity = 100;
        if (eyeBrows != null) {
            for (ToolEyebrowBean eyeBrow : eyeBrows) {
                if (eyeBrow.getId() == shapeId) {
                    shapeOpacity = eyeBrow.getPre_intensity();
                    break;
                }
            }
        }
        Debug.c(logTag, "getToolTryMakeupDataWithShape()...start parse:colorId=" + shape.getColor_id() + ",name=" + shape.getName() + ",shapeId=" + shapeId);
        return parseTryMakeupWithShape(partPositionValue, effectRgbColor, shapeId, shapeOpacity);
    }

    /**
     * Loads the fixed Beauty material 15000001 at the BeautyDegree position. Returns a one-element
     * list on success, and null rather than an empty list when the material is missing. No
     * intensity is applied here.
     */
    public List<ParsedMakeupCache> getFaceLift() {
        List<ParsedMakeupCache> makeupDataList = null;
        String plistPath = MaterialPaths.getRealtimePartPlistPath("Beauty", 15000001L);
        ParsedMakeupCache faceLiftData = createArComponent(plistPath, PartPosition.BeautyDegree.getValue());

        if (isComponentValid(faceLiftData)) {
            Debug.c(logTag, "getFaceLift()...success");
            makeupDataList = new ArrayList<>(1);
            makeupDataList.add(faceLiftData);
        } else {
            Debug.b(logTag, "getFaceLift()...error");
        }

        return makeupDataList;
    }

    private static final class InstanceHolder {
        private static final RealtimeMakeupParser INSTANCE = new RealtimeMakeupParser();
    }
}
