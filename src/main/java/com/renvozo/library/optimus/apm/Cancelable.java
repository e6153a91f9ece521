package com.renvozo.library.optimus.apm;

/**
 * A stage of an upload that can tell whether it was cancelled.
 */
public interface Cancelable {
    boolean isCancelled();
}
