/*
 * Tests the VIP purchase flow from the mine page: reaching sign-up through the VIP image, loading
 * and choosing plans, the failure dialog with retry and exit, paying through the WeChat SDK's
 * entry activity, and the local fallback when marking VIP on the server fails. Tests set
 * VipServer.planCount to 3, 2 or -1 to get a full, short or failed plan list, and reset() puts it
 * back to 3 along with adEnabled. Each helper builds on the one below it: mine() opens the mine
 * page, vipPage() opens VipActivity, plans() waits for prices, and buy() selects a plan and pays.
 * await() sleeps and also advances 300 ms of looper time per round, so delayed retries run too.
 */
package com.miriza.camera.inscription.loginAndVip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.activity.MainActivity;
import com.miriza.camera.inscription.activity.MineActivity;
import com.miriza.camera.inscription.ad.AdConfig;
import com.miriza.camera.inscription.loginAndVip.model.ApiModel;
import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.loginAndVip.ui.*;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import rxhttp.wrapper.param.RxHttp;
import standin.StandIns;
import standin.VipServer;

@RunWith(RobolectricTestRunner.class)
public class VipFlowTest {

    @After
    public void reset() {
        AdConfig.adEnabled = true;
        VipServer.planCount = 3;
        // Runs five seconds of looper time so a tip left showing by a test is hidden before the
        // next one.
        settle();
    }

    @Test
    public void vipImageSignedOutSignsUpThenOpensVipPage() throws Exception {
        MineActivity mine = mine();
        click(mine, R.id.iv_mine_vip);
        // Signed out, the VIP image leads to RegisterActivity, and once registration finishes the
        // next page started is VipActivity.
        RegisterActivity register = next(mine, RegisterActivity.class);
        // One value in all three fields meets the 6-character minimum and the matching confirm.
        for (int id : new int[]{R.id.et_account, R.id.et_password, R.id.et_password1}) {
            ((EditText) register.findViewById(id)).setText("vipbuyer1");
        }
        click(register, R.id.agreeLayout, R.id.register);
        await(register::isFinishing);
        next(register, VipActivity.class);
    }

