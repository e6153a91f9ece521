/*
 * Holds named makeup layers and passes drawing and touch events to each one in turn. Layers run in
 * insertion order, and every layer receives every touch event.
 */
package com.renvozo.makeup.beauty.v3.widget.makeuplayer;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.LinkedHashMap;
import java.util.Map.Entry;

public class LayerManager {

    private static final String TAG = LayerManager.class.getName();

    /**
     * Insertion order sets both the drawing order and the touch order, so later layers paint over
     * earlier ones. Adding an existing name again replaces that layer but keeps its original
     * position.
     */
    private LinkedHashMap<String, MakeupLayer> layers = new LinkedHashMap<String, MakeupLayer>();

    public void clear() {
        layers.clear();
    }

    public void drawLayers(Canvas canvas) {
        for (Entry<String, MakeupLayer> entry : layers.entrySet()) {
            MakeupLayer layer = entry.getValue();
            if (layer != null) {
                layer.onDraw(canvas);
            }
        }
    }

    public void dispatchTouchEvent(MotionEvent event) {
        for (Entry<String, MakeupLayer> entry : layers.entrySet()) {
            MakeupLayer layer = entry.getValue();
            if (layer != null) {
                // No layer can consume an event, so each layer decides for itself whether to
                // react.
                layer.onTouchEvent(event);
            }
        }
    }

    public void addLayer(String layerName, MakeupLayer layer) {
        layers.put(layerName, layer);
    }
}
