/*
 * Handles an error thrown by the VIP update request. While the activity's shared retry count is
 * above zero, it lowers the count by one and sends the request again after one second. Once the
 * count reaches zero, it marks the current user as VIP locally and sets the failed-open flag. It
 * then passes that user to the activity's success handling. Since the count is reset to 3 before
 * each payment, the fallback comes after four failed attempts in a row, for example counts 3, 2,
 * 1, then 0.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.miriza.camera.inscription.ViewIds;
import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.util.VipTypeUtil;

import io.reactivex.rxjava3.functions.Consumer;

final class UpdateVipErrorCallback<T>
implements Consumer<Throwable> {
    final VipActivity activity;
    final String orderNo;

    UpdateVipErrorCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void accept(Throwable th) {
        VipActivity.dismissLoading(this.activity);
        // retry the server update, and after the last try mark the user as VIP locally
        if (VipActivity.getRetryCount(this.activity) > 0) {
            VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
            ((QMUITopBarLayout) this.activity.getCachedView(ViewIds.topBar)).postDelayed(new ErrorRetryTask(this), 1000L);
        } else {
            VipActivity.dismissLoading(this.activity);
            UserManager userManager = UserManager.getInstance();
            User user = userManager.getCurUser();
            user.setIsVip(1);
            user.setVipType(VipTypeUtil.getVipTypeCode(VipActivity.getCurVipType(this.activity)));
            user.setOrderNo(this.orderNo);
            user.setOpenVipFaild(true);
            VipActivity.handleVipResult(this.activity, user);
        }
    }
}
