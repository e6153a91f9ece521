/*
 * Holder for one album entry. As filled by AlbumQuery.queryBuckets, path carries the media-store
 * bucket id as text, bucketId the display name, name an image path from the bucket, coverPath that
 * image's folder, and count the image count. The model album sets only name, bucketId and count.
 */
package com.renvozo.makeup.album.model;

/**
 * 数据相册
 *
 */
public class Album {
    private String name; // 封面图片路径
    private String path; // 相册 ID
    private String coverPath; // 相册所在文件夹路径
    private String bucketId; // 相册显示名
    private int count;
    private long date;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
