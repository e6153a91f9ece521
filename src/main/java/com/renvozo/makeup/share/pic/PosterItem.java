package com.renvozo.makeup.share.pic;

/**
 * Items held by PosterManager. reset() and refresh() are applied to every item of a list.
 */
public interface PosterItem {

	public MetaInfo getMetaInfo();

	public void reset();

	public void refresh();
}
