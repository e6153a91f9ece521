package com.renvozo.makeup.beauty.v3.widget.makeuplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Shows a picture fitted into the view, lets the user pan and pinch-zoom it, and draws named
 * layers (points, eraser, brush) over it. Layers map between the picture's pixels and the view
 * through getBitmapMatrix / getImageInvertMatrix.
 */
public class BeautyMakeupBaseView extends View {

    /**
     * Told about the editor's touches and display changes. Each host takes the calls it needs.
     */
    public interface TouchBitmapListener {
        /** The picture is pressed (true) or released (false): the host may show the original. */
        default void setOriginalShown(boolean shown) {
        }

        /** A new picture is about to be shown. */
        default void onBeautyStart() {
        }

        /** The picture is shown. */
        default void onBeautyEnd() {
        }
    }

    private static final float MAX_SCALE = 4f;

    private Bitmap bitmap;
    private final Matrix bitmapMatrix = new Matrix();
    private final Matrix invertMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final LayerManager layerManager = new LayerManager();
    private final float minMoveDis;
    private boolean needDrawBase = true;
    protected boolean canTouch = true;
    protected boolean lock = false;
    protected TouchBitmapListener touchListener;

    private final PointF lastPoint = new PointF();
    private float lastDistance;
    private int touchMode;

    public BeautyMakeupBaseView(Context context) {
        this(context, null);
    }

    public BeautyMakeupBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minMoveDis = ViewConfiguration.get(context).getScaledTouchSlop() / 4f;
    }

    public void setBitmap(Bitmap bitmap, boolean fit) {
        if (touchListener != null) {
            touchListener.onBeautyStart();
        }
        boolean sizeChanged = this.bitmap == null || bitmap == null
                || this.bitmap.getWidth() != bitmap.getWidth() || this.bitmap.getHeight() != bitmap.getHeight();
        this.bitmap = bitmap;
        if (fit || sizeChanged) {
            fitBitmap();
        }
        invalidate();
        if (touchListener != null) {
            touchListener.onBeautyEnd();
        }
    }

    /** Fits the picture into the view, centred. */
    protected void fitBitmap() {
        bitmapMatrix.reset();
        if (bitmap != null && !bitmap.isRecycled() && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            bitmapMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        bitmapMatrix.invert(invertMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    public Bitmap getDisplayBitmap() {
        return bitmap;
    }

    public int getBitmapWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getBitmapHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public Matrix getBitmapMatrix() {
        return bitmapMatrix;
    }

    public Matrix getImageInvertMatrix() {
        bitmapMatrix.invert(invertMatrix);
        return invertMatrix;
    }

    public float getBitmapScale() {
        float[] values = new float[9];
        bitmapMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getMinMoveDis() {
        return minMoveDis;
    }

    /** The picture point under a view point, or null when the view point is off the picture. */
    public PointF getImagePoint(PointF viewPoint) {
        if (bitmap == null) {
            return null;
        }
        float[] p = new float[]{viewPoint.x, viewPoint.y};
        getImageInvertMatrix().mapPoints(p);
        if (p[0] < 0 || p[1] < 0 || p[0] > bitmap.getWidth() || p[1] > bitmap.getHeight()) {
            return null;
        }
        return new PointF(p[0], p[1]);
    }

    public void addLayer(String name, MakeupLayer layer) {
        layerManager.addLayer(name, layer);
        invalidate();
    }

    public void clearLayers() {
        layerManager.clear();
        invalidate();
    }

    public void setIsNeedDrawBase(boolean needDrawBase) {
        this.needDrawBase = needDrawBase;
        invalidate();
    }

    public void setIsCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setOnTouchBitmapInterface(TouchBitmapListener listener) {
        this.touchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDrawBase && bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
        }
        layerManager.drawLayers(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || bitmap == null) {
            return false;
        }
        layerManager.dispatchTouchEvent(event);
        if (lock) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                lastPoint.set(event.getX(), event.getY());
                if (touchListener != null) {
                    touchListener.setOriginalShown(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    touchMode = 2;
                    lastDistance = spacing(event);
                    if (touchListener != null) {
                        touchListener.setOriginalShown(false);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 2 && event.getPointerCount() >= 2) {
                    float distance = spacing(event);
                    if (lastDistance > 0) {
                        float factor = distance / lastDistance;
                        float scale = getBitmapScale() * factor;
                        if (scale <= fitScale() * MAX_SCALE && scale >= fitScale()) {
                            bitmapMatrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2,
                                    (event.getY(0) + event.getY(1)) / 2);
                        }
                    }
                    lastDistance = distance;
                    invalidate();
                } else if (touchMode == 1 && getBitmapScale() > fitScale()) {
                    bitmapMatrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                    lastPoint.set(event.getX(), event.getY());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null && touchMode == 1) {
                    touchListener.setOriginalShown(false);
                }
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private float fitScale() {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return 1f;
        }
        return Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
