/*
 * Wraps one album's contents for the gallery screen: either Image rows or model entries, chosen by
 * the factory used. ofImages leaves models null and isModel false; ofModels leaves images null and
 * isModel true, so callers check isModel before reading a list.
 */
package com.renvozo.makeup.album.callback.data;

import com.renvozo.makeup.album.model.Album;
import com.renvozo.makeup.album.model.Image;
import com.renvozo.makeup.bean.ModelAlbumBean;

import java.util.List;

/**
 * 相册数据
 *
 */
public class BucketData {
    private List<Image> images;
    private List<ModelAlbumBean> models;
    private Album album;
    private boolean isModel;

    public static BucketData ofImages(Album album, List<Image> images) {
        BucketData data = new BucketData();
        data.album = album;
        data.images = images;
        data.isModel = false;
        return data;
    }

    public static BucketData ofModels(Album album, List<ModelAlbumBean> models) {
        BucketData data = new BucketData();
        data.album = album;
        data.models = models;
        data.isModel = true;
        return data;
    }

    public boolean isModel() {
        return isModel;
    }

    public List<ModelAlbumBean> getModels() {
        return models;
    }

    /**
     * Mutable because BucketManager reuses one shared instance and sets its album per call.
     */
    public void setAlbum(Album album) {
        this.album = album;
    }

    public Album getAlbum() {
        return album;
    }

    public List<Image> getImages() {
        return images;
    }

}
