/*
 * Callbacks through which VipPromptDialog reports the ad choice or an already active VIP.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

public interface VipDialogListener {
    void onAdDismissed(); // 选择观看广告

    void onVipActive(); // vip已激活
}
