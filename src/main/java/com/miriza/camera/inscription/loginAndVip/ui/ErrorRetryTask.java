/*
 * Delayed runnable, posted after the update request throws, that sends the update again for the
 * same activity and order number.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

final class ErrorRetryTask
implements Runnable {
    final UpdateVipErrorCallback callback;

    ErrorRetryTask(UpdateVipErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VipActivity.retryUpdateVip(this.callback.activity, this.callback.orderNo);
    }
}
