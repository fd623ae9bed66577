/*
 * End-to-end account tests that start from the main page: register, log in, user center, change
 * password, log out and delete account. Before each test StandIns.start() runs and the mine page
 * is opened by clicking the main page's top-right image. Requests run off the main thread and
 * their answers reach the UI through the main looper, so await() alternates short sleeps with
 * idling until the expected value appears, and tip() reads the tip bar after running 400 ms of
 * looper time. offline() points RxHttp at a closed local port to force network failures, and
 * post() and signIn() call the API directly to set up accounts on the server side.
 */
package com.miriza.camera.inscription.loginAndVip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.activity.MainActivity;
import com.miriza.camera.inscription.ad.AdConfig;
import com.miriza.camera.inscription.loginAndVip.model.ApiModel;
import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.loginAndVip.ui.*;
import com.miriza.camera.inscription.util.PasswordEncoder;
import com.miriza.camera.inscription.util.UserManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.param.RxHttp;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The mine page opened before each test; label() reads its personal entry, which shows the
     * signed-in name or the sign-in prompt.
     */
    private Activity mine;

    @Before
    public void openMine() throws Exception {
        StandIns.start();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.top_bar_right_image).performClick();
        mine = next(main);
    }

    @Test
    public void register() throws Exception {
        click(mine, R.id.tv_personal);
        Activity r = next(mine);
        // Each row is account, password, confirm and expected tip; each row fixes one field, so
        // each click reports the next rule in order: empty account, under 6 characters, empty
        // password, under 6 characters, mismatch, agreement unticked.
        String[][] steps = {{"", "", "", "请输入账号"}, {"abc", "", "", "账号的长度不能少于6个字符"},
                {"reg_one", "", "", "请输入密码"}, {"reg_one", "12345", "", "密码的长度不能少于6个字符"},
                {"reg_one", "123456", "654321", "密码不一致"}, {"reg_one", "123456", "123456", "请阅读并勾选用户协议"}};
        for (String[] s : steps) {
            fill(r, s[0], s[1], s[2]);
            click(r, R.id.register);
            assertEquals(s[3], tip(r));
        }
        // Toggling both eye buttons switches the fields to plain text.
        click(r, R.id.passwordOp);
        click(r, R.id.password1Op);
        assertTrue(((EditText) r.findViewById(R.id.et_password1)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(r, R.id.agreeLayout);
        assertTrue(r.findViewById(R.id.agree).isSelected());
        // Registers reg_taken directly, so the page's attempt with that name gets the server's
        // "account exists" answer.
        post("api/doRegister", "reg_taken", "123456");
        fill(r, "reg_taken", "123456", "123456");
        click(r, R.id.register);
        await(() -> tip(r), "账号已存在");
        // The same input with no server reachable shows the network error tip instead.
        offline(() -> {
            click(r, R.id.register);
            await(() -> tip(r), "网络异常，请重试！");
        });
        fill(r, "reg_one", "123456", "123456");
        click(r, R.id.register);
        // On success the page finishes, shows a toast, stores the encoded password, updates the
        // mine label and starts no further page.
        await(r::isFinishing, true);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PasswordEncoder.encode("123456"), UserManager.getInstance().getCurUser().getPassword());
        assertEquals("reg_one", label());
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void logInFromRegisterPage() throws Exception {
        // The account must already exist on the server for the login steps below to succeed.
        post("api/doRegister", "login_one", "123456");
        click(mine, R.id.iv_mine_vip);
        Activity r = next(mine);
        // The top-right text starts the login page for a result, so the test builds it from the
        // recorded request intent.
        click(r, R.id.top_bar_right_text);
        ShadowActivity.IntentForResult req = shadowOf(r).getNextStartedActivityForResult();
        Activity l = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
        // Rows are account, password and expected tip; fill() skips the confirm field because the
        // third value is null.
        String[][] steps = {{"", "", "请输入账号"}, {"login_one", "", "请输入密码"}, {"login_one", "1", "请阅读并勾选用户协议"}};
        for (String[] s : steps) {
            fill(l, s[0], s[1], null);
            click(l, R.id.loginBtn);
            assertEquals(s[2], tip(l));
        }
        click(l, R.id.agreeLayout);
        // With the agreement ticked, the one-character password reaches the server and its refusal
        // is shown.
        click(l, R.id.loginBtn);
        await(() -> tip(l), "wrong password");
        fill(l, "login_one", "123456", null);
        offline(() -> {
            click(l, R.id.loginBtn);
            await(() -> tip(l), "登录失败");
        });
        click(l, R.id.loginBtn);
        // A successful login finishes with RESULT_OK and goes on to VipActivity.
        await(l::isFinishing, true);
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        assertEquals(VipActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        assertEquals("login_one", label());
        // Passing RESULT_OK back to the register page makes it finish as well.
        shadowOf(r).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertTrue(r.isFinishing());
    }

    @Test
    public void userCenterShowsAccountAndVip() throws Exception {
        User user = new User();
        user.setUsername("center_one");
        user.setNickName("Nick");
        user.setLoginType("1");
        // Saved only locally; with loginType "1" both name fields show the username even though a
        // nickname is set, and the change-password button is visible.
        UserManager.getInstance().saveUser(user);
        click(mine, R.id.tv_personal);
        Activity u = next(mine);
        assertTexts(u, "center_one", "center_one", "未开通会员", "普通用户", "0");
        assertEquals(View.VISIBLE, u.findViewById(R.id.changePassword).getVisibility());
        user.setLoginType("2");
        user.setIsVip(1);
        // With loginType "2" both name fields show the nickname, VIP type "0" reads as permanent
        // with long-term days, and saving a VIP user sets AdConfig.vipUser.
        user.setVipType("0");
        UserManager.getInstance().saveUser(user);
        RecyclerView menu = mine.findViewById(R.id.recycler_mine);
        // Reopens the user center through the first item of the mine menu instead of the personal
        // entry.
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        u = next(mine);
        assertTexts(u, "Nick", "Nick", "已开通会员", "永久会员", "长期");
        assertTrue(AdConfig.vipUser);
        assertEquals(View.GONE, u.findViewById(R.id.changePassword).getVisibility());
    }

    @Test
    public void changePassword() throws Exception {
        signIn("pwd_one");
        click(mine, R.id.tv_personal);
        Activity u = next(mine);
        click(u, R.id.changePassword);
        Activity c = next(u);
        // Rows are old, new, confirm and expected tip; null skips the check for the last row,
        // whose answer comes from the server and is awaited after the loop.
        String[][] steps = {{"", "", "", ""}, {"123456", "", "", ""}, {"123456", "12345", "12345", "新密码的长度不能少于6个字符"},
                {"123456", "654321", "654320", ""}, {"000000", "654321", "654321", null}};
        for (String[] s : steps) {
            ((EditText) c.findViewById(R.id.etPassword)).setText(s[0]);
            ((EditText) c.findViewById(R.id.etPassword1)).setText(s[1]);
            ((EditText) c.findViewById(R.id.etPassword2)).setText(s[2]);
            click(c, R.id.btnCheck);
            if (s[3] != null) assertEquals(s[3], tip(c));
        }
        // The server refuses 000000 as the old password.
        await(() -> tip(c), "wrong old password");
        ((EditText) c.findViewById(R.id.etPassword)).setText("123456");
        click(c, R.id.btnCheck);
        await(c::isFinishing, true);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // After the change the stored password is the encoded new one.
        assertEquals(PasswordEncoder.encode("654321"), UserManager.getInstance().getCurUser().getPassword());
    }

    @Test
    public void logOutAndDeleteAccount() throws Exception {
        signIn("out_one");
        click(mine, R.id.tv_personal);
        Activity u = next(mine);
        // Logging out finishes the page, clears the login and resets the mine label.
        click(u, R.id.logout);
        assertTrue(u.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("登录/注册", label());

        signIn("del_one");
        click(mine, R.id.tv_personal);
        Activity d = next(mine);
        // With the network down, deletion fails and the user stays signed in.
        offline(() -> {
            confirmDelete(d);
            await(() -> tip(d), "注销失败，请重试");
        });
        assertTrue(UserManager.getInstance().isLogin());
        confirmDelete(d);
        await(d::isFinishing, true);
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("登录/注册", label());
        // After deletion the server no longer accepts a login with the old account.
        assertNotEquals(200, post("api/dologin", "del_one", "123456").getCode());
    }

    private static void confirmDelete(Activity a) {
        click(a, R.id.deleteAccount);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the last view in the dialog whose text is exactly 注销.
        find(dialog.getWindow().getDecorView(), "注销").performClick();
        idle();
    }

    private static ApiModel post(String path, String name, String pwd) {
        // The password is sent encoded, as the app sends it; blockingFirst waits on the calling
        // thread for the answer.
        return RxHttp.postForm(path).add("username", name).add("pwd", PasswordEncoder.encode(pwd))
                .add("loginType", "1").asClass(ApiModel.class).blockingFirst();
    }

    private static void signIn(String name) {
        // Creates the account on the server with password 123456, then stores the returned user
        // locally with that password in encoded form.
        User user = post("api/doRegister", name, "123456").getObj();
        user.setPassword(PasswordEncoder.encode("123456"));
        UserManager.getInstance().saveUser(user);
    }

    /** Runs the block with the app's HTTP settings pointed at a closed port. */
    private static void offline(Runnable block) throws Exception {
        int port;
        // Binds a free loopback port and closes the socket at once, leaving a port number with
        // nothing listening, so requests fail to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // A new OkHttpClient replaces the configured one before the base URL is pointed at the
        // closed port.
        RxHttpPlugins.init(new OkHttpClient());
        RxHttpPlugins.setBaseUrl("http://127.0.0.1:" + port + "/");
        try {
            block.run();
        } finally {
            // Runs in finally so later steps talk to the server again even when an assert inside
            // the block fails.
            StandIns.start();
        }
    }

    private String label() {
        return ((TextView) mine.findViewById(R.id.tv_personal)).getText().toString();
    }

    private static void assertTexts(Activity a, String... texts) {
        // The id order matches the order of the texts passed in: username, nick, VIP state, VIP
        // type, days.
        int[] ids = {R.id.username, R.id.nick, R.id.vipState, R.id.vipType, R.id.vipAvailableDays};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) a.findViewById(ids[i])).getText().toString());
        }
    }

    private static void fill(Activity a, String account, String password, String password1) {
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        // A null confirm value leaves that field alone, as the login steps need.
        if (password1 != null) ((EditText) a.findViewById(R.id.et_password1)).setText(password1);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static Activity next(Activity from) throws Exception {
        // Idles first so a start posted by the click has happened before it is read; the page
        // class is then loaded by name from the intent.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The text of the tip now on the page, or null. */
    private static String tip(Activity a) {
        // Advances the looper 400 ms so tip work posted with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View text = find(a.getWindow().getDecorView(), null);
        // A tip view that exists but is not shown counts as no tip.
        return text == null || !text.isShown() ? null : ((TextView) text).getText().toString();
    }

    /** The last view with the given text, or with the tip id when text is null. */
    private static View find(View v, String text) {
        View found = null;
        // A null text matches on the tip id instead; later matches overwrite earlier ones, so the
        // last view in depth-first order wins.
        if (text == null ? v.getId() == R.id.tip_text
                : v instanceof TextView && text.equals(((TextView) v).getText().toString())) found = v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = find(((ViewGroup) v).getChildAt(i), text);
                if (child != null) found = child;
            }
        }
        return found;
    }

    /** Waits for the io thread's answer to reach the main thread. */
    private static void await(Supplier<Object> actual, Object expected) {
        // At most 200 rounds of 30 ms, about 6 seconds, before the final assert reports the value
        // actually seen.
        for (int i = 0; i < 200 && !expected.equals(actual.get()); i++) {
            LockSupport.parkNanos(30_000_000L);
            idle();
        }
        assertEquals(expected, actual.get());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
