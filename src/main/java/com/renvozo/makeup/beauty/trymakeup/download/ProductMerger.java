/*
 * Copies per-product download state from one product list into another, matching products by id
 * and resetting entries whose md5 changed.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.common.download.DownloadState;

import java.util.List;

/**
 * product与本地保存的待下载商品的信息对比
 */

public class ProductMerger {
    /**
     * md5 值 不同 那么判定为新品，进行重置
     */
    public static List<Product> mergeProductStates(List<Product> olds, List<Product> news) {
        // If either list is null or empty, the first list comes back untouched. Matches are
        // changed in place on the first list's objects. Old id 7 with md5 a against new id 7 with
        // md5 b becomes STATE_NEW with no product colour; an equal md5 copies the colour flag,
        // taobao id and state from the second list.
        if (olds != null && olds.size() > 0 && news != null && news.size() > 0) {
            for (Product oldProduct : olds) {
                for (Product newProduct : news) {
                    if (oldProduct.getId() == newProduct.getId()) {
                        if (!oldProduct.getMd5().equals(newProduct.getMd5())) {

                            oldProduct.setHasProductColor(false);
                            oldProduct.setDownloadState(DownloadState.STATE_NEW);
                        } else {
                            oldProduct.setHasProductColor(newProduct.getHasProductColor());
                            oldProduct.setTaobao_id(newProduct.getTaobao_id());
                            oldProduct.setDownloadState(newProduct.getDownloadState());
                        }
                    }
                }
            }
        }

        return olds;
    }
}
