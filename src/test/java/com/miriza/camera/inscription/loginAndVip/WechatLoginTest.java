package com.miriza.camera.inscription.loginAndVip;

import static com.miriza.camera.inscription.loginAndVip.VipFlowTest.*;
import static org.junit.Assert.*;

import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.activity.MineActivity;
import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.loginAndVip.ui.RegisterActivity;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    @After
    public void reset() {
        settle();
    }

    @Test
    public void wechatCodeRegistersThenSignsInTheSameUserAgain() throws Exception {
        // Runs the same flow twice with the same code, so the second round meets an account that
        // already exists; both rounds must end with identical user fields.
        for (int round = 0; round < 2; round++) {
            // wechatLogin expects the signed-out Mine page, whose name label leads to the register
            // page.
            UserManager.getInstance().logout();
            MineActivity mine = mine();
            RegisterActivity register = wechatLogin(mine, true);
            signInResult(0, "code_wxuser1");
            // Success shows as the register page finishing; the user and the label are read only
            // after that.
            await(register::isFinishing);
            User user = UserManager.getInstance().getCurUser();
            // One string checks all three at once: the username is the openid, the login type is 2
            // and the Mine label shows the nickname.
            assertEquals("openid_wxuser1 2 nick_wxuser1", user.getUsername() + " " + user.getLoginType() + " " + text(mine, R.id.tv_personal));
        }
    }

    @Test
    public void wechatSignInErrorsShowTips() throws Exception {
        // The terms are not ticked, so the first tap on the WeChat button must be met by the
        // agreement tip.
        RegisterActivity register = wechatLogin(mine(), false);
        tip(register, "请阅读并勾选用户协议");
        click(register, R.id.agreeLayout, R.id.wechatLogin);
        tip(register, "登录失败");
        // A cancelled result carries no code.
        signInResult(SendAuth.Resp.ErrCode.ERR_USER_CANCEL, null);
        tip(register, "用户取消");
        signInResult(0, "unknown");
        tip(register, "登录失败，请重试");
        // After all three failures the register page stays open and no one is signed in.
        assertFalse(register.isFinishing() || UserManager.getInstance().isLogin());
    }

    /** Mine's name label (signed out) to the register page; taps the WeChat button. */
    private static RegisterActivity wechatLogin(MineActivity mine, boolean agree) {
        click(mine, R.id.tv_personal);
        RegisterActivity register = next(mine, RegisterActivity.class);
        if (agree) {
            click(register, R.id.agreeLayout);
        }
        click(register, R.id.wechatLogin);
        return register;
    }

    /** The test's own call: WeChat hands back a sign-in result. */
    private static void signInResult(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // setup() takes the activity through its start with an intent that carries the response,
        // which is how the result reaches the app.
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat(resp)).setup();
    }
}
