/*
 * Holds one media-store image: its file path and the content Uri built from its row id.
 */
package com.renvozo.makeup.album.model;

import android.net.Uri;

/**
 * 数据照片
 *
 */
public class Image {
    private String path;
    private Uri uri;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
