// Stand-in for the Alibaba Baichuan trade SDK's entry point (com.alibaba.baichuan.android.trade.AlibcTrade).
// The trade SDK and its shop can't be had here: show() keeps the item id of the page it is asked
// for (shownItemIds(), what the host sees of the trade page) and answers, on the caller's thread,
// with a failure, as the SDK does when it is not initialised.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlibcTrade {
    /** The code the stand-in fails with: the trade SDK is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static final List<String> shownItemIds = Collections.synchronizedList(new ArrayList<String>());

    /** The item ids of the detail pages asked for, oldest first. */
    public static List<String> shownItemIds() {
        synchronized (shownItemIds) {
            return new ArrayList<>(shownItemIds);
        }
    }

    public static int show(Activity activity, AlibcDetailPage page, AlibcShowParams showParams, Object taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        shownItemIds.add(page == null ? null : page.getItemId());
        if (callback != null) {
            callback.onFailure(ERROR_NOT_AVAILABLE, "trade SDK not available: item " + (page == null ? null : page.getItemId()));
        }
        return ERROR_NOT_AVAILABLE;
    }
}
