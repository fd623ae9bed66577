/*
 * Android login screen: clicks on its views all go to loginBtnClick, which toggles password
 * visibility or the agreement checkbox, opens PrivacyActivity, or starts validation.
 * validateAndLogin checks account, password and agreement in that order and only then calls login.
 * login posts a form with the encoded password and, on code 200, saves the user, posts a
 * UserEvent, may open VipActivity, and finishes with RESULT_OK. Views are fetched through
 * findCachedView, which keeps findViewById results in a map keyed by id. isBuy is read from the
 * launching intent in initViews and is checked only after a successful login.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.miriza.camera.inscription.App;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.ViewIds;
import com.miriza.camera.inscription.activity.PrivacyActivity;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.util.PasswordEncoder;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.loginAndVip.model.ApiModel;
import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.loginAndVip.model.UserEvent;

import kotlin.Pair;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * 登录页
 */
public final class LoginActivity extends BaseActivity {

    /**
     * Read from the "isBuy" intent extra, false when absent; after a successful login, a user with
     * isVip == 0 is sent on to VipActivity only when this is true.
     */
    private boolean isBuy;

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener((View.OnClickListener) v -> finish());
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
        isBuy = getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * One click handler shared by several views; each branch compares the clicked view with the
     * cached view for one id, and a view matching none of them does nothing.
     */
    public final void loginBtnClick(View v) {
        if (v.equals(findCachedView(ViewIds.passwordOp))) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            QMUIAlphaImageButton passwordOp2 = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            // Inverts the selected flag; selected means the password is shown as plain text and
            // the "show" icon is used.
            passwordOp.setSelected(!passwordOp2.isSelected());
            QMUIAlphaImageButton passwordOp3 = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            if (passwordOp3.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                EditText et_password = (EditText) findCachedView(ViewIds.et_password);
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                EditText et_password2 = (EditText) findCachedView(ViewIds.et_password);
                et_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.et_password)).setSelection(((EditText) findCachedView(ViewIds.et_password)).length());
        } else if (v.equals(findCachedView(ViewIds.loginBtn))) {
            validateAndLogin();
        } else if (v.equals(findCachedView(ViewIds.agreeLayout))) {
            ImageView agree = (ImageView) findCachedView(ViewIds.agree);
            ImageView agree2 = (ImageView) findCachedView(ViewIds.agree);
            // The agreement state is kept only in this ImageView's selected flag, which
            // validateAndLogin reads as consent.
            agree.setSelected(!agree2.isSelected());
            ImageView agree3 = (ImageView) findCachedView(ViewIds.agree);
            boolean selected = agree3.isSelected();
            ((ImageView) findCachedView(ViewIds.agree)).setImageResource(
                    selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v.equals(findCachedView(ViewIds.privacyPolicy))) {
            // PrivacyActivity is launched with 0 here and with 1 for the user agreement link
            // below.
            PrivacyActivity.launcher.launch(this, 0);
        } else if (v.equals(findCachedView(ViewIds.userAgreement))) {
            PrivacyActivity.launcher.launch(this, 1);
        }

    }

    /**
     * 校验输入的账号密码
     */
    private void validateAndLogin() {
        EditText et_account = (EditText) findCachedView(ViewIds.et_account);
        String account = et_account.getText().toString();
        // Checks run in order (account, then password, then agreement); the first failure shows
        // its tip on the agreement row and stops. Only an empty field fails, so input made only of
        // spaces passes.
        if (account.length() == 0) {
            showTipLayout((LinearLayout) findCachedView(ViewIds.agreeLayout), "请输入账号");
            return;
        } else {
            EditText et_password = (EditText) findCachedView(ViewIds.et_password);
            String password = et_password.getText().toString();
            if (password.length() == 0) {
                showTipLayout((LinearLayout) findCachedView(ViewIds.agreeLayout), "请输入密码");
                return;
            } else {
                ImageView agree = (ImageView) findCachedView(ViewIds.agree);
                boolean result = agree.isSelected();
                if (result) {
                    login(account, password);
                    return;
                } else {
                    showTipLayout((LinearLayout) findCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
                }
            }
        }
    }

    /**
     * 登录
     */
    private void login(String account, String password) {
        // The loading indicator is hidden at the start of both the success and the error consumer,
        // so it is cleared whichever way the request ends.
        showLoading("正在登录...");
        // The encoded value is sent as "pwd" and is also the password set on the saved User, so
        // the plain text is not stored there.
        String encryptedPwd = PasswordEncoder.encode(password);
        RxHttpFormParam params = RxHttp.postForm("api/dologin");
        params.add("appid", "YOUR_APP_ID");
        params.add("username", account);
        params.add("pwd", encryptedPwd);
        params.add("packageName", App.getContext().getPackageName());
        // RxLife.toMain delivers results on the main thread and binds the subscription to this
        // activity's lifecycle, so the consumers can update views.
        params.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                hideLoading();
                // Only code 200 counts as success; any other code shows the server message, or a
                // generic network tip when that message is null or empty.
                if (apiModel.getCode() == 200) {
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    user.setPassword(encryptedPwd);
                    UserManager.getInstance().saveUser(user);
                    // Posted after saveUser, so the new user is already stored when listeners are
                    // notified.
                    EventBus.getDefault().post(new UserEvent());
                    // For example, isBuy true and isVip 0 opens VipActivity; in every success case
                    // this activity still returns RESULT_OK and finishes.
                    if (isBuy && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        showTipOn((LinearLayout) findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                    } else {
                        showTipOn((LinearLayout) findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                hideLoading();
                // Network and parse errors end here with a fixed tip; the Throwable's details are
                // not shown.
                showTipOn((LinearLayout) findCachedView(ViewIds.agreeLayout), "登录失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

 private HashMap viewCache;

 /**
  * Creates the map on first use and caches each lookup by id. A null result is stored as well, and
  * because get then returns null again, an id with no view is searched for on every call.
  */
 public View findCachedView(int id) {
  if(viewCache == null) {
   viewCache = new HashMap();

  }View view = (View) viewCache.get(id);
  if(view == null) {
   view = this.findViewById(id);
   viewCache.put(id, view);
  }return view; }

}
