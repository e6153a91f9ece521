/*
 * Receives concrete selections, switch toggles and download requests for single theme makeup
 * concretes.
 */
package com.renvozo.makeup.thememakeup.ar;

import com.renvozo.makeup.bean.ThemeMakeupConcrete;

public interface ThemeMakeupConcreteCallback {
    void onConcreteSelected(ThemeMakeupConcrete concrete);
    void onSwitchChanged(boolean on);
    void onConcreteDownloadRequested(ThemeMakeupConcrete concrete);
}
