/*
 * Each child is a guide view whose tag holds a GuideOverlayInfo. Its shape and targetRect decide
 * where a hole and outline are drawn, and its shape and secondaryRect decide where the child
 * itself sits. onMeasure measures children against the parent specs, and onLayout places them
 * around the anchor rect using LayoutParams.gravity and margins. onDraw rebuilds the mask and
 * copies it to the canvas before the children are drawn over it. Children lacking such a tag are
 * skipped in layout and draw no hole.
 */
package com.renvozo.makeupcore.userguide.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeupcore.userguide.bounds.GuideBounds;

/**
 * Overlay that dims the screen with maskColor and cuts a hole of each child's GuideOverlayInfo
 * shape around its target rect. It also places each child relative to its secondary rect.
 */
public class UserGuideLayout extends ViewGroup {

    /**
     * Holds the DST_OUT mode and is created on the first drawMasks call.
     */
    private Paint maskPaint;
    /**
     * The mask is erased to this color on every draw; the default 0 is fully transparent until
     * setMaskColor runs.
     */
    private int maskColor;
    /**
     * Scratch rect reused for each child in onLayout and reset before each one.
     */
    private Rect childRect = new Rect();
    private Bitmap holeBitmap;
    /**
     * Layer that onDraw copies to the screen; ARGB_4444 uses two bytes per pixel instead of four.
     */
    private Bitmap maskBitmap;
    /**
     * Bound to maskBitmap and set to null whenever that bitmap is replaced, so it is rebuilt on
     * the new one.
     */
    private Canvas maskCanvas;
    /**
     * DST_OUT removes the mask wherever the hole bitmap is opaque. Every pixel a shape fills in
     * drawFill therefore becomes see-through.
     */
    private static final PorterDuffXfermode clearXfermode =
            new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public UserGuideLayout(Context context) {
        super(context);
        init();
    }

    public UserGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserGuideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * ViewGroup skips onDraw unless this flag is cleared, so without it no mask is drawn.
     */
    private void init() {
        setWillNotDraw(false);
    }


    /**
     * Sets the horizontal span of a child already placed above or below the anchor. Mode 32 aligns
     * left edges and 64 aligns right edges, and both also shift the child 9px down. Any other
     * value, including 0 and 96 from the 0x60 mask, centres it: anchor left 100 and width 300 with
     * child width 100 give 100..200, offset to 200..300.
     */
    private void layoutAlongX(View child, int layoutMode, Rect childRect,
                              Rect mAnchorRect) {
        switch (layoutMode) {
            case 32: // 左对齐
                childRect.left = mAnchorRect.left;
                childRect.right = childRect.left + child.getMeasuredWidth();
                childRect.offset(0, 9);
                break;

            case 64: // 右对齐
                childRect.right = mAnchorRect.right;
                childRect.left = childRect.right - child.getMeasuredWidth();
                childRect.offset(0, 9);
                break;

            default:
                childRect.left = (mAnchorRect.width() - child.getMeasuredWidth()) >> 1;
                childRect.right = (mAnchorRect.width() + child.getMeasuredWidth()) >> 1;
                childRect.offset(mAnchorRect.left, 0);
        }
    }

    /**
     * Rebuilds the mask on every draw. It fills the mask with maskColor, lets shapes fill holes
     * into a transparent bitmap and punches those out. Shapes then draw their strokes on the mask.
     * Bitmaps are created when absent, recycled, or no longer matching the measured size.
     */
    private void drawMasks() {
        // Bitmap.createBitmap rejects a zero size, so nothing is drawn before the first measure.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

        // 创建镜面画布
        if (maskBitmap == null || maskBitmap.isRecycled()
                || maskBitmap.getWidth() != getMeasuredWidth()
                || maskBitmap.getHeight() != getMeasuredHeight()) {
            maskBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                    Bitmap.Config.ARGB_4444);
            maskCanvas = null;
        }
        if (maskCanvas == null) {
            maskCanvas = new Canvas(maskBitmap);
        }

        // 绘制镜面背景
        maskBitmap.eraseColor(maskColor);

