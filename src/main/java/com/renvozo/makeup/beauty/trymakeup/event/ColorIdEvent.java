/*
 * Event carrying a color id for subscribers to act on.
 */
package com.renvozo.makeup.beauty.trymakeup.event;

public class ColorIdEvent {
    public long colorId;

    public ColorIdEvent(final long colorId) {
        this.colorId = colorId;
    }
}
