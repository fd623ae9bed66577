package com.miriza.camera.inscription.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every page: sets the layout that the page names, then runs its one init hook.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BaseActivity activity;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Subscribes this page's @Subscribe methods; unsubscribed in onDestroy. */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void setupBaseViews() {
        getWindow().setStatusBarColor(Color.WHITE);
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected boolean hasTopBar() {
        return false;
    }

    public void showLoading(String message) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /** A plain tip shown at the bottom of the page that holds the given view. */
    public void showTip(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /** An error tip: as showTip, on a red bar. */
    public void showErrorTip(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(Color.parseColor("#C62828"));
        snackbar.show();
    }

    public void showTopBarTip(View view, String message) {
        showTip(view, message);
    }

    public void showTipLayout(View view, String message) {
        showTip(view, message);
    }

    public void showTipOn(View view, String message) {
        showTip(view, message);
    }

    public void showErrorTipOnBar(View view, String message) {
        showErrorTip(view, message);
    }

    public void showErrorHint(View view, String message) {
        showErrorTip(view, message);
    }
}
