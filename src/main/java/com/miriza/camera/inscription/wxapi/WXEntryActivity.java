/*
 * The SDK reads the intent and calls back onReq or onResp on this activity. onResp passes the
 * result to WechatHelper, and every path ends in finish, so the page never stays open after a
 * result or a failed read.
 */
package com.miriza.camera.inscription.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miriza.camera.inscription.util.WechatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/** Where the WeChat app returns a sign-in result: hands it to WechatHelper's callback and closes. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when this activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WechatHelper helper = WechatHelper.getInstance();
        // With no registered helper, or an intent the SDK cannot read, no callback will come, so
        // the page closes at once.
        if (helper == null || !helper.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatHelper.getInstance().onResp(resp);
        finish();
    }
}
