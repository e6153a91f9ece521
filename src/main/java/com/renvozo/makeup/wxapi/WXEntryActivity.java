/*
 * Activity for WeChat SDK callbacks; both overrides, taking a BaseReq and a BaseResp, have empty
 * bodies and do nothing here.
 */
package com.renvozo.makeup.wxapi;

import com.renvozo.libmtsns.Weixin.WXBaseEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends WXBaseEntryActivity implements IWXAPIEventHandler {
    @Override
    protected void a(BaseReq baseReq) {
    }

    @Override
    protected void a(BaseResp baseResp) {
    }
}
