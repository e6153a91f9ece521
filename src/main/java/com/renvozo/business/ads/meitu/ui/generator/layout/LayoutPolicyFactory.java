/*
 * Maps an adjustment style number to a new LayoutPolicy through one shared factory reached by
 * getInstance.
 */
package com.renvozo.business.ads.meitu.ui.generator.layout;

/**
 * 用于创建适配策略对象
 *
 */
public final class LayoutPolicyFactory {

    private LayoutPolicyFactory() {
    }

    public static LayoutPolicyFactory getInstance() {
        // The holder class is initialized on first access, so the single instance is created once,
        // on the first getInstance call.
        return LayoutPolicyFactory.InstanceHolder.INSTANCE;
    }

    /**
     * 创建策略方法
     *
     * @param style 策略号，适配类型
     * @return {@link LayoutPolicy} 适配接口
     */
    public LayoutPolicy createPolicy(int style) {
        LayoutPolicy policy;
        // Each call returns a fresh policy object; style 3 and any unlisted value fall back to
        // NonePolicy, which leaves the views untouched.
        switch (style) {
            case 1:  //资源拉伸至容器大小
                policy = new ForceScalePolicy();
                break;
            case 2:   //图片居中展示
                policy = new CenterPolicy();
                break;
            case 4:  //资源等比缩放居中裁剪
                policy = new CenterCropPolicy();
                break;
            case 5:    //自适应屏幕宽
                policy = new MatchWidthPolicy();
                break;
            case 6:    //单资源展示在容器中，等比缩放至宽高任意一边撑满，居中展示
                policy = new SingleMatchParentPolicy();
                break;
            case 7:     //单资源等比缩放至铺满容器，居中展示
                policy = new RatioMatchParentPolicy();
                break;
            default: //不做任何处理
                policy = new NonePolicy();
                break;
        }
        return policy;
    }

    private static class InstanceHolder {
        private static LayoutPolicyFactory INSTANCE = new LayoutPolicyFactory();
    }
}
