package com.bravavan.weilieadviser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.bravavan.weilieadviser.Helper.WechatHelper;

/**
 * WeChat answers a share here; the answer's errCode goes to WechatHelper's observable.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the new intent.
        setIntent(intent);
        handle(intent);
    }

    /**
     * The SDK calls back onReq or onResp, and each of these finishes the screen.
     */
    private void handle(Intent intent) {
        // An intent the SDK does not accept (not from WeChat) is ignored.
        if (!WechatHelper.createApi(this).handleIntent(intent, this))
            finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Sent before finish; errCode 0 means the share succeeded.
        WechatHelper.getInstance().getObservable().sendStateChange(baseResp.errCode);
        finish();
    }
}
