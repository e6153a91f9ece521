package com.renvozo.makeup.camera.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.camera.component.facedetect.FaceDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Outlines the faces found in the preview.
 */
public class CameraFaceView extends View implements FaceDetector.DetectCallback {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Rect> faces = new ArrayList<>();

    public CameraFaceView(Context context) {
        this(context, null);
    }

    public CameraFaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDetectStart() {
    }

    @Override
    public void onDetectStop() {
        onFacesDetected(null);
    }

    /**
     * Called on the detect thread with rects in view coordinates.
     */
    @Override
    public void onFacesDetected(@Nullable List<Rect> rects) {
        synchronized (faces) {
            faces.clear();
            if (rects != null) {
                for (Rect rect : rects) {
                    faces.add(new Rect(rect));
                }
            }
        }
        postInvalidate();
    }

    public int getFaceCount() {
        synchronized (faces) {
            return faces.size();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (faces) {
            for (Rect rect : faces) {
                canvas.drawRect(rect, paint);
            }
        }
    }
}
