/*
 * Contract for CPM view generators: render with or without a result callback, and release
 * references with destroy.
 */
package com.renvozo.business.ads.core.cpm.generator;

import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.presenter.AdData;

public interface CpmGenerator<V extends AdData> {
    void generate(final GeneratorCallback callback);

    void destroy();

    void generateWithoutCallback();
}
