package com.renvozo.makeupcore.widget.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A FrameLayout that draws its children through clips, each kept under a key (adding under a key
 * that is there replaces that clip). Before the children draw, every clip may restrict the
 * canvas; after them, with the canvas restored, every clip may draw on top.
 */
public class CommonClipLayout extends FrameLayout {
    public interface Clip {
        void clip(Canvas canvas, int width, int height);

        void decorate(Canvas canvas, int width, int height);
    }

    private final Map<String, Clip> clips = new LinkedHashMap<>();

    public CommonClipLayout(Context context) {
        super(context);
    }

    public CommonClipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addClip(String key, Clip clip) {
        clips.put(key, clip);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = canvas.save();
        for (Clip clip : clips.values()) {
            clip.clip(canvas, getWidth(), getHeight());
        }
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
        for (Clip clip : clips.values()) {
            clip.decorate(canvas, getWidth(), getHeight());
        }
    }
}
