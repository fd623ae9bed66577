/*
 * register must run first, because getInstance stays null until then and every other call goes
 * through the SDK object it creates. A sign-in runs as follows: setLoginCallback, then login sends
 * an auth request to the WeChat app. The answer arrives at WXEntryActivity, which calls
 * handleIntent and then onResp, and onResp turns the result into exactly one callback call. The
 * callback is a single shared field, so a later setLoginCallback replaces the earlier listener.
 */
package com.miriza.camera.inscription.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat sign-in through the WeChat open SDK; the WeChat app hands the result to WXEntryActivity. */
public final class WechatHelper {

    private static WechatHelper instance;
    private final IWXAPI api;
    private LoginCallback loginCallback;

    private WechatHelper(IWXAPI api) {
        this.api = api;
    }

    /** Creates the SDK's API for appId and registers the app with WeChat. */
    public static void register(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
        // Each call replaces the instance, dropping any callback set on the old one.
        instance = new WechatHelper(api);
    }

    public static WechatHelper getInstance() {
        return instance;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /** Asks the WeChat app for a sign-in code; fails at once when the SDK finds no WeChat app. */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Short-circuit: sendReq is only tried when the app is installed; either failure is
        // reported at once, since no response would ever arrive.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            loginCallback.onFail();
        }
    }

    /** Lets the SDK read an intent from the WeChat app and call the handler with its result. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    /** Hands a sign-in result to the callback: a code, a cancel or a failure. */
    public void onResp(BaseResp resp) {
        // With no listener set, the result is dropped.
        if (loginCallback == null) {
            return;
        }
        // Success needs both ERR_OK and an auth response; an OK carrying any other response type
        // falls through to onFail.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            loginCallback.onSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            loginCallback.onCancel();
        } else {
            // Every other error code, including a denied auth, counts as failure.
            loginCallback.onFail();
        }
    }

    public interface LoginCallback {
        void onFail();

        void onCancel();

        void onSuccess(String code);
    }
}
