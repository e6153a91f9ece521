/*
 * Deque the thread pool uses as a stack: offer pushes at the head and takes also come from the
 * head, so the newest queued task runs first.
 */
package com.renvozo.business.ads.core.pool;

import android.annotation.SuppressLint;

import java.util.concurrent.LinkedBlockingDeque;

@SuppressLint("NewApi")
final class MtbTaskQueue<T> extends LinkedBlockingDeque<T> {
    private static final long serialVersionUID = -4114786347960826192L;

    @Override
    public boolean offer(T task) {
        return super.offerFirst(task);
    }

    @Override
    public T remove() {
        return super.removeFirst();
    }
}
