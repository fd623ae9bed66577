/*
 * Runs a sign-up screen with two routes to an account: a username/password form and a WeChat
 * sign-in, both ending in a form POST to api/doRegister. The form route is checked locally by
 * validateRegisterForm before registerWithPassword sends it. The WeChat route chains
 * startWechatLogin, requestWechatToken, fetchWechatUserInfo and registerWechatUser, each step
 * starting the next from its success callback, and falls back to loginWithPassword when the server
 * answers code 1. Every success path saves the returned User with the encoded password, posts a
 * UserEvent, may open VipActivity, and finishes.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.miriza.camera.inscription.App;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.ViewIds;
import com.miriza.camera.inscription.activity.PrivacyActivity;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.util.PasswordEncoder;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.util.WechatHelper;
import com.miriza.camera.inscription.loginAndVip.model.ApiModel;
import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.loginAndVip.model.UserEvent;
import com.miriza.camera.inscription.loginAndVip.wechatpay.WechatLoginModel;
import com.miriza.camera.inscription.loginAndVip.wechatpay.WechatUserInfo;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Arrays;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;
import io.reactivex.rxjava3.functions.Consumer;
import org.jetbrains.anko.internals.AnkoInternals;

public final class RegisterActivity extends BaseActivity {

    /**
     * Single holder for the start helper; it is built with a null DefaultConstructorMarker, which
     * only chains to the private constructor.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Set from the "isBuy" intent extra in initViews (false when absent). It is read through
     * isBuyRequested in every success callback and forwarded to LoginActivity.
     */
    private boolean isBuy;
    /**
     * Raw map from Integer view id to View, created lazily on the first findViewCached call.
     */
    private HashMap viewCache;

    /**
     * Last step of the WeChat chain: registers the WeChat identity as an account, using the openid
     * as both username and password source. The loading dialog opened in requestWechatToken is
     * still showing when this runs, and each branch below either hides it or hands it to
     * loginWithPassword.
     */
    private final void registerWechatUser(WechatUserInfo userInfo) {
        // Deriving the password from the openid means the same WeChat user always produces the
        // same encoded value, which is what lets the code-1 branch log in again without any stored
        // secret.
        final String encodedPassword = PasswordEncoder.encode(userInfo.openid);
        RxHttpFormParam params = RxHttp.postForm("api/doRegister");
        params.add("appid", "YOUR_API_APP_ID");
        params.add("username", userInfo.openid);
        params.add("pwd", encodedPassword);
        // loginType "2" marks a WeChat registration, where registerWithPassword sends "1";
        // nickName is only sent on this path.
        params.add("loginType", "2");
        params.add("nickName", userInfo.nickname);
        Application context = App.getContext();
        params.add("packageName", context.getPackageName());
        // The response is parsed into ApiModel and bound to this activity through RxLife.toMain,
        // so the callbacks below run on the main thread where touching views is allowed.
        params.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                if (apiModel.getCode() == 200) {
                    RegisterActivity.hideLoadingDialog(RegisterActivity.this);
                    Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = apiModel.getObj();
                    // The User from the server gets the encoded password before it is saved, so
                    // the stored copy holds the same value that was sent, never the raw openid.
                    user.setPassword(encodedPassword);
                    UserManager.getInstance().saveUser(user);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    // VipActivity opens only when isBuy is true and getIsVip() is 0; for example,
                    // isBuy true with isVip 1 just finishes. The screen finishes in either case.
                    if (RegisterActivity.isBuyRequested(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                    return;
                }
                // The WeChat account is already registered, so log in with it instead
                if (apiModel.getCode() == 1) {
                    // Passes the openid as both username and password; loginWithPassword encodes
                    // the password itself, so the server receives the same encode(openid) sent at
                    // registration. The dialog is deliberately left up here because
                    // loginWithPassword's callbacks hide it.
                    RegisterActivity.loginWithPasswordFor(RegisterActivity.this, userInfo.openid, userInfo.openid);
                    return;
                }
                RegisterActivity.hideLoadingDialog(RegisterActivity.this);
                // A null or empty server message falls back to the generic network-error text.
                if (TextUtils.isEmpty(apiModel.getMsg())) {
                    RegisterActivity registerActivity2 = RegisterActivity.this;
                    RegisterActivity.showErrorTipFor(registerActivity2, (LinearLayout) registerActivity2.findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity registerActivity3 = RegisterActivity.this;
                    RegisterActivity.showErrorTipFor(registerActivity3, (LinearLayout) registerActivity3.findViewCached(ViewIds.agreeLayout), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                // Network or parse failures end the chain here, so the dialog must be hidden
                // before showing the error.
                RegisterActivity.hideLoadingDialog(RegisterActivity.this);
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.showErrorTipFor(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Registers a form-entered account. Its inputs are already validated by validateRegisterForm,
     * and the raw password is encoded here rather than by the caller.
     */
    private final void registerWithPassword(String account, String password) {
        // Shown before the request; the first step of both callbacks hides it, so no branch leaves
        // it on screen.
        showLoading("请稍后...");
        final String encodedPassword = PasswordEncoder.encode(password);
        RxHttpFormParam params = RxHttp.postForm("api/doRegister");
        params.add("appid", "YOUR_API_APP_ID");
        params.add("username", account);
        params.add("pwd", encodedPassword);
        params.add("loginType", "1");
        Application context = App.getContext();
        params.add("packageName", context.getPackageName());
        params.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                String str;
                RegisterActivity registerActivity;
                hideLoadingDialog(RegisterActivity.this);
                // Code 200 is the only success code; anything else keeps the user on this screen
                // with an error.
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = apiModel.getObj();
                    user.setPassword(encodedPassword);
                    UserManager.getInstance().saveUser(user);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.isBuyRequested(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                    return;
                }
                // Unlike the WeChat path, code 1 here is not retried as a login; it shows a fixed
                // account-exists message.
                if (apiModel.getCode() == 1) {
                    registerActivity = RegisterActivity.this;
                    str = "账号已存在";
                } else {
                    // For other codes the server message wins and returns early, so the shared
                    // call below only handles the two fixed texts.
                    if (!TextUtils.isEmpty(apiModel.getMsg())) {
                        RegisterActivity registerActivity2 = RegisterActivity.this;
                        RegisterActivity.showErrorTipFor(registerActivity2, (LinearLayout) registerActivity2.findViewCached(ViewIds.agreeLayout), apiModel.getMsg());
                        return;
                    }
                    registerActivity = RegisterActivity.this;
                    str = "网络异常，请重试！";
                }
                // Shared exit for the account-exists and network-error messages chosen above.
                RegisterActivity.showErrorTipFor(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), str);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                RegisterActivity.hideLoadingDialog(RegisterActivity.this);
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.showErrorTipFor(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported. For example, account
     * "abc" (3 chars) reports the account-length message without looking at passwords, while
     * account "abcdef" with passwords "123456" and "123457" reaches and fails the match check.
     * Only when every check passes does registration start.
     */
    private final void validateRegisterForm() {
        EditText et_account = (EditText) findViewCached(ViewIds.et_account);
        String accountString = et_account.getText().toString();
        // Default message, kept when the account field is empty.
        String str = "请输入账号";
        if (!(accountString.length() == 0)) {
            // Length counts characters, so "abc12" (5) fails and "abc123" (6) passes; there is no
            // upper limit.
            if (accountString.length() < 6) {
                str = "账号的长度不能少于6个字符";
            } else {
                EditText et_password = (EditText) findViewCached(ViewIds.et_password);
                String passwordString = et_password.getText().toString();
                if (passwordString.length() == 0) {
                    str = "请输入密码";
                } else {
                    if (passwordString.length() < 6) {
                        str = "密码的长度不能少于6个字符";
                    } else {
                        EditText et_password1 = (EditText) findViewCached(ViewIds.et_password1);
                        String password1String = et_password1.getText().toString();
                        // Exact comparison with no trimming: "123456" and "123456 " count as
                        // different.
                        if (!passwordString.equals(password1String)) {
                            str = "密码不一致";
                        } else {
                            ImageView agree = (ImageView) findViewCached(ViewIds.agree);
                            // The agreement state is the selected flag toggled in
                            // registerBtnClick, the same flag startWechatLogin checks.
                            if (agree.isSelected()) {
                                registerWithPassword(accountString, passwordString);
                                return;
                            }
                            str = "请阅读并勾选用户协议";
                        }
                    }
                }
            }
        }
        // Validation errors use showErrorHint, while server errors in the request callbacks use
        // showErrorTipOnBar.
        showErrorHint((LinearLayout) findViewCached(ViewIds.agreeLayout), str);
    }

    /**
     * Swaps the authorization code from the WeChat SDK callback for an access token via WeChat's
     * OAuth2 authorization_code grant. The loading dialog starts here and stays up across
     * fetchWechatUserInfo and registerWechatUser until one of them finishes or fails.
     */
    private final void requestWechatToken(String code) {
        showLoading("正在登录...");
        Object[] args = {"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code};
        // Arrays.copyOf only copies args into the varargs array; the placeholders are filled in
        // order: app id, secret, then code.
        String format = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(args, args.length));
        RxHttp.get(format).asClass(WechatLoginModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel wechatLoginModel) {
                // No dialog handling on success, because the chain continues with the openid and
                // token from this response.
                RegisterActivity.fetchWechatUserInfoFor(RegisterActivity.this, wechatLoginModel.openid, wechatLoginModel.access_token);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                RegisterActivity.hideLoadingDialog(RegisterActivity.this);
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.showErrorHintFor(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "登录失败，请重试");
            }
        });
    }

    /**
     * Loads the WeChat profile, whose openid and nickname become the registration data. It never
     * shows the dialog itself, since requestWechatToken already did.
     */
    private final void fetchWechatUserInfo(String openid, String accessToken) {
        Object[] args = {accessToken, openid};
        String format = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(args, args.length));
        RxHttp.get(format).asClass(WechatUserInfo.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo wechatUserInfo) {
                // A non-empty errcode means WeChat rejected the request even though the HTTP call
                // succeeded; null or empty is treated as success.
                CharSequence charSequence = wechatUserInfo.errcode;
                if (charSequence != null) {
                    if (!(charSequence.length() == 0)) {
                        RegisterActivity.hideLoadingDialog(RegisterActivity.this);
                        RegisterActivity registerActivity = RegisterActivity.this;
                        RegisterActivity.showErrorHintFor(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "登录失败，请重试");
                        return;
                    }
                }
                RegisterActivity registerActivity2 = RegisterActivity.this;
                RegisterActivity.registerWechatUserFor(registerActivity2, wechatUserInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                RegisterActivity.hideLoadingDialog(RegisterActivity.this);
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.showErrorHintFor(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "登录失败，请重试");
            }
        });
    }

    /**
     * Entry point of the WeChat route. It applies the same agreement gate as the form route before
     * contacting WeChat.
     */
    private final void startWechatLogin() {
        ImageView agree = (ImageView) findViewCached(ViewIds.agree);
        if (!agree.isSelected()) {
            showErrorHint((LinearLayout) findViewCached(ViewIds.agreeLayout), "请阅读并勾选用户协议");
            return;
        }
        // Registration and callback setup must both happen before login() so the result can reach
        // this activity.
        WechatHelper.register(this, "YOUR_WECHAT_APP_ID");
        // The callback is set on the shared WechatHelper instance and replaces any earlier one
        // each time this runs. onFail and onCancel hide nothing because no dialog has been shown
        // yet at that stage.
        WechatHelper.getInstance().setLoginCallback(new WechatHelper.LoginCallback() {
            @Override
            public void onFail() {
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.showErrorHintFor(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "登录失败");
            }

            @Override
            public void onCancel() {
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.showErrorHintFor(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "用户取消");
            }

            @Override
            public void onSuccess(String code) {
                RegisterActivity.requestWechatTokenFor(RegisterActivity.this, code);
            }
        });
        // Starts the SDK login; its result arrives asynchronously through the callback above.
        WechatHelper.getInstance().login();
    }

    /**
     * Static entry point that forwards to Companion.start, which adds the isBuy extra read in
     * initViews.
     */
    public static final void startRegisterActivity(Context context, boolean isBuy) {
        Companion.start(context, isBuy);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    /**
     * Sets up the top bar buttons, registers the login result launcher and WeChat app, and reads
     * isBuy.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                RegisterActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setBackgroundAlpha(0);
        // Registered once during setup rather than in the click handler, because AndroidX rejects
        // launcher registration after the activity has started.
        final ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                // Only RESULT_OK from LoginActivity closes this screen too; backing out of login
                // returns here unchanged.
                if (result.getResultCode() == RESULT_OK) {
                    RegisterActivity.this.finish();
                }
            }
        });
        Button btn = ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
        btn.setTextColor(Color.parseColor("#AEAEAE"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Forwards the isBuy flag so LoginActivity can apply the same post-login VIP
                // decision.
                loginLauncher.launch(new Intent(RegisterActivity.this, LoginActivity.class).putExtra("isBuy", RegisterActivity.isBuyRequested(RegisterActivity.this)));
            }
        });
        // Registers this app id with the WeChat SDK before any WeChat login can be requested.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        this.isBuy = getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    // Looks up views by id once and caches them
    public View findViewCached(int id) {
        // Null lookups are stored too, but get returns null for them, so a missing id is looked up
        // again on every call. Cached views are never evicted, so this relies on the layout not
        // being replaced after setup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View view2 = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), view2);
        return view2;
    }

    /**
     * Click dispatcher that compares the clicked view by identity against cached views. The first
     * match handles the click and returns, and a view matching none of them does nothing.
     */
    public final void registerBtnClick(View v) {
        int password1OpId = ViewIds.password1Op;
        if (v == findViewCached(ViewIds.passwordOp)) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp);
            QMUIAlphaImageButton passwordOp2 = (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp);
            // The selected flag drives the toggle: selected means the password is shown as plain
            // text with the show icon, unselected means it is masked.
            passwordOp.setSelected(!passwordOp2.isSelected());
            QMUIAlphaImageButton passwordOp3 = (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp);
            if (passwordOp3.isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                EditText et_password = (EditText) findViewCached(ViewIds.et_password);
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                EditText et_password2 = (EditText) findViewCached(ViewIds.et_password);
                et_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            EditText et_password3 = (EditText) findViewCached(ViewIds.et_password);
            // Moves the cursor back to the end of the text after the display mode changes.
            et_password3.setSelection(et_password3.length());
            return;
        }
        // Same toggle for the confirmation field, independent of the first field's state.
        if (v == findViewCached(password1OpId)) {
            QMUIAlphaImageButton password1Op = (QMUIAlphaImageButton) findViewCached(password1OpId);
            QMUIAlphaImageButton password1Op2 = (QMUIAlphaImageButton) findViewCached(password1OpId);
            password1Op.setSelected(!password1Op2.isSelected());
            QMUIAlphaImageButton password1Op3 = (QMUIAlphaImageButton) findViewCached(password1OpId);
            if (password1Op3.isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(password1OpId)).setImageResource(R.mipmap.login_password_show);
                EditText et_password12 = (EditText) findViewCached(ViewIds.et_password1);
                et_password12.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findViewCached(password1OpId)).setImageResource(R.mipmap.login_password_hide);
                EditText et_password13 = (EditText) findViewCached(ViewIds.et_password1);
                et_password13.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            EditText et_password14 = (EditText) findViewCached(ViewIds.et_password1);
            et_password14.setSelection(et_password14.length());
            return;
        }
        int registerId = ViewIds.register;
        if (v == findViewCached(registerId)) {
            validateRegisterForm();
            return;
        }
        if (v == findViewCached(ViewIds.wechatLogin)) {
            startWechatLogin();
            return;
        }
        // Tapping the agreement row flips the agree flag and swaps its checkbox image; both
        // validateRegisterForm and startWechatLogin read this flag.
        if (v == findViewCached(ViewIds.agreeLayout)) {
            int agreeId = ViewIds.agree;
            ImageView agree = (ImageView) findViewCached(agreeId);
            ImageView agree2 = (ImageView) findViewCached(agreeId);
            agree.setSelected(!agree2.isSelected());
            ImageView agree3 = (ImageView) findViewCached(agreeId);
            boolean selected = agree3.isSelected();
            ImageView imageView = (ImageView) findViewCached(agreeId);
            if (selected) {
                imageView.setImageResource(R.mipmap.login_checkbox_sel);
            } else {
                imageView.setImageResource(R.mipmap.login_checkbox_nor);
            }
            return;
        }
        // The two links open PrivacyActivity with 0 and 1 respectively.
        if (v == findViewCached(ViewIds.privacyLink)) {
            PrivacyActivity.start(this, 0);
        } else if (v == findViewCached(ViewIds.agreementLink)) {
            PrivacyActivity.start(this, 1);
        }
    }

    /**
     * Static helper used by startRegisterActivity to launch this screen.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, boolean isBuy) {
            // A null context is silently ignored, so nothing is launched.
            if (context != null) {
                // The "isBuy" key must match the one read in initViews, or the flag would always
                // be false.
                AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", Boolean.valueOf(isBuy))});
            }
        }
    }

    /**
     * Static forwarders that the anonymous callbacks call to reach this activity's private methods
     * and fields.
     */
    public static final void registerWechatUserFor(RegisterActivity activity, WechatUserInfo wechatUserInfo) {
        activity.registerWechatUser(wechatUserInfo);
    }

    public static final void loginWithPasswordFor(RegisterActivity activity, String username, String password) {
        activity.loginWithPassword(username, password);
    }

    public static final void hideLoadingDialog(RegisterActivity activity) {
        activity.hideLoading();
    }

    public static final void showErrorTipFor(RegisterActivity activity, View view, String message) {
        activity.showErrorTipOnBar(view, message);
    }

    public static final boolean isBuyRequested(RegisterActivity activity) {
        return activity.isBuy;
    }

    public static final void requestWechatTokenFor(RegisterActivity activity, String code) {
        activity.requestWechatToken(code);
    }

    public static final void fetchWechatUserInfoFor(RegisterActivity activity, String openid, String accessToken) {
        activity.fetchWechatUserInfo(openid, accessToken);
    }

    public static final void showErrorHintFor(RegisterActivity activity, View view, String message) {
        activity.showErrorHint(view, message);
    }

    /**
     * Logs in an account that already exists; it is reached only from the code-1 branch of
     * registerWechatUser. It posts to api/dologin and sends no loginType.
     */
    private final void loginWithPassword(String username, final String pass) {
        // Encodes the password given; from registerWechatUser this is the openid, giving the same
        // value stored at registration.
        final String encodedPassword = PasswordEncoder.encode(pass);
        RxHttpFormParam params = RxHttp.postForm("api/dologin");
        params.add("appid", "YOUR_API_APP_ID");
        params.add("username", username);
        params.add("pwd", encodedPassword);
        Application context = App.getContext();
        params.add("packageName", context.getPackageName());
        params.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                String str;
                RegisterActivity registerActivity;
                // Closes the dialog opened back in requestWechatToken, since this is the end of
                // the WeChat chain.
                hideLoadingDialog(RegisterActivity.this);
                // Failure codes show the server message, or the network-error text when that
                // message is empty.
                if (apiModel.getCode() != 200) {
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        registerActivity = RegisterActivity.this;
                        str = "网络异常，请重试！";
                    } else {
                        registerActivity = RegisterActivity.this;
                        str = apiModel.getMsg();
                    }
                    RegisterActivity.showErrorTipFor(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), str);
                    return;
                }
                Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
                toast.show();
                User obj = apiModel.getObj();
                // Same save-and-notify sequence as the registration paths, so listeners of
                // UserEvent see one kind of update whichever route signed the user in.
                obj.setPassword(encodedPassword);
                UserManager.getInstance().saveUser(obj);
                org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                if (RegisterActivity.isBuyRequested(RegisterActivity.this) && obj.getIsVip() == 0) {
                    AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                }
                RegisterActivity.this.finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                // Transport failures show a login-failed text instead of the network-error text
                // used by the registration requests.
                RegisterActivity.hideLoadingDialog(RegisterActivity.this);
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.showErrorTipFor(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "登录失败");
            }
        });
    }
}
