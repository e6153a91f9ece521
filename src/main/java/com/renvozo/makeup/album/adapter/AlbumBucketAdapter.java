/*
 * Binds each Album to a row of the bucket list, loading its thumbnail through the ThumbnailLoader
 * given to setImageLoader and showing its bucket id and formatted image count.
 */
package com.renvozo.makeup.album.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.album.callback.ThumbnailLoader;
import com.renvozo.makeup.album.model.Album;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;

import java.io.File;
import java.util.List;

/**
 * 图片bucket列表的适配
 */


public class AlbumBucketAdapter extends BindingRecyclerAdapter<Album> {

    private ThumbnailLoader imageLoader;

    public AlbumBucketAdapter(List<Album> data) {
        super(data);
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.album_select_bucket_list_item;
    }

    /**
     * 设置图片加载器
     *
     * @param imageLoader 加载器
     */
    public void setImageLoader(ThumbnailLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void bindView(ViewHelper viewHelper, int position, Album album) {
        ImageView thumbIv = viewHelper.getImageView(R.id.album_bucket_item_thumb_iv);
        //目录路径为空时，由图片路径推算所在目录及其修改时间
        if (album.getCoverPath() == null && album.getName() != null) {
            File child = new File(album.getName());
            album.setCoverPath(child.getParent());
            if (!TextUtils.isEmpty(child.getParent())) {
                album.setDate(new File(child.getParent()).lastModified());
            }
        }
        // setImageLoader must have been called before binding, since the loader is used without a
        // null check.
        imageLoader.load(album.getName(), thumbIv);
        viewHelper.setText(R.id.album_bucket_item_name_tv, album.getBucketId());
        viewHelper.setText(R.id.album_bucket_item_count_tv, String.format(thumbIv.getContext().getString(R.string.album_image_count), album.getCount()));
    }
}
