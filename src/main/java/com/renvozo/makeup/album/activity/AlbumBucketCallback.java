/*
 * Callbacks through which album loading pushes the camera and all-images groups, reports a
 * selection, closes its dialog and asks whether the page is hidden.
 */
package com.renvozo.makeup.album.activity;

import android.support.annotation.Nullable;

import com.renvozo.makeup.album.callback.data.BucketData;

public interface AlbumBucketCallback {
    void onGroupsChanged(@Nullable BucketData cameraAlbum, @Nullable BucketData allAlbum);

    void onGroupsSelected(@Nullable BucketData cameraAlbum, @Nullable BucketData allAlbum,
            boolean isAllAlbum);

    void dismissDialog();

    boolean isFragmentHidden();
}
