package com.renvozo.makeup.bean;

import java.io.Serializable;

/**
 * Common base of the app's data beans and entities, so they can travel in intents and bundles.
 * clone() is a shallow copy: lists and nested beans stay shared with the original.
 */
public class BaseBean implements Serializable, Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
