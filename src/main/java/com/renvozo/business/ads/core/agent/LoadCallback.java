package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.data.bean.LoadBean;

/**
 * Result of a {@link LoadTask}.
 */
public interface LoadCallback {
    void onResponse(LoadBean loadBean);

    /**
     * @param errorCode the server's error code, -200 for an answer that can't be read, -1001 for a
     *                  failed request
     */
    void onError(int errorCode, Exception exception);
}
