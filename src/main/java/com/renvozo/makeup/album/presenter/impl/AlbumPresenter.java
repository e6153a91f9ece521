/*
 * Serves album requests by running BucketManager loads on a background executor and handing the
 * result to the AlbumBucketCallback view. showAlbumImages and refreshAlbumImages differ only in
 * the refresh flag, which decides whether the album list is re-queried and which view callback
 * gets the result.
 */
package com.renvozo.makeup.album.presenter.impl;

import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.album.activity.AlbumBucketCallback;
import com.renvozo.makeup.album.callback.BucketManager;
import com.renvozo.makeup.album.callback.data.BucketData;
import com.renvozo.makeup.album.model.Album;
import com.renvozo.makeup.album.presenter.AlbumView;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeup.common.async.ActivityAsyncTask;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.util.List;

public class AlbumPresenter extends MvpPresenter<AlbumBucketCallback> implements AlbumView {

    public AlbumPresenter(AlbumBucketCallback view) {
        super(view);
    }

    private void loadAlbum(Album album, boolean isModelAlbumInclude, boolean isRefresh) {
        new AlbumLoadTask(this, album, isModelAlbumInclude, isRefresh).executeOnExecutor(ExecutorUtil.getExecutor());
    }

    @Override
    public List<Album> getAlbums() {
        // May be null before the first load.
        return BucketManager.getBuckets();
    }

    @Override
    public void showAlbumImages(Album album, boolean isModelAlbumInclude) {
        loadAlbum(album, isModelAlbumInclude, false);
    }

    @Override
    public void refreshAlbumImages(Album album, boolean isModelAlbumInclude) {
        loadAlbum(album, isModelAlbumInclude, true);
    }

    private static class AlbumLoadTask extends ActivityAsyncTask<AlbumPresenter, Void, Void, LoadResult> {

        private Album album;
        private boolean modelMode;
        private boolean refresh;

        AlbumLoadTask(AlbumPresenter activity, Album album, boolean modelMode, boolean isRefresh) {
            super(activity);
            this.album = album;
            this.modelMode = modelMode;
            refresh = isRefresh;
        }

        @Override
        protected LoadResult doInBackground(Void... voids) {
            BucketData bucketData;
            BucketData modelBucketData = null;
            // The model bucket is loaded first so that loadBuckets can insert the current model
            // album into the list.
            if (modelMode) {
                modelBucketData = BucketManager.loadModelBucket();
                bucketData = BucketManager.loadBuckets(album, refresh, true);
                // When the model album itself is selected, the shared all-images bucket carrying
                // it replaces loadBuckets' result.
                if (BucketManager.isSelectedAlbum(album) && modelBucketData != null) {
                    bucketData = BucketManager.getAllBucket(modelBucketData != null);
                } else if (bucketData == null) {
                    // No images found: fall back to the all-images bucket, tagged with the model
                    // album only if model entries exist.
                    bucketData = BucketManager.getAllBucket(modelBucketData != null);
                } else {
                    // Otherwise the sentinel all-images entry goes to the head of the loaded list,
                    // which queryImages builds as a mutable ArrayList.
                    bucketData.getImages().add(0, BucketManager.getAllImages());
                }
            } else {
                // Without model mode the result may be null and gets no sentinel.
                bucketData = BucketManager.loadBuckets(album, refresh, false);
            }
            return new LoadResult(modelBucketData, bucketData);
        }

        @Override
        protected void onPostExecute(@NonNull AlbumPresenter presenter, LoadResult loadResult) {
            AlbumBucketCallback callback = presenter.getView();
            // Drops the result if the view is gone or hidden; dismissDialog is not called then.
            if (callback == null || callback.isFragmentHidden()) {
                Debug.log("IBucketImageView not exist or has destroyed");
                return;
            }
            if (refresh) {
                callback.onGroupsChanged(loadResult.modelBucket, loadResult.bucket);
            } else {
                // The last flag says whether a specific album was requested rather than the
                // default first album.
                callback.onGroupsSelected(loadResult.modelBucket, loadResult.bucket, album != null);
            }
            callback.dismissDialog();
        }
    }

    /**
     * Carries both buckets from the worker thread to onPostExecute; either may be null.
     */
    private static class LoadResult {
        private BucketData modelBucket;
        private BucketData bucket;

        LoadResult(BucketData modelBucket, BucketData bucket) {
            this.modelBucket = modelBucket;
            this.bucket = bucket;
        }
    }
}
