/*
 * The common contract: sample returns one element of captured data, and getName labels the
 * sampler.
 */
package com.renvozo.library.optimus.sampler;

import com.renvozo.library.optimus.sampler.element.Element;

/**
 * 采样器接口
 */

public interface Sampler {
    Element sample();

    String getName();
}
