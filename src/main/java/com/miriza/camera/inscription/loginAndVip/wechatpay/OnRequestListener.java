/*
 * Called by WechatPayTools; failures before payment arrive on a background thread.
 */
package com.miriza.camera.inscription.loginAndVip.wechatpay;

/** The end of a WeChat payment: code 0 when paid, else a message. */
public interface OnRequestListener {
    void onCallback(int code, String msg);
}
