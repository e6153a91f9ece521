// Stand-in for the Alibaba Baichuan trade SDK's result callback.
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.android.trade.model.TradeResult;

public interface AlibcTradeCallback {
    void onFailure(int code, String msg);

    void onTradeSuccess(TradeResult tradeResult);
}
