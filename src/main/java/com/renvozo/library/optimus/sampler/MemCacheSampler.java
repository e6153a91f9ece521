/*
 * Wraps another sampler and keeps every result in memory, keyed by the time it was taken, so
 * results can be fetched later by time range. The map keeps insertion order and grows until clear
 * is called, and every access to it is synchronized on the map.
 */
package com.renvozo.library.optimus.sampler;

import android.support.annotation.NonNull;

import com.renvozo.library.optimus.sampler.element.Element;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 内存缓存采样器封装
 */

public class MemCacheSampler implements CachedSampler {
    private final Map<Long, Element> samples = new LinkedHashMap<>();
    private Sampler delegate;

    public MemCacheSampler(@NonNull Sampler delegate) {
        this.delegate = delegate;
    }

    @Override
    public Element sample() {
        // The delegate runs outside the lock. Null results are stored too, but getSamples skips
        // them.
        Element curr = delegate.sample();
        synchronized (samples) {
            long current = System.currentTimeMillis();
            // Two samples taken in the same millisecond share a key, so the later one replaces the
            // earlier.
            samples.put(current, curr);
            return curr;
        }
    }

    @Override
    public List<Element> getSamples(long start, long end) {
        // 获取 ts 之间的采样内容
        List<Element> subSamplers = new LinkedList<>();
        synchronized (samples) {
            for (Map.Entry<Long, Element> entry : samples.entrySet()) {
                Long key = entry.getKey();
                // Both bounds are exclusive: with start 100 and end 200, samples keyed exactly 100
                // or 200 are left out.
                if (entry.getValue() != null && start < key && key < end) {
                    subSamplers.add(entry.getValue());
                }
            }
            return subSamplers;
        }
    }

    @Override
    public void clear() {
        synchronized (samples) {
            samples.clear();
        }
    }

    @Override
    public String getName() {
        return delegate != null ? delegate.getName() : "SamplerMemCacheWrapper";
    }
}
