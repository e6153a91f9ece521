package com.renvozo.makeup.beauty.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * Face picker over the editor's picture: dims the picture, outlines each detected face and
 * reports the face tapped, with the purpose the picker was opened for.
 */
public class MaskFaceView extends View {

    /** Why the picker is open: pick the face to render first, the face to edit, the face to fine-tune. */
    public enum FaceType {
        IDENTIFY, SELECT, ADJUST
    }

    public interface FaceSelectListener {
        void onFaceSelected(int face, FaceType type);
    }

    private SparseArray<RectF> faceMap = new SparseArray<RectF>();
    private FaceType faceType = FaceType.IDENTIFY;
    private FaceSelectListener listener;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskFaceView(Context context) {
        this(context, null);
    }

    public MaskFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(128, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
    }

    /** Face rects in this view's coordinates, by face index. */
    public void setFaceMap(SparseArray<RectF> faceMap) {
        this.faceMap = faceMap == null ? new SparseArray<RectF>() : faceMap;
        invalidate();
    }

    public void setFaceType(FaceType faceType) {
        this.faceType = faceType;
    }

    public FaceType getFaceType() {
        return faceType;
    }

    public void setSelectFaceListener(FaceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        for (int i = 0; i < faceMap.size(); i++) {
            canvas.drawRect(faceMap.valueAt(i), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < faceMap.size(); i++) {
                if (faceMap.valueAt(i).contains(event.getX(), event.getY())) {
                    if (listener != null) {
                        listener.onFaceSelected(faceMap.keyAt(i), faceType);
                    }
                    break;
                }
            }
        }
        return true;
    }
}
