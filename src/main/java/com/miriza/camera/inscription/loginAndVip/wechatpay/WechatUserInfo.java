/*
 * Bare data holder with public, mutable fields and no logic or checks.
 */
package com.miriza.camera.inscription.loginAndVip.wechatpay;

/** WeChat's answer to the user-info request; errcode is set when it refused. */
public class WechatUserInfo {
    public String openid;
    public String nickname;
    public String errcode;
}
