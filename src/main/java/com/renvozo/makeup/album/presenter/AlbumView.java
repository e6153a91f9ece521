/*
 * Lists albums and requests showing or reloading an album's images, with optional model album.
 */
package com.renvozo.makeup.album.presenter;

import com.renvozo.makeup.album.model.Album;

import java.util.List;

public interface AlbumView {
    List<Album> getAlbums();

    void showAlbumImages(Album album, boolean modelMode);

    void refreshAlbumImages(Album album, boolean modelMode);
}
