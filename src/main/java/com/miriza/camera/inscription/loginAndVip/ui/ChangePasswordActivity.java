/*
 * Lets the signed-in user change their password. initViews wires a back button that closes the
 * screen and a check button that runs checkPasswordInput. That method validates the three inputs
 * in order and calls update only when all of them pass. update posts the encoded old and new
 * passwords with the current username; on code 200 it saves the returned User with the encoded new
 * password and closes. Views are looked up once and then reused from a cache keyed by id.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.ViewIds;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.util.PasswordEncoder;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.loginAndVip.model.ApiModel;
import com.miriza.camera.inscription.loginAndVip.model.User;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;
import io.reactivex.rxjava3.functions.Consumer;

public final class ChangePasswordActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    /**
     * Gives the top bar a back button and a transparent background, then hooks the check button to
     * input validation.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).setTitle("");
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        finish();
                    }
                });
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
        ((QMUIAlphaImageButton) getCachedView(ViewIds.btnCheck)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                checkPasswordInput();
            }
        });
    }

    /**
     * Stops at the first failed check and shows a top-bar tip: old password empty, new password
     * empty, new password shorter than 6, confirmation different.
     */
    private final void checkPasswordInput() {
        EditText et_password = (EditText) getCachedView(ViewIds.etPassword);
        String oldPassword = et_password.getText().toString();
        if (oldPassword.length() == 0) {
            showTopBarTip(((QMUITopBarLayout) getCachedView(ViewIds.topBar)), "");
        } else {
            EditText et_password1 = (EditText) getCachedView(ViewIds.etPassword1);
            String password1 = et_password1.getText().toString();
            if (password1.length() == 0) {
                showTopBarTip(((QMUITopBarLayout) getCachedView(ViewIds.topBar)), "");
            } else {
                // For example, "abc12" has length 5 and stops here, while "abc123" passes on to
                // the confirmation check; the old password gets no length check.
                if (password1.length() < 6) {
                    showTopBarTip(((QMUITopBarLayout) getCachedView(ViewIds.topBar)), "新密码的长度不能少于6个字符");
                } else {
                    EditText et_password2 = (EditText) getCachedView(ViewIds.etPassword2);
                    // contentEquals compares characters exactly, so a trailing space in only one
                    // field makes them differ.
                    if (password1.contentEquals(et_password2.getText().toString())) {
                        this.update(oldPassword, password1);
                    } else {
                        showTopBarTip(((QMUITopBarLayout) getCachedView(ViewIds.topBar)), "");
                    }
                }
            }
        }
    }

    /**
     * Loading is shown until a reply arrives; both the success and error consumers hide it first.
     */
    private final void update(String oldPassword, String newPassword) {
        showLoading("");
        // Encoded once and reused, so the value sent and the value saved locally are the same
        // string.
        String encodedPassword = PasswordEncoder.encode(newPassword);
        RxHttpFormParam request = RxHttp.postForm("api/updatePsw");
        request.add("appid", "");
        UserManager userManager = UserManager.getInstance();
        // Needs a signed-in user, because getUsername is called on this result without a null
        // check.
        User curUser = userManager.getCurUser();
        request.add("username", curUser.getUsername());
        // The old password is encoded the same way as the new one before it is sent.
        request.add("", PasswordEncoder.encode(oldPassword));
        request.add("", encodedPassword);
        request.asClass(ApiModel.class)
                .to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                hideLoading();
                // Same value as AdConfigModel.SUCCESSCODE; any other code counts as a failure.
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
                    toast.show();
                    // The User returned by the server replaces the stored one, with its password
                    // set to the encoded new value first.
                    User user = apiModel.getObj();
                    user.setPassword(encodedPassword);
                    UserManager.getInstance().saveUser(user);
                    finish();
                } else if (!TextUtils.isEmpty(apiModel.getMsg())) {
                    showErrorTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), apiModel.getMsg());
                } else {
                    showErrorTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                // Network and parsing errors end here, clear the loading state and show an error
                // tip.
                hideLoading();
                showErrorTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "");
            }
        });
    }

    /**
     * Raw map from view id to View, created on first use.
     */
    private HashMap viewCache;

    /**
     * The first call for an id runs findViewById and stores the result; later calls return the
     * stored View. A null lookup is also stored, but get then returns null again, so that id is
     * looked up anew on each call.
     */
    public View getCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<Integer, View>();
        }

        View cachedView = (View) viewCache.get(viewId);
        if (cachedView == null) {
            cachedView = findViewById(viewId);
            viewCache.put(viewId, cachedView);
        }
        return cachedView;
    }
}
