/*
 * Empty class with only a no-argument constructor, used as a native callback parameter type.
 */
package com.renvozo.makeup.render;

public class RealtimeRendererCallBack {

    public RealtimeRendererCallBack() {
    }

}
