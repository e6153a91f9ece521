package com.renvozo.makeup.share.pic;

import android.graphics.RectF;

/**
 * What a poster slot shows and where: the image type of MtImageControl (0 before, 2 after), its
 * rect on screen, the poster's scale to its base size, and whether it must be drawn again.
 */
public class MetaInfo {
	public int imageType;
	public RectF mScreenRect;
	public float mStyleScale;
	public boolean isDirty;
}
