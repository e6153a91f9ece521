/*
 * Base for policies that size a content group inside a container; its helper picks which layout
 * params that sizing starts from.
 */
package com.renvozo.business.ads.meitu.ui.generator.layout;

import android.view.ViewGroup;

/**
 * 模板适配，代码内部重复调用部分提取
 *
 */
public abstract class BasePolicy implements LayoutPolicy {
    /**
     * 获取需要适配的布局的参数
     *
     * @param container 容器，通常为 vgCustomBaseView
     * @param content   需要使用参数的布局
     * @return 布局参数，任一参数为空时返回 null
     */
    protected ViewGroup.LayoutParams resolveLayoutParams(ViewGroup container, ViewGroup content) {
        if (container == null || content == null) {
            return null;
        }
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Content not yet given params takes the container's, so sizing starts from the
        // container's size.
        if (params == null) {
            params = container.getLayoutParams();
        }
        return params;
    }

}
