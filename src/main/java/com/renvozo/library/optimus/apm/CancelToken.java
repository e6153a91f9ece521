/*
 * Volatile cancelled flag checked between upload steps, plus the single listener that the current
 * step registers and later clears.
 */
package com.renvozo.library.optimus.apm;

/**
 * 上传任务的取消标记
 */

public class CancelToken implements Cancelable {

    private volatile boolean cancelled = false;
    private Cancelable listener;

    public void setListener(Cancelable listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
