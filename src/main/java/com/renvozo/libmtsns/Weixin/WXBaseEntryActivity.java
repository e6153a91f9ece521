package com.renvozo.libmtsns.Weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The page WeChat opens to answer the app (the app's wxapi.WXEntryActivity): its answer goes to
 * PlatformWeixin, then to a(BaseResp) (a request WeChat sends, to a(BaseReq)), and the page closes.
 */
public abstract class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = PlatformWeixin.createApi(this, PlatformWeixin.appId(this));
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public final void onReq(BaseReq req) {
        a(req);
        finish();
    }

    @Override
    public final void onResp(BaseResp resp) {
        PlatformWeixin.dispatchResponse(this, resp);
        a(resp);
        finish();
    }

    protected abstract void a(BaseReq req);

    protected abstract void a(BaseResp resp);
}
