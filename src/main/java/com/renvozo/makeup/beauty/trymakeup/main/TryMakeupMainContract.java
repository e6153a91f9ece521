package com.renvozo.makeup.beauty.trymakeup.main;

import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.beauty.trymakeup.bean.TryMakeupMainBean;

/**
 * 试妆首页
 */
public interface TryMakeupMainContract {

    /**
     * 刷新试妆主页列表
     */
    void refresh();

    /**
     * 试妆商品选中处理
     */
    void onProductClick(Product product);

    /**
     * 加载试妆主页更多数据
     */
    void loadMore();

    /**
     * @return 获取缓存数据
     */
    TryMakeupMainBean getCachedMainBean();
}