    @Test
    public void plansFillSelectAndOpenAgreement() throws Exception {
        signIn("planuser1", true);
        VipActivity vip = plans(mine());
        // A loading dialog was shown while the plans were fetched.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> shows(d.getWindow().getDecorView(), "请稍后...", false)));
        // Joined with single spaces; the open button's own text holds a double space, and it shows
        // ¥98 because the first plan is selected by default.
        assertEquals("永久会员 ¥98 ¥198 年度会员 ¥58 月度会员 ¥18 ¥30 ¥98  开通VIP", text(vip, R.id.name1, R.id.price1,
                R.id.originalPrice1, R.id.name2, R.id.price2, R.id.name3, R.id.price3, R.id.originalPrice3, R.id.openVip));
        // The second plan's original price is drawn struck through.
        assertNotEquals(0, ((TextView) vip.findViewById(R.id.originalPrice2)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        click(vip, R.id.vipLayout2);
        // The selected plan takes the check background and the open button follows its price.
        assertEquals(R.mipmap.login_vip_price_check, shadowOf(vip.findViewById(R.id.vipLayout2).getBackground()).getCreatedFromResId());
        assertEquals("¥58  开通VIP", text(vip, R.id.openVip));
        click(vip, R.id.vipAgreement);
        // The agreement page is started with type 2.
        assertEquals(2, shadowOf(vip).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void shortOrFailedPlanListShowsDialogWithRetryAndExit() throws Exception {
        signIn("planuser2", true);
        // Two plans count as a failed load: the dialog appears, and clicking a plan then open
        // shows the same failure as a tip.
        VipServer.planCount = 2;
        VipActivity vip = vipPage(mine());
        await(() -> dialog("会员数据加载失败", false));
        click(vip, R.id.vipLayout3, R.id.openVip);
        tip(vip, "会员数据加载失败");
        VipServer.planCount = 3;
        // Retry with three plans reloads, and the third price is filled in.
        assertTrue(dialog("重试", true));
        await(() -> text(vip, R.id.price3).equals("¥18"));
        // A failed request gives the same dialog, and its exit button finishes the page.
        VipServer.planCount = -1;
        VipActivity failed = vipPage(mine());
        await(() -> dialog("会员数据加载失败", false));
        dialog("退出", true);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void buyPaysWithWechatThenServerMarksVip() throws Exception {
        signIn("payuser01", true);
        MineActivity mine = mine();
        // Buying the monthly plan ends with RESULT_OK, ads off and no failed-update flag, and the
        // user center then shows 30 days.
        VipActivity vip = buy(mine, R.id.vipLayout3);
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertFalse(AdConfig.adEnabled || UserManager.getInstance().getCurUser().isOpenVipFaild());
        click(mine, R.id.tv_personal);
        UserActivity user = next(mine, UserActivity.class);
        assertEquals("已开通会员 月度会员 30", text(user, R.id.vipState, R.id.vipType, R.id.vipAvailableDays));
    }

    @Test
    public void failedVipUpdateIsRetriedThenKeptLocallyAndMemberIsTold() throws Exception {
        // The user exists only locally, so the server update fails; after the retries the store
        // still marks VIP with type "0" for plan 1 and sets the failed-update flag.
        signIn("localonly1", false);
        buy(mine(), R.id.vipLayout1);
        User user = UserManager.getInstance().getCurUser();
        assertTrue(user.getIsVip() == 1 && "0".equals(user.getVipType()) && user.isOpenVipFaild());
        VipActivity again = plans(mine());
        click(again, R.id.openVip);
        // Trying to buy again is refused because the user is already a member.
        tip(again, "您已经是会员了");
    }

    /** Buys: the SDK finds no WeChat, then the test's own call hands back a paid result. */
    static VipActivity buy(MineActivity mine, int plan) throws Exception {
        VipActivity vip = plans(mine);
        click(vip, plan, R.id.openVip);
        // In the test environment the SDK finds no WeChat app, so the page shows this tip and
        // waits.
        tip(vip, "未安装微信");
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // Setting up the entry activity with the paid response delivers the result that makes the
        // VIP page finish.
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(paid)).setup();
        await(vip::isFinishing);
        return vip;
    }

    /** Signed in; on the account server too when onServer. */
    static void signIn(String name, boolean onServer) {
        StandIns.start();
        // Signed-in users not on the server get a fresh User; either way the name and password are
        // then set locally.
        User user = !onServer ? new User() : RxHttp.postForm("api/doRegister").add("username", name).add("pwd", "pw")
                .add("loginType", "1").asClass(ApiModel.class).blockingFirst().getObj();
        user.setUsername(name);
        user.setPassword("pw");
        UserManager.getInstance().saveUser(user);
    }

    /** An intent as the WeChat app sends it: the SDK's response bundle and checksum. */
    static Intent fromWechat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The checksum is computed from the same SDK version and package name placed in the other
        // extras, so the three must stay in step.
        return new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(null, Build.SDK_INT, "com.tencent.mm"));
    }

    static VipActivity plans(MineActivity mine) throws Exception {
        VipActivity vip = vipPage(mine);
        // An empty first price means the plans have not loaded yet.
        await(() -> text(vip, R.id.price1).length() > 0);
        return vip;
    }

    static VipActivity vipPage(MineActivity mine) {
        click(mine, R.id.iv_mine_vip);
        return next(mine, VipActivity.class);
    }

    static MineActivity mine() {
        // StandIns.start() runs before each page is built, since these helpers are called without
        // a @Before.
        StandIns.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.top_bar_right_image);
        return next(main, MineActivity.class);
    }

    static <T extends Activity> T next(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early if the click started a different page than the test expects.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Waits for answers, running the main looper (delayed retries too). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each a 30 ms sleep plus 300 ms of looper time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the shown tip bar hide again. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    static void click(Activity activity, int... ids) {
        for (int id : ids) {
            // Clicks run back to back with no looper idling between them.
            activity.findViewById(id).performClick();
        }
    }

    static String text(Activity activity, int... ids) {
        // Joins the texts with single spaces, so an empty view still adds a separator.
        return Arrays.stream(ids).mapToObj(id -> ((TextView) activity.findViewById(id)).getText()).collect(Collectors.joining(" "));
    }

    /** Waits for a tip, then lets it go. */
    static void tip(Activity activity, String text) throws InterruptedException {
        await(() -> shows(activity.getWindow().getDecorView(), text, false));
        settle();
    }

    static boolean dialog(String text, boolean click) {
        // Checks only the most recent dialog, and only while it is still showing.
        return ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, click);
    }

    /** Finds text under view; clicks it when click. */
    static boolean shows(View view, String text, boolean click) {
        // contentEquals compares the characters whatever CharSequence type the view holds; without
        // click a match returns true, otherwise the result of performClick.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return !click || view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text, click)) {
                return true;
            }
        }
        return false;
    }
}
