/*
 * Puts a filter's thumbnail into an ImageView through Universal Image Loader, using shared white
 * display options. The default filter gets a plain colour when selected, or a placeholder drawable
 * when not, instead of an image. Other filters load their thumbnail URL. When that URL is empty,
 * they load a region-specific bundled asset whose path comes from FilterDataLoader.
 */
package com.renvozo.makeup.filter.data;

import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.filter.FilterManager;
import com.renvozo.makeup.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class FilterThumbnailBinder {
    private static DisplayImageOptions displayOptions = ImageOptionsFactory.whiteOptions();

    public static void bind(MakeupFilter filter, ImageView thumbView, boolean isItemSelected) {
        // 是否是原图
        if (FilterManager.isOriginal(filter)) {
            // 清除之前加载的图片
            ImageLoader.getInstance().displayImageAsGif(null, thumbView);
            // 原图显示纯色或占位图
            thumbView.setImageResource(isItemSelected ? R.color.white20 : R.drawable.makeup_filter_none_shape);
        } else {
            // 滤镜缩略图地址
            String thumbnailUrl = filter.getThumbnail();
            // TextUtils.isEmpty treats null and "" alike, so any filter without a thumbnail URL
            // falls back to the bundled image.
            if (TextUtils.isEmpty(thumbnailUrl)) {
                // 地址为空，用本地assets中的图片
                String thumbnailPath = FilterDataLoader.getThumbnailPath(filter.getFilterId());
                // 加载本地图片
                ImageLoader.getInstance().displayImageAsGif(ImageDownloader.Scheme.ASSETS.wrap(thumbnailPath), thumbView, displayOptions);
            } else {
                // 加载缩略图地址的图片
                ImageLoader.getInstance().displayImageAsGif(thumbnailUrl, thumbView, displayOptions);
            }
        }
    }
}
