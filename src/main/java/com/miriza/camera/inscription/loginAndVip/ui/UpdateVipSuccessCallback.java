/*
 * Handles a response from the VIP update request. A code of 200 uses the user object returned by
 * the server. Any other code draws on the same retry budget as the error callback: it sends again
 * after one second while the count is above zero, then marks the current user as VIP locally with
 * the failed-open flag. Both outcomes end in the activity's success handling, which saves the user
 * and closes the screen.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.miriza.camera.inscription.ViewIds;
import com.miriza.camera.inscription.loginAndVip.model.ApiModel;
import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.util.VipTypeUtil;

import io.reactivex.rxjava3.functions.Consumer;

final class UpdateVipSuccessCallback<T>
implements Consumer<ApiModel> {
    final VipActivity activity;
    final String orderNo;

    UpdateVipSuccessCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void accept(ApiModel apiModel) {
        VipActivity.dismissLoading(this.activity);
        User user;
        if (apiModel.getCode() == 200) {
            user = apiModel.getObj();
            UserManager userManager = UserManager.getInstance();
            User curUser = userManager.getCurUser();
            // Copies the locally held password onto the returned user, so the saved record keeps
            // it whatever the response carried.
            user.setPassword(curUser.getPassword());
        } else {
            // retry the server update, and after the last try mark the user as VIP locally
            if (VipActivity.getRetryCount(this.activity) > 0) {
                VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
                ((QMUITopBarLayout) this.activity.getCachedView(ViewIds.topBar)).postDelayed(new SuccessRetryTask(this), 1000L);
                return;
            }
            VipActivity.dismissLoading(this.activity);
            UserManager userManager = UserManager.getInstance();
            user = userManager.getCurUser();
            user.setIsVip(1);
            user.setVipType(VipTypeUtil.getVipTypeCode(VipActivity.getCurVipType(this.activity)));
            user.setOrderNo(this.orderNo);
            user.setOpenVipFaild(true);
        }
        VipActivity.handleVipResult(this.activity, user);
    }
}
