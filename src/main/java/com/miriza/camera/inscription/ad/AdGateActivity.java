/*
 * Base activity that puts an ad, a VIP prompt or a login/VIP page in front of a subclass action,
 * then resumes that action when AdManager reports the end through EventBus. There are two
 * hand-offs. In the first, pendingClassName plus AdCloseEvent ends in onProceed. In the second,
 * the per-instance adPending flag plus AdDialogCloseEvent ends in onAdFinished. Both events are
 * broadcast, so every registered instance receives them, and those two markers decide which
 * instance reacts. showAdIfExpired throttles prompts by comparing lastAdTime with
 * adIntervalMillis.
 */
package com.miriza.camera.inscription.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.loginAndVip.ui.RegisterActivity;
import com.miriza.camera.inscription.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告闸门基类
 * 管理跳转页面前的广告/VIP弹窗流程
 */
public abstract class AdGateActivity extends BaseActivity {
    /** 等待广告流程结束的页面类名 */
    public static String pendingClassName;
    /** 两次广告之间的最小间隔，单位：毫秒 */
    public static long adIntervalMillis = 1000 * 60 * 2;
    /** 上次展示广告的时间戳，单位：毫秒 */
    public static long lastAdTime;
    /** 标记当前是否处于广告等待状态 */
    protected boolean adPending = false;

    // ========== 事件监听 ==========

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    // ========== 子类 Hook 方法 ==========

    /** 广告流程结束后，继续执行的业务逻辑 */
    protected void onProceed() {}

    /** 插屏广告流程结束后的业务回调 */
    protected void onAdFinished() {}

    // ========== 广告展示 ==========
    /** 展示插屏广告（非 VIP 用户） */
    protected void showFullScreenAd() {
        // VIP users go straight to onAdFinished, without AdManager and without setting adPending.
        if (AdConfig.vipUser) {
            onAdFinished();
            return;
        }
        // Set before the request, because a skipped counter turn posts AdDialogCloseEvent during
        // the call itself, and the handler only reacts if the flag is already set.
        adPending = true;
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showVideoAdWithCounter();
    }

    /** 按下载类型配置展示插屏广告，否则直接继续 */
    protected void showAdOrContinue() {
        // downloadType 0 means no ad here, so onAdFinished runs at once. Any other value goes
        // through the counted full-screen path.
        if (AdConfig.vipUser || AdConfig.downloadType == 0) {
            onAdFinished();
            return;
        }
        adPending = true;
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showVideoAdWithCounter();
    }

    /**
     * Non-VIP only: attaches a banner to container. When downloadType is nonzero, it also makes a
     * counted full-screen attempt, which ends in onAdFinished.
     */
    protected void showBannerAd(ViewGroup container) {
        if (AdConfig.vipUser) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(this);
        adManager.showBannerAd(container);
        if (AdConfig.downloadType!= 0) {
            showFullScreenAd();
        }
    }

    /**
     * For a non-VIP user, this records the class as pending and asks AdManager for the prompt with
     * redirect on, so onProceed runs only after an AdCloseEvent. When vipUser is set, UserManager
     * decides instead: a user who is not logged in gets registration, a VIP user proceeds, and
     * anyone else gets VipActivity.
     */
    protected void checkVipAndShowPrompt() {
        if (!AdConfig.vipUser) {
            pendingClassName = getClass().getName();
            AdManager adManager = AdManager.getInstance();
            adManager.setActivity(activity);
            adManager.showAdOrVipPrompt(true, true);
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            RegisterActivity.startRegisterActivity(this, true);
        } else if (UserManager.getInstance().isVip()) {
            onProceed();
        } else {
            activity.startActivity(new Intent(activity, VipActivity.class));
        }
    }

    /** 距上次广告超过间隔时弹出广告或 VIP 提示，否则直接继续 */
    protected void showAdIfExpired() {
        if (AdConfig.vipUser) {
            onProceed();
            return;
        }
        // The default interval is 120000 ms. For example, 90 s after lastAdTime the action
        // proceeds without a prompt, while at 150 s the prompt is shown.
        if ((System.currentTimeMillis() - lastAdTime) < adIntervalMillis) {
            onProceed();
            return;
        }
        // Keyed by class name, so any registered instance of this class reacts to the next
        // AdCloseEvent.
        pendingClassName = getClass().getName();
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showAdOrVipPrompt(false, false);
    }

    // ========== EventBus 回调 ==========
    /**
     * 广告流程结束后，若由本页面发起则继续业务逻辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Cleared before onProceed, so a second AdCloseEvent cannot run the action again.
        if (getClass().getName().equals(pendingClassName)) {
            pendingClassName = null;
            onProceed();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        // Only the instance that started a counted ad reacts, and the flag is reset so a later
        // broadcast is ignored.
        if (adPending) {
            adPending = false;
            onAdFinished();
        }
    }
}
