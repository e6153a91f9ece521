/*
 * Contract receiving a video layout's player callback and pause, resume, destroy, attach and
 * detach events.
 */
package com.renvozo.business.ads.core.view;

public interface WindowAttachPresenter {
    void attachPlayer(CountDownCallback playerCallback);

    void onPause();

    void onResume();

    void onDestroy();

    void onAttach();

    void onDetach();
}
