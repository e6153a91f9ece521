package com.renvozo.makeup.beauty.v3.widget.makeuplayer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Shows the eraser brush size: a circle of the chosen diameter in the middle of the view, for a
 * moment after the size is picked.
 */
public class BallLayer extends MakeupLayer<BeautyMakeupBaseView> {
    public static final String TAG = BallLayer.class.getName();
    private static final long SHOW_TIME = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float diameter;
    private boolean showing;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            showing = false;
            getParentView().invalidate();
        }
    };

    public BallLayer(BeautyMakeupBaseView parent) {
        super(parent);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(160);
    }

    public void showWithDiameter(float diameter) {
        this.diameter = diameter;
        showing = true;
        getParentView().removeCallbacks(hideTask);
        getParentView().postDelayed(hideTask, SHOW_TIME);
        getParentView().invalidate();
    }

    public boolean isShowing() {
        return showing;
    }

    public float getDiameter() {
        return diameter;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (showing) {
            canvas.drawCircle(getParentView().getWidth() / 2f, getParentView().getHeight() / 2f, diameter / 2f, paint);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }
}
