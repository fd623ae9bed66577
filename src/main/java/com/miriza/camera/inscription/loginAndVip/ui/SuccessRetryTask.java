/*
 * Delayed runnable, posted when the update request answers with a non-200 code, that sends the
 * update again for the same order.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

final class SuccessRetryTask
implements Runnable {
    final UpdateVipSuccessCallback callback;

    SuccessRetryTask(UpdateVipSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VipActivity.retryUpdateVip(this.callback.activity, this.callback.orderNo);
    }
}