        // 创建镂空镜面画布
        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setXfermode(clearXfermode);
        }
        // Uses the same size check as the mask; no Canvas is kept for it because shapes draw onto
        // the bitmap they receive.
        if (holeBitmap == null || holeBitmap.isRecycled()
                || holeBitmap.getWidth() != getMeasuredWidth()
                || holeBitmap.getHeight() != getMeasuredHeight()) {
            holeBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                    Bitmap.Config.ARGB_4444);
        }

        // 透明底色
        holeBitmap.eraseColor(Color.TRANSPARENT);


        final int count = getChildCount();

        // 绘制透明区域
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            final Object tag = child.getTag();
            if (!(tag instanceof GuideOverlayInfo)) {
                continue;
            }

            GuideOverlayInfo overlayInfo = (GuideOverlayInfo) tag;
            // All holes collect in holeBitmap and are cut from the mask by a single drawBitmap
            // below.
            if (GuideBounds.isBitmapValid(holeBitmap) && overlayInfo.shape != null) {
                overlayInfo.shape.drawFill(holeBitmap, overlayInfo.targetRect);
            }
        }


        // 绘制带透明效果的镜面
        if (maskCanvas != null && GuideBounds.isBitmapValid(holeBitmap)) {
            // Holes are punched before drawStroke runs, so strokes on the mask are not erased by
            // them.
            maskCanvas.drawBitmap(holeBitmap, 0, 0, maskPaint);
        }

        // 自定义绘制
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            final Object tag = child.getTag();
            if (!(tag instanceof GuideOverlayInfo)) {
                continue;
            }

            GuideOverlayInfo overlayInfo = (GuideOverlayInfo) tag;

            // 绘制到镜面
            if (GuideBounds.isBitmapValid(maskBitmap) && overlayInfo.shape != null) {
                // Children are visited in index order, so a later child's stroke lies over an
                // earlier one's.
                overlayInfo.shape.drawStroke(maskBitmap, overlayInfo.targetRect);
            }
        }

    }

    /**
     * Vertical counterpart of layoutAlongX for children left or right of the anchor, without the
     * 9px shift: anchor top 400 and height 200 with child height 50 and a centring mode give
     * 75..125, offset to 475..525.
     */
    private void layoutAlongY(View child, int layoutMode, Rect childRect,
                              Rect mAnchorRect) {
        switch (layoutMode) {
            case 32: // 顶部对齐
                childRect.top = mAnchorRect.top;
                childRect.bottom = childRect.top + child.getMeasuredHeight();
                childRect.offset(0, 0);
                break;

            case 64: // 底部对齐
                childRect.bottom = mAnchorRect.bottom;
                childRect.top = childRect.bottom - child.getMeasuredHeight();
                childRect.offset(0, 0);
                break;

            default:
                childRect.top = (mAnchorRect.height() - child.getMeasuredHeight()) >> 1;
                childRect.bottom = (mAnchorRect.height() + child.getMeasuredHeight()) >> 1;
                childRect.offset(0, mAnchorRect.top);
        }
    }

    /**
     * The view's tag is replaced by the overlay info that onLayout and drawMasks read.
     * Other layout params are converted to UserGuideLayout.LayoutParams when the view is added.
     */
    public void addGuideView(View view, ViewGroup.LayoutParams layoutParams, GuideOverlayInfo overlayInfo) {
        // Setting the tag before addView means the layout and redraw that addView requests already
        // see the overlay info.
        view.setTag(overlayInfo);
        addView(view, layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMasks(); // 绘制镜面与自定义绘制

        // 把mask镜面画到画布上
        if (GuideBounds.isBitmapValid(maskBitmap)) {
            // ViewGroup draws its children after onDraw, so guide views appear on top of the mask.
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The l, t, r, b bounds are unused; each child is placed only from its overlay's
        // secondaryRect, taken as this view's coordinates.
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            // Children always carry UserGuideLayout.LayoutParams, see generateLayoutParams.
            final UserGuideLayout.LayoutParams lp = (UserGuideLayout.LayoutParams) child.getLayoutParams();
            if (lp == null) {
                continue;
            }

            final Object tag = child.getTag();
            if (!(tag instanceof GuideOverlayInfo)) {
                continue;
            }
            GuideOverlayInfo overlayInfo = (GuideOverlayInfo) tag;
            // Children without a shape or a non-empty secondary rect are not laid out.
            if (overlayInfo.shape == null || overlayInfo.secondaryRect == null || overlayInfo.secondaryRect.isEmpty()) {
                continue;
            }

            // Placement uses the rect the shape returns for secondaryRect, not secondaryRect
            // itself.
            Rect mAnchorRect = overlayInfo.shape.getInsetRect(overlayInfo.secondaryRect);

            childRect.setEmpty();

            // The low five bits pick the side and 0x60 picks the alignment along it, so gravity 72
            // = 8 | 64 places the child below the anchor, flush with its right edge.
            int anchorHGravity = (lp.gravity & 0x1F);
            int anchorVGravity = (lp.gravity & 0x60);

            // A side value that matches no case, such as 0 or 3, leaves childRect empty, so the
            // child gets a zero-size box at its margin offset.
            switch (anchorHGravity) {
                case 1: // 锚点左侧
                    childRect.right = mAnchorRect.left;
                    childRect.left = childRect.right - child.getMeasuredWidth();
                    layoutAlongY(child, anchorVGravity, childRect, mAnchorRect);
                    break;

                case 2: // 锚点上方
                    childRect.bottom = mAnchorRect.top;
                    childRect.top = childRect.bottom - child.getMeasuredHeight();
                    layoutAlongX(child, anchorVGravity, childRect, mAnchorRect);
                    break;

                case 4: // 锚点右侧
                    childRect.left = mAnchorRect.right;
                    childRect.right = childRect.left + child.getMeasuredWidth();
                    layoutAlongY(child, anchorVGravity, childRect, mAnchorRect);
                    break;

                case 8: // 锚点下方
                    childRect.top = mAnchorRect.bottom;
                    childRect.bottom = childRect.top + child.getMeasuredHeight();
                    layoutAlongX(child, anchorVGravity, childRect, mAnchorRect);
                    break;

                case 16: // 锚点居中
                    // Centring ignores the alignment bits.
                    childRect.left = (mAnchorRect.width() - child.getMeasuredWidth()) >> 1;
                    childRect.right = (mAnchorRect.width() + child.getMeasuredWidth()) >> 1;
                    childRect.top = (mAnchorRect.height() - child.getMeasuredHeight()) >> 1;
                    childRect.bottom = (mAnchorRect.height() + child.getMeasuredHeight()) >> 1;
                    childRect.offset(mAnchorRect.left, mAnchorRect.top);
                    break;
            }

            // Margins shift the child rather than pad it: leftMargin 20 with rightMargin 5 moves
            // it 15px right, and top and bottom work the same way.
            final int marginHorizontal = lp.leftMargin - lp.rightMargin;
            final int marginVertical = lp.topMargin - lp.bottomMargin;
            childRect.offset(marginHorizontal, marginVertical);


            child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child == null) {
                continue;
            }

            // measureChild accounts for padding but not margins, so margins never shrink a child's
            // measured size.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width, height and margins are copied; gravity starts at 16, centred.
        LayoutParams lp = new LayoutParams(p.width, p.height);
        if (p instanceof MarginLayoutParams) {
            MarginLayoutParams mp = (MarginLayoutParams) p;
            lp.setMargins(mp.leftMargin, mp.topMargin, mp.rightMargin, mp.bottomMargin);
        }
        return lp;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type fails this check, so addView converts it through
        // generateLayoutParams first.
        return p instanceof LayoutParams;
    }

    public void setMaskColor(int maskColor) {
        // Does not invalidate; the color is used the next time onDraw runs.
        this.maskColor = maskColor;
    }

    /**
     * gravity is not read from XML attributes, so it must be set in code; the constructors only
     * fill size and margins.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        // 低5位为相对锚点的位置，0x60为对齐方式，默认居中
        public int gravity = 16;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
