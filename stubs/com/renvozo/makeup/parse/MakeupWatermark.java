// Stand-in for the native watermark description (com.renvozo.makeup.parse.MakeupWatermark): the
// picture path, its rectangle {x, y, width, height} and position code.
package com.renvozo.makeup.parse;

public class MakeupWatermark {
    private final String path;
    private final int[] rect;
    private final int position;
    private boolean recycled;

    public MakeupWatermark(String path, int[] rect, int position) {
        this.path = path;
        this.rect = rect;
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public int[] getRect() {
        return rect;
    }

    public int getPosition() {
        return position;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        recycled = true;
    }
}
