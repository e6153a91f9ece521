/*
 * Remembers the last reported set of selected products and logs an impression only for products
 * newly added to that set.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import com.renvozo.makeup.bean.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 去重上报
 */

public class ProductTracker {
    private List<Product> selectedProducts = new ArrayList<>();

    /**
     * Returns the items of the first list that the second does not contain, compared by equals, in
     * their original order.
     */
    public static List<Product> diffProducts(List<Product> oldList , List<Product> newList){
        List<Product> diffList = new ArrayList<>();
        for (Product product : oldList) {
            if(!newList.contains(product)){
                diffList.add(product);
            }
        }
        return diffList;
    }

    public void clear() {
        selectedProducts.clear();
    }

    public void updateAndReport(List<Product> newSelectedProducts , String categoryId){

        // Arguments are new then old: a previous selection [A,B] and a new one [B,C] log only C,
        // and the stored selection then becomes [B,C].
        List<Product> diffProducts = diffProducts(newSelectedProducts, selectedProducts);
        if (!diffProducts.isEmpty()) {
            for (Product diffProduct : diffProducts) {
                TryOnStats.ProductImpressionEvent.logProductImpression(String.valueOf(diffProduct.getCategory_id()), String.valueOf(diffProduct.getProduct_id()), categoryId);
            }
        }
        selectedProducts.clear();
        selectedProducts.addAll(newSelectedProducts);
    }
}
