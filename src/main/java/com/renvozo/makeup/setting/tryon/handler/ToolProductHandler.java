/*
 * Base for the try-on category handlers. parseResponse reads the server's code and msg, clears
 * edit state on codes -1 and -2, and on success stores the pass key, turns data into a ToolProduct
 * with Gson, and hands it to the handler that createHandler picks by category id. buildColorShapes
 * is the shared step the color-shape handlers use to write color rows and their eyebrow rows.
 */
package com.renvozo.makeup.setting.tryon.handler;

import android.text.TextUtils;

import com.renvozo.makeup.api.GsonHolder;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ToolColorShape;
import com.renvozo.makeup.bean.dao.ToolColorShapeEyebrowQuery;
import com.renvozo.makeup.bean.dao.ToolColorShapeQuery;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;
import com.renvozo.makeup.setting.tryon.ToolProductFetcher;
import com.renvozo.makeup.setting.tryon.TryonEditPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class ToolProductHandler {
    /**
     * Trims the id and maps "1" to shades, "2" to color shapes and "4" to the alternate
     * color-shape handler, so " 2 " gives ColorShapeHandler. An empty, null or unlisted id returns
     * null.
     */
    public static ToolProductHandler createHandler(String categoryId){
        ToolProductHandler handler = null;
        if(!TextUtils.isEmpty(categoryId)){
            switch (categoryId.trim()){
                case "1":
                    handler = new ShadeHandler();
                    break;
                case "2":
                    handler = new ColorShapeHandler();
                    break;
                case "4":
                    handler = new ColorShapeAltHandler();
                    break;
                default:
                    break;
            }
        }
        return handler;
    }

    /**
     * Returns null and writes nothing when the color list is null or empty. Otherwise it builds
     * one shape per color and then replaces all rows stored under pid in a single call.
     */
    public static List<ToolColorShape> buildColorShapes(String pid, List<ProductColor> productColors) {
        List<ToolColorShape> toolColorShapes = null;
        if (productColors != null && productColors.size() > 0) {
            toolColorShapes = new ArrayList<>();
            for (int i = 0; i < productColors.size(); i++) {
                ToolColorShape shape = new ToolColorShape();
                ProductColor c = productColors.get(i);
                shape.setColor(c.getColor());
                shape.setEffect_color(c.getEffect_color());
                shape.setDefault_intensity(c.getDefault_intensity());
                // Long.parseLong throws NumberFormatException for a color id that is not numeric,
                // and nothing here catches it.
                shape.setColor_id(Long.parseLong(c.getColor_id()));
                shape.setPid("" + c.getPro_id());
                // Eyebrow rows are written per color, keyed by the color's product id and color
                // id, before the shapes themselves are replaced below.
                ToolColorShapeEyebrowQuery.buildFromEyebrows("" + c.getPro_id(), c
                        .getColor_id(), c.getEyebrow());
                toolColorShapes.add(shape);
            }
            ToolColorShapeQuery.replaceByPid(pid, toolColorShapes);
        }
        return toolColorShapes;
    }

    /**
     * The key arrives still carrying its prefix and is stored unchanged on success.
     */
    public static void parseResponse(final String key,String response, final ToolProductFetcher.ToolProductCallback callback){
        try {
            JSONObject jsonResult = new JSONObject(response);
            final int code = jsonResult.getInt("code");
            String msg = jsonResult.getString("msg");
            if (code != 0) {
                // Codes -1 and -2 wipe the whole try-on edit cache, both the id list and the pass
                // key.
                if (code == -1 || code == -2) {
                    TryonEditPrefs.clearEditCache();
                }
                // Exactly one failure callback fires here: the message variant when msg is
                // non-empty, and the plain one otherwise.
                if (!TextUtils.isEmpty(msg)) {
                    if (callback != null) {
                        callback.onFailureWithMessage(msg);
                    }
                } else if (callback != null) {
                    callback.onFailure();
                }
            } else {
                //记录当前密钥
                TryonEditPrefs.setSecretPassKey(key);

                //解析色号色卡、彩妆类的 json
                JSONObject dataJson = jsonResult.getJSONObject("data");
                // Gson maps the data object onto ToolProduct, and its category id then selects the
                // handler.
                ToolProduct toolProduct = GsonHolder.getInstance().getGson().fromJson(dataJson.toString(), ToolProduct.class);
                ToolProductHandler handler = ToolProductHandler.createHandler(toolProduct.getCategory_id());
                handler.handleProduct(toolProduct,callback);
            }
        } catch (Exception e) {
            // A JSON or parsing error reaches onFailure when a callback is given.
            com.google.a.a.a.a.a.a_2.a(e);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Package-private, so only handlers in this package implement it. Each one finishes by calling
     * exactly one callback method from its executor task.
     */
    abstract void handleProduct(ToolProduct product, ToolProductFetcher.ToolProductCallback callback);
}
