/*
 * Handles the payment result on the UI thread. Code 0 starts the server-side VIP update for the
 * order. Any other code hides the loading state and shows the returned message on the top bar.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.miriza.camera.inscription.ViewIds;

final class PayResultTask
implements Runnable {
    final WechatPayCallback callback;
    final int code;
    final String message;

    PayResultTask(WechatPayCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.code == 0) {
            VipActivity.retryUpdateVip(this.callback.activity, this.callback.orderNo);
        } else {
            VipActivity.dismissLoading(this.callback.activity);
            VipActivity.showErrorTipOnBar(this.callback.activity, (QMUITopBarLayout) this.callback.activity.getCachedView(ViewIds.topBar), this.message);
        }
    }
}
