/*
 * Plain public fields holding the token answer's openid and access_token.
 */
package com.miriza.camera.inscription.loginAndVip.wechatpay;

/** WeChat's answer to the access-token request of a sign-in code. */
public class WechatLoginModel {
    public String openid;
    public String access_token;
}
