/*
 * Defines the view contract that ArMakeupPresenter reports to: show or hide loading, then receive
 * the parsed makeup.
 */
package com.renvozo.makeup.camera.realtime.ar;

import android.content.Context;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.component.ar.ParsedMakeupCache;
import com.renvozo.makeup.parse.MakeupWatermark;

import java.util.List;

public interface ArRenderCallbacks {

    interface ArRenderView {

        Context getContext();

        void showLoading();

        void hideLoading();

        /**
         * @param materials 已解析的妆容
         */
        void onLoaded(List<ParsedMakeupCache> materials, @Nullable MakeupWatermark makeupWatermark, boolean materialLost);
    }
}
