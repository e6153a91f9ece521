/*
 * Callbacks that report the start and end of a makeup load and the parsed materials, with a flag
 * for whether any were lost.
 */
package com.renvozo.makeup.camera.realtime.trymakeup;

import java.util.List;

import com.renvozo.library.camera.component.ar.ParsedMakeupCache;

public interface TryMakeupCallbacks {

    interface LoadCallback {
        void onLoadStart();

        void onLoadFinish();

        void onColorsLoaded(List<ParsedMakeupCache> caches, boolean lostAny);
    }
}
