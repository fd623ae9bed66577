/*
 * Works like the sign-in entry page but for payment: WechatPayTools reads the intent with this
 * activity as handler, and onResp passes the result to WechatPayTools.onPayResp before closing.
 */
package com.miriza.camera.inscription.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miriza.camera.inscription.loginAndVip.wechatpay.WechatPayTools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/** Where the WeChat app returns a payment result: hands it to the waiting payment and closes. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // A false from handleIntent means no callback will follow, so the page closes here.
        if (!WechatPayTools.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Any request from WeChat is ignored and the page closed.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatPayTools.onPayResp(resp);
        finish();
    }
}
