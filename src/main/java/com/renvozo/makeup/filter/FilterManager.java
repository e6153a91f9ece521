/*
 * Resolves makeup filters by id, falls back to a shared default whose id is "original", and lists
 * all filters from the repository. A lazily created singleton owns that default filter. A null id,
 * "original" or an id the repository cannot find all return the same default object. Because it is
 * always the same object, callers can recognise it by reference.
 */
package com.renvozo.makeup.filter;

import android.support.annotation.NonNull;

import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.bean.dao.MakeupFilterRepository;

import java.util.List;

public class FilterManager {
    private MakeupFilter defaultFilter;

    private FilterManager() {
    }

    public static FilterManager getInstance() {
        return InstanceHolder.instance;
    }

    public static boolean isOriginal(MakeupFilter filter) {
        return filter != null && "original".equals(filter.getFilterId());
    }

    /**
     * The user-set alpha wins over the filter's own alpha when it is non-null. A null filter gives
     * 0.
     */
    public static int getAlpha(MakeupFilter filter) {
        int alpha = 0;
        if (filter != null) {
            alpha = filter.getUserAlpha() != null ? filter.getUserAlpha() : filter.getAlpha();
        }
        return alpha;
    }

    public static boolean isOriginalId(String filterId) {
        return "original".equals(filterId);
    }

    @NonNull
    public MakeupFilter findFilter(String filterId) {
        MakeupFilter filter;
        // A null id and "original" skip the repository entirely. An id the repository cannot find
        // also falls back, so the result is never null.
        if (filterId == null || "original".equals(filterId)) {
            filter = getDefaultFilter();
        } else {
            filter = MakeupFilterRepository.findByFilterId(filterId);
            if (filter == null) {
                filter = getDefaultFilter();
            }
        }

        return filter;
    }

    public List<MakeupFilter> getAllFilters() {
        return MakeupFilterRepository.getAll();
    }

    public MakeupFilter getDefaultFilter() {
        // Built on first use and reused afterwards, so every caller receives the identical default
        // instance.
        if (defaultFilter == null) {
            defaultFilter = new MakeupFilter();
            defaultFilter.setFilterId("original");
        }

        return defaultFilter;
    }

    private static final class InstanceHolder {
        private static final FilterManager instance = new FilterManager();
    }
}
