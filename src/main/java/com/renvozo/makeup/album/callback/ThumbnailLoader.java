/*
 * Contract for drawing the image at a path into an ImageView.
 */
package com.renvozo.makeup.album.callback;

import android.widget.ImageView;

/**
 * 图片加载
 *
 */
public interface ThumbnailLoader {
    void load(String path, ImageView imageView);
}
