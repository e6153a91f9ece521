package com.renvozo.library.optimus.sampler;

import com.renvozo.library.optimus.sampler.element.Element;

import java.util.List;

/**
 * 缓存采样器接口
 */

public interface CachedSampler extends Sampler {
    /**
     * 获取某一时间段内的采样信息
     *
     * @param start 起始时间
     * @param end   结束时间
     * @return 时间段内的采样信息
     */
    List<Element> getSamples(long start, long end);

    /**
     * 清楚所有缓存
     */
    void clear();
}
