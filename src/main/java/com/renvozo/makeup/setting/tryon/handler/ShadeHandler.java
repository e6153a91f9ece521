/*
 * Handles category "1" tool products, whose data is a list of shades. On an ExecutorUtil task it
 * records the product id for edit mode. If shades are already stored for the wrapped product id,
 * those stored shades are reported through onShadesLoaded. Otherwise the fetched shades are stored
 * under that id and the product is reported through onProductLoaded. Both paths set
 * ToolProductState first.
 */
package com.renvozo.makeup.setting.tryon.handler;

import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ShadeBean;
import com.renvozo.makeup.bean.dao.ShadeBeanRepository;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;
import com.renvozo.makeup.beauty.trymakeup.session.ToolProductState;
import com.renvozo.makeup.setting.tryon.ToolProductFetcher;
import com.renvozo.makeup.setting.tryon.TryonEditPrefs;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.util.List;

public class ShadeHandler extends ToolProductHandler {
    @Override
    void handleProduct(final ToolProduct product,final ToolProductFetcher.ToolProductCallback callback) {
        // Captured before the task starts so that the task can write the fetched list.
        final List<ShadeBean> shadeBeans = product.getShade();
        final Product p = product.getProduct();
        if (product != null) {
            //存入数据库
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    TryonEditPrefs.addProductId("" + p.getId());
                    List<ShadeBean> shades = ShadeBeanRepository.findByPid("" + p.getId());
                    // Stored shades take priority, and the freshly fetched list is ignored on this
                    // path.
                    if (shades != null && shades.size() > 0) {
                        ToolProductState.getInstance().setProduct(product);
                        callback.onShadesLoaded(product, shades);
                    } else {
                        // Replaces every stored shade for this product id with the fetched list in
                        // one call.
                        ShadeBeanRepository.replaceByPid("" + product.getProduct().getId(), shadeBeans);
                        ToolProductState.getInstance().setProduct(product);
                        callback.onProductLoaded(product);
                    }
                }
            });
        }
    }
}
