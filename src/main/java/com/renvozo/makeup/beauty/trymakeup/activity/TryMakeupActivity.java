/*
 * Contract for a screen that is told which product the user wants to try on.
 */
package com.renvozo.makeup.beauty.trymakeup.activity;

import com.renvozo.makeup.bean.Product;

public interface TryMakeupActivity {
    void onTryProduct(Product product);
}
