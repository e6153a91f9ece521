package com.renvozo.library.optimus.sampler.util;

import java.util.ArrayList;

/**
 * Dispatcher implements a framework for dispatching events
 * to listeners.  This implementation makes a snapshot of the list of
 * listeners when it begins dispatching, so that any listeners added or
 * removed during a dispatch will not affect what listeners receive the event.
 */
public class Dispatcher {

    /**
     * Whether the next dispatch may run; cleared once a dispatch starts.
     */
    private boolean dispatching = false;

    /**
     * List of all listeners registered with this dispatcher.
     */
    private final ArrayList<Listener> listeners = new ArrayList<>();

    /**
     * Does nothing unless markDispatching() ran since the last dispatch. Checking the flag and
     * clearing it happen under one lock, so two threads cannot both pass.
     */
    public void dispatchStart(Object data) {
        Listener[] listenerList;

        // Make a snapshot of the listeners. 
        // This isolates us from additions and removals in the middle of
        // a dispatch.
        synchronized (this) {
            if (!isDispatching())
                return;
            listenerList = listeners.toArray(new Listener[listeners.size()]);
            unmarkDispatching();
        }

        // Send the event to listeners in reverse order of addition.
        for (int i = listenerList.length - 1; i >= 0; --i) {
            listenerList[i].onStart(this, data);
        }
    }

    /**
     * Uses the same gate as dispatchStart, so it consumes the same single marked dispatch.
     */
    public void dispatchStartMessage(String msg) {
        Listener[] listenerList;

        // Make a snapshot of the listeners. 
        // This isolates us from additions and removals in the middle of
        // a dispatch.
        synchronized (this) {
            if (!isDispatching())
                return;
            listenerList = listeners.toArray(new Listener[listeners.size()]);
            unmarkDispatching();
        }

        // Send the event to listeners in reverse order of addition.
        for (int i = listenerList.length - 1; i >= 0; --i) {
            listenerList[i].onStartMessage(this, msg);
        }
    }

    /**
     * Uses the same gate, so a stop after an unmarked start is dropped.
     */
    public void dispatchStop(Object data) {
        Listener[] listenerList;

        // Make a snapshot of the listeners. 
        // This isolates us from additions and removals in the middle of
        // a dispatch.
        synchronized (this) {
            if (!isDispatching())
                return;
            listenerList = listeners.toArray(new Listener[listeners.size()]);
            unmarkDispatching();
        }

        // Send the event to listeners in reverse order of addition.
        for (int i = listenerList.length - 1; i >= 0; --i) {
            listenerList[i].onStop(this, data);
        }
    }

    /**
     * Add a listener to this dispatcher.
     *
     * @param listener Listener to receive dispatches.
     */
    public synchronized void addListener(Listener listener) {
        if (listener == null)
            throw new NullPointerException();

        // Duplicates are detected through equals(), so a listener is never called twice per
        // dispatch.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Remove a listener from this dispatcher.
     *
     * @param listener Listener to remove.
     */
    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized void clearListeners() {
        listeners.clear();
    }

    protected synchronized void markDispatching() {
        dispatching = true;
    }

    protected synchronized void unmarkDispatching() {
        dispatching = false;
    }

    public synchronized boolean isDispatching() {
        return dispatching;
    }
}
