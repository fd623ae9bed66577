/*
 * Receives the payment result from WechatPayTools and hands it to PayResultTask through
 * runOnUiThread. The UI work therefore always runs on the main thread: at once if already there,
 * otherwise posted to it.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

import com.miriza.camera.inscription.loginAndVip.wechatpay.OnRequestListener;

final class WechatPayCallback
implements OnRequestListener {
    final VipActivity activity;
    final String orderNo;

    WechatPayCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void onCallback(int code, String message) {
        this.activity.runOnUiThread(new PayResultTask(this, code, message));
    }
}
