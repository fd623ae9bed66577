/*
 * Shared base for pages. onCreate sets the subclass's layout and then calls its initViews, so
 * views exist before the hook runs and subclasses need not override onCreate. It also offers a
 * loading dialog, bottom tip bars and EventBus registration; onDestroy dismisses the dialog and
 * unregisters the page. Several tip methods are aliases that forward to showTip or showErrorTip.
 */
package com.miriza.camera.inscription.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miriza.camera.inscription.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every page: sets the layout that the page names, then runs its one init hook.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate before initViews runs, so listeners inside subclasses can use it.
     */
    protected BaseActivity activity;
    /**
     * At most one loading dialog is open at a time, because showLoading dismisses any earlier one
     * first.
     */
    private QMUITipDialog loadingDialog;
    private Runnable hideTip;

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
        // Dismissing here keeps a dialog from outliving its page, and unregistering stops events
        // from reaching a destroyed page.
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Subscribes this page's @Subscribe methods; unsubscribed in onDestroy. */
    protected void registerEventBus() {
        // The guard lets the method be called more than once; EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * onCreate does not call this; it only sets the status bar to white when invoked.
     */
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

    /** A plain tip: a dark bar at the bottom of the page that holds the given view, for two seconds. */
    public void showTip(View view, String message) {
        showTipBar(view, message, Color.parseColor("#323232"));
    }

    /** An error tip: as showTip, on a red bar. */
    public void showErrorTip(View view, String message) {
        showTipBar(view, message, Color.parseColor("#C62828"));
    }

    private void showTipBar(View view, String message, int color) {
        // The tip is added to the window's content frame, found from the view's root, so any view
        // in the page can serve as the anchor.
        ViewGroup content = view.getRootView().findViewById(android.R.id.content);
        TextView tip = content.findViewById(R.id.tip_text);
        // The tip view is reused by its id, so repeated tips share one bar instead of stacking.
        if (tip == null) {
            tip = new TextView(this);
            tip.setId(R.id.tip_text);
            tip.setTextColor(Color.WHITE);
            tip.setPadding(48, 36, 48, 36);
            content.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        final TextView shown = tip;
        shown.setText(message);
        shown.setBackgroundColor(color);
        shown.setVisibility(View.VISIBLE);
        // Cancels the hide scheduled by an earlier tip, so a new message gets its full two
        // seconds. Example: with a tip at 0 ms and another at 1500 ms, the bar stays visible until
        // 3500 ms.
        shown.removeCallbacks(hideTip);
        // Kept in the field so that the next tip can cancel this hide.
        hideTip = () -> shown.setVisibility(View.GONE);
        shown.postDelayed(hideTip, 2000);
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
