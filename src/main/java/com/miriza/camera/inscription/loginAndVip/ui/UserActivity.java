/*
 * Screen that shows the current user's account and membership state and handles the account
 * actions. initViews runs define first, which sets up the top bar and registers the VIP result
 * launcher. It then fills the user and VIP views from UserManager's current user. userBtnClick
 * routes clicks by comparing the clicked view with cached views. Logout and a successful account
 * deletion both clear the session, post a UserEvent and close the screen.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.RxLife;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.ViewIds;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.util.VipTypeUtil;
import com.miriza.camera.inscription.loginAndVip.model.AdConfigModel;
import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.loginAndVip.model.UserEvent;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Pair;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;
import io.reactivex.rxjava3.functions.Consumer;

public final class UserActivity extends BaseActivity {

   /**
    * Created lazily; maps a view id to the view found for it, so repeated lookups of the same id
    * skip findViewById.
    */
   private HashMap viewCache;
   /**
    * Assigned in define, and null before that, which is why userBtnClick checks it before
    * launching.
    */
   private ActivityResultLauncher<Intent> vipLauncher;

   /**
    * Order matters here: define must register the launcher while the activity is still being
    * created, because AndroidX rejects registerForActivityResult once the activity is started.
    */
   @Override
   protected void initViews() {
      define();
      refreshUserInfo();
      refreshVipState();
   }

   /**
    * Calls findViewById only on the first request for an id; a null result is stored as well, so a
    * missing id is looked up again on every call.
    */
   public View findViewCached(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View) this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Matches the clicked view by equality against the cached views; a view that matches none of
    * the four ids is ignored.
    */
   public final void userBtnClick(View view) {
      if (Objects.equals(view, findViewCached(ViewIds.changePassword))) {
         AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
      } else if (Objects.equals(view, findViewCached(ViewIds.continueVip))) {
         if (this.vipLauncher != null) {
            // The launched screen reports back through the callback registered in define, which
            // refreshes the VIP views only on RESULT_OK.
            this.vipLauncher.launch(new Intent(this, VipActivity.class));
         }

      } else if (Objects.equals(view, findViewCached(ViewIds.logout))) {
         // The session is cleared before the UserEvent is posted, so any receiver that reads
         // UserManager already sees the user logged out.
         UserManager.getInstance().logout();
         EventBus.getDefault().post(new UserEvent());
         Toast toast = Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT);
         toast.show();
         this.finish();
      } else {
         if (Objects.equals(view, findViewCached(ViewIds.deleteAccount))) {
            showDeleteAccountDialog();
         }

      }
   }

   @Override
   protected int getLayoutId() {
      return R.layout.login_activity_userinfo;
   }

   /**
    * Sends the current user's credentials to the delete endpoint. Only a response code of 200 logs
    * out locally, posts a UserEvent and closes the screen; any other code, or a request error,
    * keeps the session and shows a retry tip under the top bar.
    */
   private void requestDeleteAccount() {
      showLoading("");
      RxHttpFormParam request = RxHttp.postForm("api/delAccount");
      // Assumes a user is logged in, since the result is dereferenced without a check.
      User user = UserManager.getInstance().getCurUser();
      request.add("username", user.getUsername());
      request.add("appid", "YOUR_APP_ID");
      request.add("password", user.getPassword());
      // RxLife.toMain delivers the results on the main thread and ties the subscription to this
      // activity's lifecycle, so both callbacks can touch views.
      request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<AdConfigModel>() {
         @Override
         public void accept(AdConfigModel model) {
            hideLoading();
            if (model.getCode() == 200) {
               UserManager.getInstance().logout();
               EventBus.getDefault().post(new UserEvent());
               Toast toast = Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT);
               toast.show();
               UserActivity.this.finish();
            } else {
               showTip(findViewCached(ViewIds.topBar), "注销失败，请重试");
            }
         }
      }, new Consumer<Throwable>() {
         @Override
         public void accept(Throwable error) {
            hideLoading();
            showTip(findViewCached(ViewIds.topBar), "注销失败，请重试");
         }
      });
   }

   /**
    * Cancel only dismisses, through the shared listener; confirm dismisses and then starts the
    * delete request, so nothing is sent unless the user confirms.
    */
   private void showDeleteAccountDialog() {
      new QMUIDialog.MessageDialogBuilder(activity)
              .setMessage("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。")
              .addAction("取消", DismissListener.instance)
              .addAction("注销", new QMUIDialogAction.ActionListener() {
                 @Override
                 public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                    requestDeleteAccount();
                 }
              })
              .show();
   }

   /**
    * Login type "1" shows the username in both name fields and shows the change-password row; any
    * other type, for example "2", shows the nickname and sets that row to GONE.
    */
   private void refreshUserInfo() {
      User user = UserManager.getInstance().getCurUser();
      RelativeLayout changePassword;
      int visibility;
      if (Objects.equals("1", user.getLoginType())) {
         TextView textView = (TextView) this.findViewCached(ViewIds.username);
         textView.setText(user.getUsername());
         textView = (TextView) this.findViewCached(ViewIds.nick);
         textView.setText(user.getUsername());
         changePassword = (RelativeLayout) this.findViewCached(ViewIds.changePassword);
         visibility = View.VISIBLE;
      } else {
         TextView textView = (TextView) this.findViewCached(ViewIds.username);
         textView.setText(user.getNickName());
         textView = (TextView) this.findViewCached(ViewIds.nick);
         textView.setText(user.getNickName());
         changePassword = (RelativeLayout) this.findViewCached(ViewIds.changePassword);
         visibility = View.GONE;
      }

      changePassword.setVisibility(visibility);
   }

   /**
    * For a VIP, vip type "0" shows the long-term label; other types show vipDay in the limit row,
    * or hide that row when vipDay is empty. Non-VIP users see the continue button, the
    * ordinary-user label and 0 days.
    */
   private void refreshVipState() {
      User user = UserManager.getInstance().getCurUser();
      if (UserManager.getInstance().isVip()) {
         TextView continueVip = (TextView) this.findViewCached(ViewIds.continueVip);
         continueVip.setVisibility(View.GONE);
         TextView textView = (TextView) this.findViewCached(ViewIds.vipState);
         textView.setText("已开通会员");
         textView = (TextView) this.findViewCached(ViewIds.vipType);
         textView.setText(VipTypeUtil.getVipTypeName(user.getVipType()));
         if (Objects.equals("0", user.getVipType())) {
            textView = (TextView) this.findViewCached(ViewIds.vipAvailableDays);
            textView.setText("长期");
         } else {
            RelativeLayout limitDayLayout;
            if (TextUtils.isEmpty(user.getVipDay())) {
               limitDayLayout = (RelativeLayout) this.findViewCached(ViewIds.limitDayLayout);
               limitDayLayout.setVisibility(View.GONE);
            } else {
               limitDayLayout = (RelativeLayout) this.findViewCached(ViewIds.limitDayLayout);
               limitDayLayout.setVisibility(View.VISIBLE);
               textView = (TextView) this.findViewCached(ViewIds.vipAvailableDays);
               textView.setText(user.getVipDay());
            }
         }
      } else {
         TextView continueVip = (TextView) this.findViewCached(ViewIds.continueVip);
         continueVip.setVisibility(View.VISIBLE);
         TextView textView = (TextView) this.findViewCached(ViewIds.vipState);
         textView.setText("未开通会员");
         textView = (TextView) this.findViewCached(ViewIds.vipType);
         textView.setText("普通用户");
         textView = (TextView) this.findViewCached(ViewIds.vipAvailableDays);
         textView.setText("0");
      }

   }

   /**
    * Called once from initViews; the back button simply finishes the screen.
    */
   private void define() {
      ((QMUITopBarLayout) this.findViewCached(ViewIds.topBar)).setTitle("个人中心");
      ((QMUITopBarLayout) this.findViewCached(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            UserActivity.this.finish();
         }
      });
      this.vipLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
         @Override
         public final void onActivityResult(ActivityResult it) {
            // A cancelled or failed purchase leaves the VIP views as they were.
            if (it.getResultCode() == RESULT_OK) {
               UserActivity.this.refreshVipState();
            }

         }
      });
   }
}
