/*
 * Callback base that Dispatcher drives: each dispatch method calls one of these on a snapshot of
 * listeners, newest first, passing itself as the first argument.
 */
package com.renvozo.library.optimus.sampler.util;

/**
 * Receives events from a {@link Dispatcher}.
 */
public abstract class Listener {

    abstract protected void onStart(final Dispatcher dispatcher, final Object data);

    abstract protected void onStartMessage(final Dispatcher dispatcher, final String msg);

    abstract protected void onStop(final Dispatcher dispatcher, final Object data);
}
