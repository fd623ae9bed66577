/*
 * Immutable order read by WechatPayTools when it places the unified order. orderNo becomes
 * out_trade_no, price becomes total_fee, body becomes the item text, packageName becomes attach,
 * and notifyUrl is the notify address. The price is a whole-number string, for example "990" for
 * 9.90 yuan.
 */
package com.miriza.camera.inscription.loginAndVip.wechatpay;

/** One order for WeChat Pay: price in fen, body shown to the payer. */
public class WechatModel {

    private final String orderNo;
    private final String price;
    private final String body;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String orderNo, String price, String body, String packageName, String notifyUrl) {
        this.orderNo = orderNo;
        this.price = price;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPrice() {
        return price;
    }

    public String getBody() {
        return body;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
