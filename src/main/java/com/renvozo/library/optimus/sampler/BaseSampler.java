/*
 * The default sample returns null, and onStart and onStop do nothing until a subclass overrides
 * them. T names the config type a subclass accepts.
 */
package com.renvozo.library.optimus.sampler;

import com.renvozo.library.optimus.sampler.element.Element;
import com.renvozo.library.optimus.sampler.config.stack.StackConfig;

/**
 * BaseSampler
 * sdk提供的所有额外采样器必须基于此类实现
 */

public abstract class BaseSampler<T extends StackConfig> implements Sampler {
    @Override
    public Element sample() {
        return null;
    }


    /**
     * 在开始执行采样时候执行
     */
    public void onStart() {

    }


    /**
     * 在停止采集时候执行
     */
    public void onStop() {

    }

}
