package com.renvozo.makeupcore.userguide.layout;

import android.graphics.Rect;

import com.renvozo.makeupcore.userguide.model.GuideShape;

/**
 * What UserGuideLayout needs for one guide view: the shape cut out of the mask around
 * targetRect, and secondaryRect, the rect the guide view is placed against (the same instance as
 * targetRect when the item has no secondary view).
 */
public class GuideOverlayInfo {
    public Rect targetRect;
    public Rect secondaryRect;
    public GuideShape shape;
}
