package com.renvozo.libmtsns.framwork.i;

import com.renvozo.libmtsns.framwork.bean.SNSResponse;

/**
 * Told the outcome of each action of a platform (and the progress of long ones), on the main
 * thread.
 */
public abstract class PlatformResultListener {

    public abstract void onPlatformStatus(BasePlatform platform, int action, SNSResponse response, Object... data);

    public void onPlatformProgress(BasePlatform platform, int action, int progress) {
    }
}
