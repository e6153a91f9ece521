package com.renvozo.libmtsns.framwork.i;

import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.bean.SNSResponse;

/**
 * A listener of the share platforms: a(platform, action, response, data) is told each outcome.
 */
public abstract class e extends com.renvozo.libmtsns.framwork.base.PlatformResultListener {

    public abstract void a(d platform, int action, b_2 response, Object... data);

    @Override
    public void onPlatformStatus(BasePlatform platform, int action, SNSResponse response, Object... data) {
        a((d) platform, action, b_2.of(response), data);
    }
}
