/*
 * Opens a product page for a try-on look, choosing between a Baichuan trade detail page and an
 * in-app web page. openItemDetail checks its inputs in a fixed order. With neither an item id nor
 * a URL, or with no network, it stops after a log or a toast. With only a network URL it opens the
 * common web view with a detail title. With an item id it asks AlibcTrade to show that item in H5
 * mode with an isv_code parameter, and the callback only logs the outcome.
 */
package com.renvozo.makeup.beauty.trymakeup.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 商品详情页打开工具类:可能会有打开其他外链网页
 */

public class ItemDetailLauncher {
    /**
     * 打开商品详情页
     * @param activity 这个Activity 参数是必须要求的，因为得用到它
     */
    public static void openItemDetail(Activity activity, String itemId, String officialUrl){
        // 商品id和购买链接同时为空时，不跳转商品详情页。
        if (TextUtils.isEmpty(itemId) && TextUtils.isEmpty(officialUrl)) {
            Debug.c("hsl", "购买异常..itemId ,officialUrl 同时为null,至少需要一个值!");
            return;
        }

        // 判断有无网络
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastHelper.showToast(MakeupApplication.getCurrentApplication().getResources().getString(R.string.error_network));
            return;
        }

        // 没有商品id时，用网页打开官方链接
        if (TextUtils.isEmpty(itemId) && URLUtil.isNetworkUrl(officialUrl)) {
            Context context = activity;
            activity.startActivity(MakeupCommonWebViewActivity.createIntentWithTitle(context, officialUrl,
                    MakeupApplication.getCurrentApplication().getString(R.string.makeup_miji_detail)));
            return;
        }
        // An empty id reaches this point only when officialUrl is non-empty but not a network URL,
        // so nothing can be opened.
        if (TextUtils.isEmpty(itemId)) {
            Debug.c("hsl", "购买异常..itemId 为空且 officialUrl 不是网络链接!");
            return;
        }

        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "makeupplus");
        // The callback only writes debug logs, so a failed page load shows nothing to the user.
        AlibcTrade.show(activity, new AlibcDetailPage(itemId), new AlibcShowParams(OpenType.H5, false), null, exParams, new AlibcTradeCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Debug.c("hsl", "==显示商品详情页失败=msg=" + msg);
            }

            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                //打开商品详情页成功
                Debug.c("hsl", "==显示商品详情页成功==");
            }
        });
    }
}
