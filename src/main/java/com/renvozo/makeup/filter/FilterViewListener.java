/*
 * Callbacks from the filter picker: a new filter chosen, the selected filter tapped again, and the
 * start and end of list loading.
 */
package com.renvozo.makeup.filter;

import android.support.annotation.NonNull;

import com.renvozo.makeup.bean.MakeupFilter;

public interface FilterViewListener {
    void onFilterApplied(@NonNull MakeupFilter makeupFilter);

    void onFilterReset(@NonNull MakeupFilter makeupFilter);

    void onLoadStart();

    void onLoadEnd();
}
