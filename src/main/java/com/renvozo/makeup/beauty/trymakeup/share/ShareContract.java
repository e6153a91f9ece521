package com.renvozo.makeup.beauty.trymakeup.share;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

/**
 * Groups the contract between the share screen and ShareImagePresenter, which calls back into
 * ShareView with loading state and results.
 */
public interface ShareContract {
    /**
     * 分享 View - Presenter 绑定接口。
     * 声明 presenter 回调 View 的方法
     */
    interface ShareView{
        /**
         * 显示加载等待框
         */
        void showLoading();

        /**
         * 隐藏加载等待框
         */
        void hideLoading();

        /**
         * 更新生成的分享图片
         */
        void onImageReady(Bitmap bitmap);

        /**
         * 保存完成回调
         * @param filePath 保存成功时为分享图片路径，失败时为 null
         * @param addedToGallery 是否要求了把图片添加到媒体库
         */
        void onSaved(@Nullable String filePath, boolean addedToGallery);
    }
}
