/*
 * Keeps the gallery's album state in static fields and builds the BucketData the presenter shows.
 * loadModelBucket must run before loadBuckets when the model album is wanted, since loadBuckets
 * only inserts the model album left by the last loadModelBucket call. loadBuckets re-queries and
 * caches the album list on a first load or refresh, then reads one album's images. A sentinel
 * Image and one BucketData stand for the all-images entry and are shared by every caller.
 */
package com.renvozo.makeup.album.callback;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.makeup.R;
import com.renvozo.makeup.album.callback.data.BucketData;
import com.renvozo.makeup.album.model.Album;
import com.renvozo.makeup.album.model.AlbumQuery;
import com.renvozo.makeup.album.model.Image;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ModelAlbumBean;
import com.renvozo.makeup.beauty.v3.material.ModelAlbumManager;
import com.renvozo.makeupcore.util.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 存储并加载相册列表（Bucket）
 *
 */
public class BucketManager {
    /**
     * Sentinel put at the head of image lists; isAllImages tells it apart by identity, not by
     * content.
     */
    private static final Image allImages = new Image();
    /**
     * Single shared instance holding only the sentinel image; its album is swapped by getAllBucket
     * on each call.
     */
    private static final BucketData allBucket = BucketData.ofImages(null, Collections.singletonList(allImages));
    /**
     * Reused across loads so the identity check in isSelectedAlbum keeps matching; null when there
     * are no model entries.
     */
    private static Album modelAlbum;
    /**
     * Last queried album list, possibly led by the model album; null until loaded or when the
     * query fails.
     */
    private static List<Album> buckets;

    @Nullable
    public static BucketData loadModelBucket() {
        BucketData bucket = null;
        final List<ModelAlbumBean> items = ModelAlbumManager.loadModelAlbumList();
        if (!items.isEmpty()) {
            if (modelAlbum == null) {
                modelAlbum = new Album();
            }
            // Only name, bucketId and count are set; path stays null, so loadBuckets returns null
            // for this album and never matches it on refresh.
            modelAlbum.setName(items.get(0).getPath());
            modelAlbum.setBucketId(MakeupApplication.getCurrentApplication().getString(R.string.album_bucket_model));
            modelAlbum.setCount(items.size());
            bucket = BucketData.ofModels(modelAlbum, items);
        } else {
            // Clearing it makes isSelectedAlbum false and insertModelAlbum a no-op.
            modelAlbum = null;
        }
        return bucket;
    }

    /**
     * No selection loads the first album; refresh re-queries the list and reloads the selected
     * album by its path, falling back to the first album if it is gone; otherwise only the
     * selected album's images are read and the cached list is kept. Returns null when the chosen
     * album has no images.
     */
    @Nullable
    public static BucketData loadBuckets(Album selectedAlbum, boolean isRefresh, boolean refreshModelAlbum) {
        BucketData data = null;
        boolean isFind = false;
        if (null == selectedAlbum) { //未指定相册，加载第一个相册
            buckets = AlbumQuery.queryBuckets(MakeupApplication.getCurrentApplication());
            if (!ListUtil.isEmpty(buckets)) {
                Album firstBucket = buckets.get(0);
                List<Image> imagePaths = AlbumQuery.queryImages(MakeupApplication.getCurrentApplication(), firstBucket.getPath());
                if (!ListUtil.isEmpty(imagePaths)) {
                    data = BucketData.ofImages(firstBucket, imagePaths);
                }
            }
            if (refreshModelAlbum) {
                insertModelAlbum();
            }
        } else {
            if (isRefresh) {
                final List<Album> originalList = AlbumQuery.queryBuckets(MakeupApplication.getCurrentApplication());
                buckets = originalList;
                if (!ListUtil.isEmpty(buckets)) {
                    for (Album album : buckets) {
                        //从新加载并刷新某相册
                        if (!TextUtils.isEmpty(selectedAlbum.getPath()) && selectedAlbum.getPath().equals(album.getPath())) {
                            List<Image> imagePaths = AlbumQuery.queryImages(MakeupApplication.getCurrentApplication(), album.getPath());
                            // A found but empty album yields null without falling back to the
                            // first album.
                            data = ListUtil.isEmpty(imagePaths) ? null : BucketData.ofImages(album, imagePaths);
                            isFind = true;
                            break;
                        }
                    }
                    //选中的相册已不存在，读取第一个相册
                    if (!isFind) {
                        Album firstBucket = buckets.get(0);
                        List<Image> imagePaths = AlbumQuery.queryImages(MakeupApplication.getCurrentApplication(), firstBucket.getPath());
                        if (null != imagePaths && !imagePaths.isEmpty()) {
                            data = BucketData.ofImages(firstBucket, imagePaths);
                        }
                    }
                }
                if (refreshModelAlbum) {
                    insertModelAlbum();
                }
            } else { //单相册选择
                List<Image> imagePaths = AlbumQuery.queryImages(MakeupApplication.getCurrentApplication(), selectedAlbum.getPath());
                data = ListUtil.isEmpty(imagePaths) ? null : BucketData.ofImages(selectedAlbum, imagePaths);
            }
        }

        return data;
    }

    /**
     * The model album passed in may itself be null if loadModelBucket found no entries.
     */
    public static BucketData getAllBucket(boolean isModelBucket) {
        allBucket.setAlbum(isModelBucket ? modelAlbum : null);
        return allBucket;
    }

    public static boolean isSelectedAlbum(Album album) {
        return null != album && album == modelAlbum;
    }

    public static boolean isAllImages(Image image) {
        return allImages == image;
    }

    @Nullable
    public static List<Album> getBuckets() {
        return buckets;
    }

    public static Image getAllImages() {
        return allImages;
    }

    private static void insertModelAlbum() {
        if (modelAlbum != null) {
            if (buckets == null) {
                buckets = new ArrayList<>();
            }
            // Index 0 so the model album leads the list; buckets is re-queried just before each
            // call, so it is not added twice.
            buckets.add(0, modelAlbum);
        }
    }
}
