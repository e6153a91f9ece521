/*
 * Holds a fixed array of classes and answers whether a given class is one of them.
 */
package com.renvozo.makeup.event;

import android.support.annotation.NonNull;

public class ClassSet {
    private Class[] contains;

    public ClassSet(Class... classes) {
        this.contains = classes;
    }

    /**
     * Matching uses ==, so a subclass of a listed class does not match. A null array passed to the
     * constructor makes every check false.
     */
    public boolean contains(@NonNull Class clazz) {
        if (contains != null) {
            for (Class contain : contains) {
                if (clazz == contain) {
                    return true;
                }
            }
        }
        return false;
    }
}
