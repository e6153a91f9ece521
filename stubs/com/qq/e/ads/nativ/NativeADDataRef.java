// Stand-in for the Tencent GDT SDK: a native ad's data; onExposured(view) records the impression, onClicked(view)
// handles a click.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    int getAPPStatus();

    double getAPPPrice();

    int getAPPScore();

    long getDownloadCount();

    int getProgress();

    void onExposured(View view);

    void onClicked(View view);
}
