/*
 * Handles category "2" tool products. Its steps run on an ExecutorUtil task: record the product id
 * for edit mode, then either reuse stored color-shape rows for the wrapped product or build them
 * from the product's colors. ToolProductState receives the product before any callback. Stored
 * rows are reported through onColorShapesLoaded, while freshly built ones are attached to the
 * product and reported through onProductLoaded.
 */
package com.renvozo.makeup.setting.tryon.handler;

import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.dao.ToolColorShapeQuery;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;
import com.renvozo.makeup.beauty.trymakeup.session.ToolProductState;
import com.renvozo.makeup.setting.tryon.ToolProductFetcher;
import com.renvozo.makeup.setting.tryon.TryonEditPrefs;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.util.List;

public class ColorShapeHandler extends ToolProductHandler {
    @Override
    void handleProduct(final ToolProduct product,final ToolProductFetcher.ToolProductCallback callback) {
        product.getShade();
        final Product p = product.getProduct();
        if (product != null) {
            //存入数据库
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Marks the product as opened in edit mode before any database lookup.
                    TryonEditPrefs.addProductId("" + p.getId());
                    List<ToolColorShapeBean> list = ToolColorShapeQuery.listBeansByPid("" + p.getId());
                    // Any stored rows mean the fetched colors are skipped, and the stored rows are
                    // returned joined with eyebrow data.
                    if (list != null && list.size() > 0) {
                        ToolProductState.getInstance().setProduct(product);
                        List<ToolColorShapeBean> shapeBeans = ToolColorShapeQuery.listBeansWithEyebrows("" + p.getId());
                        callback.onColorShapesLoaded(product, shapeBeans);
                    } else {
                        String pid = "" + product.getId();
                        // Replaces all rows for pid with ones built from the fetched colors, then
                        // reads them back including the eyebrow entries written during the build.
                        buildColorShapes(pid, product.getColors());
                        List<ToolColorShapeBean> shapeBeans = ToolColorShapeQuery.listBeansWithEyebrows(pid);
                        product.setColorShapeBeanList(shapeBeans);
                        ToolProductState.getInstance().setProduct(product);
                        // Runs on the executor task, so listeners must move to their own thread if
                        // needed.
                        callback.onProductLoaded(product);
                    }
                }
            });
        }
    }
}
