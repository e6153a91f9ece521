package com.renvozo.libmtsns.Renren.base;

/**
 * One album of the Renren user.
 */
public class RenrenAlbum {
    public long aid;
    public String name;
    public int size;
    public String url;
}
