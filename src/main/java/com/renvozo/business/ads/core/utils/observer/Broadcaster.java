/*
 * Fans out string-named events to listeners registered on one shared instance obtained from
 * getInstance. Listeners live in a copy-on-write list, and add, remove and the delivery loop all
 * synchronize on the broadcaster. Other threads therefore change the list only before or after a
 * whole delivery pass. Changes made from inside a callback do not affect the pass in progress,
 * because iteration runs over the list's snapshot.
 */
package com.renvozo.business.ads.core.utils.observer;

import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用于广播事件的广播类
 *
 */
public class Broadcaster<Listener extends UpdateListener<Param>, Param> {
    private final static boolean DEBUG = LogUtils.isEnabled;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Private, so the holder's instance is the only one.
     */
    private Broadcaster() {

    }

    /**
     * 获取单例
     *
     */
    public static Broadcaster getInstance() {
        // The holder class is loaded on the first call, which creates the instance lazily. The raw
        // return type leaves callers' listener and parameter types unchecked.
        return InstanceHolder.instance;
    }

    /**
     * 添加广播监听
     *
     * @param listener 广播监听
     */
    public final void addListener(Listener listener) {
        if (listener != null) {
            synchronized (this) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 发送广播
     *
     * @param action 事件类型
     * @param param  参数
     */
    public final void fireUpdate(String action, Param... param) {
        // Returning early skips locking when nobody is registered.
        if (listeners.isEmpty()) {
            if (DEBUG) {
                LogUtils.d("Observer", "fireUpdate mListeners.isEmpty()");
            }
            return;
        }

        synchronized (this) {
            if (DEBUG) {
                LogUtils.d("Observer", "fireUpdate mListeners.size() " + listeners.size());
            }
            for (final Listener listener : listeners) {
                if (listener != null) {
                    // Listeners run on the caller's thread while the lock is held, so a slow
                    // listener delays add and remove calls from other threads.
                    listener.onUpdate(action, param);
                }
            }
        }
    }

    /**
     * 删除广播监听
     *
     * @param listener 广播监听
     */
    public final void removeListener(Listener listener) {
        if (listener != null) {
            synchronized (this) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 持有一个Broadcaster 实例
     */
    private static final class InstanceHolder {
        private static Broadcaster instance = new Broadcaster();
    }
}
