/*
 * Screen for buying a VIP plan. On start it fetches three plans from the server and writes their
 * names and prices into three fixed slots. Tapping a slot picks that plan and copies its price
 * onto the open button. Tapping the open button places a pay order with a new order number and the
 * price in fen. A successful pay result triggers the server update, whose callbacks retry using
 * the shared retryCount and finally save the user and close with RESULT_OK. curVipType holds one
 * of the three plan name strings and links every step: it selects the slot, the price in vipList
 * and the type code sent to the server.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.miriza.camera.inscription.App;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.ViewIds;
import com.miriza.camera.inscription.activity.PrivacyActivity;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.ad.AdConfig;
import com.miriza.camera.inscription.loginAndVip.model.ApiModel;
import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.loginAndVip.model.VipConfigModel;
import com.miriza.camera.inscription.loginAndVip.model.VipGoodsModel;
import com.miriza.camera.inscription.loginAndVip.wechatpay.WechatModel;
import com.miriza.camera.inscription.loginAndVip.wechatpay.WechatPayTools;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.util.VipTypeUtil;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public final class VipActivity extends BaseActivity {
    /**
     * Looks a view up by id once and keeps it in the lazily created map. A null result is stored
     * too, but get then returns null again, so a missing id is searched for on every call.
     */
    public View getCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * One click handler serves the three plan slots, the open button and the agreement link, told
     * apart by identity against the cached views. A plan tap sets curVipType, copies that slot's
     * displayed price onto the open button, and marks only that slot selected. For example, a
     * price view showing ¥30 gives the label "¥30  开通VIP". The first slot uses its own background
     * pair (check1 and normal1), while the other two share the plain ones.
     */
    @SuppressLint(value = "SetTextI18n")
    public final void vipBtnClick(View view) {
        if (view == this.getCachedView(ViewIds.vipLayout1)) {
            this.curVipType = "永久会员";
            TextView textView = (TextView) this.getCachedView(ViewIds.openVip);
            StringBuilder target = new StringBuilder();
            TextView textView1 = (TextView) this.getCachedView(ViewIds.price1);
            target.append(textView1.getText()).append("  开通VIP");
            textView.setText(target.toString());
            LinearLayout linearLayout = (LinearLayout) this.getCachedView(ViewIds.vipLayout1);
            linearLayout.setSelected(true);
            linearLayout = (LinearLayout) this.getCachedView(ViewIds.vipLayout2);
            linearLayout.setSelected(false);
            linearLayout = (LinearLayout) this.getCachedView(ViewIds.vipLayout3);
            linearLayout.setSelected(false);
            ((LinearLayout) this.getCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_check1);
            ((LinearLayout) this.getCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) this.getCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view == this.getCachedView(ViewIds.vipLayout2)) {
            this.curVipType = "年度会员";
            TextView textView = (TextView) this.getCachedView(ViewIds.openVip);
            StringBuilder target = new StringBuilder();
            TextView textView2 = (TextView) this.getCachedView(ViewIds.price2);
            target.append(textView2.getText()).append("  开通VIP");
            textView.setText(target.toString());
            LinearLayout linearLayout = (LinearLayout) this.getCachedView(ViewIds.vipLayout1);
            linearLayout.setSelected(false);
            linearLayout = (LinearLayout) this.getCachedView(ViewIds.vipLayout2);
            linearLayout.setSelected(true);
            linearLayout = (LinearLayout) this.getCachedView(ViewIds.vipLayout3);
            linearLayout.setSelected(false);
            ((LinearLayout) this.getCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) this.getCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_check);
            ((LinearLayout) this.getCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view == this.getCachedView(ViewIds.vipLayout3)) {
            this.curVipType = "月度会员";
            TextView textView = (TextView) this.getCachedView(ViewIds.openVip);
            StringBuilder target = new StringBuilder();
            TextView textView3 = (TextView) this.getCachedView(ViewIds.price3);
            target.append(textView3.getText()).append("  开通VIP");
            textView.setText(target.toString());
            LinearLayout linearLayout = (LinearLayout) this.getCachedView(ViewIds.vipLayout1);
            linearLayout.setSelected(false);
            linearLayout = (LinearLayout) this.getCachedView(ViewIds.vipLayout2);
            linearLayout.setSelected(false);
            linearLayout = (LinearLayout) this.getCachedView(ViewIds.vipLayout3);
            linearLayout.setSelected(true);
            ((LinearLayout) this.getCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) this.getCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) this.getCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_check);
        } else if (view == this.getCachedView(ViewIds.openVip)) {
            // A user who is already VIP is refused with a tip. Otherwise the raw price of the
            // selected plan is looked up in vipList.
            UserManager userManager = UserManager.getInstance();
            if (userManager.isVip()) {
                this.showTip((QMUITopBarLayout) this.getCachedView(ViewIds.topBar), "您已经是会员了");
            } else {
                String price = this.findCurrentPrice();
                // The price is null when the list has not loaded or no product name matches
                // curVipType; both cases show the load-failure tip instead of paying. A non-empty
                // price goes to Integer.parseInt, so it must be a whole-number string; for example
                // "30" becomes 3000.
                boolean priceMissing = price == null || price.length() == 0;
                if (priceMissing) {
                    this.showErrorTip((QMUITopBarLayout) this.getCachedView(ViewIds.topBar), "会员数据加载失败");
                } else {
                    // price is given in yuan, payment expects fen
                    this.startWechatPay(Integer.parseInt(price) * 100);
                }
            }
        } else if (view == this.getCachedView(ViewIds.vipAgreement)) {
            PrivacyActivity.start(this, 2);
        }
    }

    /**
     * Builds the pay order for the selected plan and starts it; price arrives already in fen. The
     * order description is the slot's displayed name, a '-', then the app name. The model also
     * carries the order number, the amount as a string and this app's package name.
     */
    private final void startWechatPay(int price) {
        WechatModel wechatModel;
        String orderNo = this.generateOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            Toast toast = Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT);
            toast.show();
            this.finish();
            return;
        }
        String vipType = this.curVipType;
        // A string switch on curVipType: the hash comparisons only narrow the candidates, and each
        // branch still confirms with equals. An unknown type, or a hash match without an equal
        // string, leaves wechatModel null.
        int hash = vipType.hashCode();
        if (hash != 744280752) {
            if (hash != 809701788) {
                if (hash == 845234763 && vipType.equals("永久会员")) {
                    wechatModel = new WechatModel(orderNo, String.valueOf(price), new StringBuilder().append(((TextView) this.getCachedView(ViewIds.name1)).getText()).append('-').append(this.getString(R.string.app_name)).toString(), this.getAppPackageName(), "https://www.baidu.com/");
                } else {
                    wechatModel = null;
                }
            } else if (vipType.equals("月度会员")) {
                wechatModel = new WechatModel(orderNo, String.valueOf(price), new StringBuilder().append(((TextView) this.getCachedView(ViewIds.name3)).getText()).append('-').append(this.getString(R.string.app_name)).toString(), this.getAppPackageName(), "https://www.baidu.com/");
            } else {
                wechatModel = null;
            }
        } else if (vipType.equals("年度会员")) {
            wechatModel = new WechatModel(orderNo, String.valueOf(price), new StringBuilder().append(((TextView) this.getCachedView(ViewIds.name2)).getText()).append('-').append(this.getString(R.string.app_name)).toString(), this.getAppPackageName(), "https://www.baidu.com/");
        } else {
            wechatModel = null;
        }
        // Without a matching plan no order is placed; the screen shows a toast and closes.
        if (wechatModel == null) {
            Toast toast = Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT);
            toast.show();
            this.finish();
            return;
        }
        this.showLoading("正在支付，请稍后...");
        // Resets the shared retry budget so each payment gets three delayed resends of the server
        // update, four attempts in all, whatever earlier payments used.
        this.retryCount = 3;
        // WechatPayCallback receives the result together with this order number. The number later
        // goes to the server update and, on the local fallback, onto the user.
        WechatPayTools.wechatPayUnifyOrder(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MCH_ID", "YOUR_WECHAT_API_KEY", wechatModel, new WechatPayCallback(this, orderNo));
    }

    /**
     * Asks PackageManager for this app's own package info and returns its package name. Any
     * exception is printed and null is returned, which then goes into the pay model as it is.
     */
    private final String getAppPackageName() {
        try {
            Application application = App.getContext();
            PackageManager packageManager = application.getPackageManager();
            Application application2 = App.getContext();
            return packageManager.getPackageInfo(application2.getPackageName(), 0).packageName;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // timestamp, a random number from 1000 to 9999 and the channel, joined by '_'
    private final String generateOrderNo() {
        // Example: Math.random() of 0.5 gives (4.5 + 1) * 1000 = 5500. A value just below 1 gives
        // a result just below 10000, which the cast truncates to 9999.
        int randomPart = (int) ((Math.random() * 9 + 1) * 1000);
        return System.currentTimeMillis() + "_" + randomPart + "_" + this.getString(R.string.channel);
    }

    /**
     * Linear search of vipList for the product whose name equals curVipType. It returns that
     * product's price as the server sent it, without ¥. The first match wins, and null means no
     * match.
     */
    private final String findCurrentPrice() {
        int size = this.vipList.size();
        for (int i = 0; i < size; ++i) {
            VipGoodsModel vipGoodsModel = this.vipList.get(i);
            String vipType = this.curVipType;
            if (!vipType.equals(vipGoodsModel.getProductName())) continue;
            return vipGoodsModel.getProductPrice();
        }
        return null;
    }

    /**
     * Fetches the plan list with a form POST; RxLife.toMain delivers the result on the main
     * thread, bound to this activity's lifecycle. Only a code-200 answer with exactly three items
     * fills the slots, since the screen has three fixed ones. An empty list, a list of another
     * size, or a thrown error opens the blocking retry dialog.
     */
    private final void loadVipPrices() {
        this.showLoading("请稍后...");
        RxHttpFormParam httpRequest = RxHttp.postForm("api/queryVipPriceByKey");
        httpRequest.add("key", "YOUR_WECHAT_APP_ID");
        httpRequest.asClass(VipConfigModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<VipConfigModel>() {

            @Override
            public final void accept(VipConfigModel configModel) {
                if (configModel.getCode() == 200) {
                    Collection tmpList = configModel.getObj();
                    if (!tmpList.isEmpty()) {
                        // vipList is replaced rather than appended to, so a retry from the dialog
                        // leaves no stale or doubled entries for findCurrentPrice to read.
                        VipActivity.this.vipList.clear(); VipActivity.this.vipList.addAll(tmpList);
                        if (VipActivity.this.vipList.size() == 3) {
                            VipActivity.this.updateVipPriceViews();
                        } else {
                            VipActivity.this.showVipLoadErrorDialog();
                        }
                    } else {
                        VipActivity.this.showVipLoadErrorDialog();
                    }
                    VipActivity.this.hideLoading();
                }
            }
        }, new Consumer<Throwable>() {

            @Override
            public final void accept(Throwable error) {
                VipActivity.this.hideLoading();
                VipActivity.this.showVipLoadErrorDialog();
            }
        });
    }

    /**
     * Writes each product into the slot chosen by its name: slot 1 for 永久会员, slot 2 for 年度会员, slot
     * 3 for 月度会员. Prices and original prices are prefixed with ¥. Products with a null or unknown
     * name are skipped, and a name listed twice has its slot overwritten by the later entry.
     */
    @SuppressLint(value = "SetTextI18n")
    private final void updateVipPriceViews() {
        int size = this.vipList.size();
        int i = 0;
        while (i < size) {
            VipGoodsModel curVipConfig = this.vipList.get(i);
            String productName = curVipConfig.getProductName();
            if (productName != null) {
                // Uses the same hash-then-equals matching as startWechatPay, so only an exact name
                // fills a slot.
                int hash = productName.hashCode();
                if (hash != 744280752) {
                    if (hash != 809701788) {
                        if (hash == 845234763 && productName.equals("永久会员")) {
                            TextView textView = (TextView) this.getCachedView(ViewIds.name1);
                            textView.setText(curVipConfig.getProductName());
                            textView = (TextView) this.getCachedView(ViewIds.price1);
                            textView.setText(new StringBuilder().append('¥').append(curVipConfig.getProductPrice()).toString());
                            textView = (TextView) this.getCachedView(ViewIds.originalPrice1);
                            textView.setText(new StringBuilder().append('¥').append(curVipConfig.getProductOriginalPrice()).toString());
                        }
                    } else if (productName.equals("月度会员")) {
                        TextView textView = (TextView) this.getCachedView(ViewIds.name3);
                        textView.setText(curVipConfig.getProductName());
                        textView = (TextView) this.getCachedView(ViewIds.price3);
                        textView.setText(new StringBuilder().append('¥').append(curVipConfig.getProductPrice()).toString());
                        textView = (TextView) this.getCachedView(ViewIds.originalPrice3);
                        textView.setText(new StringBuilder().append('¥').append(curVipConfig.getProductOriginalPrice()).toString());
                    }
                } else if (productName.equals("年度会员")) {
                    TextView textView = (TextView) this.getCachedView(ViewIds.name2);
                    textView.setText(curVipConfig.getProductName());
                    textView = (TextView) this.getCachedView(ViewIds.price2);
                    textView.setText(new StringBuilder().append('¥').append(curVipConfig.getProductPrice()).toString());
                    textView = (TextView) this.getCachedView(ViewIds.originalPrice2);
                    textView.setText(new StringBuilder().append('¥').append(curVipConfig.getProductOriginalPrice()).toString());
                }
            }
            ++i;
        }
        // After the slots are filled, the open button is relabelled from the selected plan's price
        // view, so it shows the loaded price. An unknown curVipType returns without touching the
        // button. curVipType must be non-null here, which initViews ensures before the first load.
        String vipType = this.curVipType;
        int typeHash = vipType.hashCode();
        if (typeHash != 744280752) {
            if (typeHash != 809701788) {
                if (typeHash != 845234763) {
                    return;
                }
                if (!vipType.equals("永久会员")) {
                    return;
                }
                TextView textView = (TextView) this.getCachedView(ViewIds.openVip);
                StringBuilder stringBuilder = new StringBuilder();
                TextView textView2 = (TextView) this.getCachedView(ViewIds.price1);
                stringBuilder.append(textView2.getText()).append("  开通VIP");
                textView.setText(stringBuilder.toString());
            } else {
                if (!vipType.equals("月度会员")) {
                    return;
                }
                TextView textView = (TextView) this.getCachedView(ViewIds.openVip);
                StringBuilder stringBuilder = new StringBuilder();
                TextView textView3 = (TextView) this.getCachedView(ViewIds.price3);
                stringBuilder.append(textView3.getText()).append("  开通VIP");
                textView.setText(stringBuilder.toString());
            }
        } else {
            if (!vipType.equals("年度会员")) {
                return;
            }
            TextView textView = (TextView) this.getCachedView(ViewIds.openVip);
            StringBuilder stringBuilder = new StringBuilder();
            TextView textView4 = (TextView) this.getCachedView(ViewIds.price2);
            stringBuilder.append(textView4.getText()).append("  开通VIP");
            textView.setText(stringBuilder.toString());
        }
    }

    /**
     * Tells the server the order was paid. It posts the current user's username and password, the
     * type code derived from curVipType, and the order number. A response goes to
     * UpdateVipSuccessCallback and a thrown error to UpdateVipErrorCallback. Both callbacks share
     * retryCount and come back here through retryUpdateVip when they retry.
     */
    private final void updateVipOrder(String orderNo) {
        RxHttpFormParam httpRequest = RxHttp.postForm("api/updateVip");
        httpRequest.add("appid", "YOUR_APP_ID");
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getCurUser();
        httpRequest.add("username", user.getUsername());
        UserManager userManager2 = UserManager.getInstance();
        User user2 = userManager2.getCurUser();
        httpRequest.add("psw", user2.getPassword());
        String vipType = this.curVipType;
        httpRequest.add("vipType", VipTypeUtil.getVipTypeCode(vipType));
        httpRequest.add("orderNo", orderNo);
        httpRequest.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new UpdateVipSuccessCallback<>(this, orderNo), new UpdateVipErrorCallback<>(this, orderNo));
    }

    /**
     * Final step for both a confirmed update and the local fallback. It saves the given user
     * through UserManager, turns the global ad flag off, and closes the screen with RESULT_OK.
     */
    private final void onVipOpenSuccess(User user) {
        Toast toast = Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT);
        toast.show();
        UserManager.getInstance().saveUser(user);
        AdConfig.adEnabled = false;
        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * The dialog cannot be cancelled, so the user must either leave the screen or retry the price
     * load. Retrying opens this dialog again if the new load fails the same way.
     */
    private final void showVipLoadErrorDialog() {
        QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(this);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("会员数据加载失败");
        dialogBuilder.setCancelable(false);
        dialogBuilder.addAction("退出", new QMUIDialogAction.ActionListener() {

            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                VipActivity.this.finish();
            }
        });
        dialogBuilder.addAction(0, "重试", 0, new QMUIDialogAction.ActionListener() {

            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                VipActivity.this.loadVipPrices();
            }
        });
        dialogBuilder.create(R.style.QMUI_Dialog).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    /**
     * Sets up a transparent top bar whose back button closes the screen, and preselects the first
     * slot as 永久会員 without changing its background. It strikes through the three original-price
     * views, then starts the price load. curVipType is set before loadVipPrices because
     * updateVipPriceViews calls hashCode on it.
     */
    @Override
    @SuppressLint(value = "SetTextI18n")
    protected void initViews() {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                VipActivity.this.finish();
            }
        });
        this.curVipType = "永久会员";
        ((LinearLayout) this.getCachedView(ViewIds.vipLayout1)).setSelected(true);
        // strike through the original prices
        TextView textView = (TextView) this.getCachedView(ViewIds.originalPrice1);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textView = (TextView) this.getCachedView(ViewIds.originalPrice2);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textView = (TextView) this.getCachedView(ViewIds.originalPrice3);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        this.loadVipPrices();
    }

    /**
     * Plans from the last successful load, in server order; empty until then.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
    /**
     * Name of the selected plan, one of the three plan strings once initViews has run. It picks
     * the slot, the price and the server type code.
     */
    private String curVipType;
    /**
     * Retries left for the server update, shared by both update callbacks and reset to 3 before
     * each payment.
     */
    private int retryCount = 3;
    /**
     * Cache from view id to view used by getCachedView; it is created on first use.
     */
    private HashMap viewCache;

    /**
     * Static bridges through which the callback and task classes in this package reach the
     * activity's private methods and fields.
     */
    public static final void retryUpdateVip(VipActivity activity, String orderNo) {
        activity.updateVipOrder(orderNo);
    }

    public static final void dismissLoading(VipActivity activity) {
        activity.hideLoading();
    }

    public static final ArrayList getVipList(VipActivity activity) {
        return activity.vipList;
    }

    /**
     * Both update callbacks read this count and lower it by one before each delayed resend.
     */
    public static final int getRetryCount(VipActivity activity) {
        return activity.retryCount;
    }

    public static final String getCurVipType(VipActivity activity) {
        return activity.curVipType;
    }

    public static final void setRetryCount(VipActivity activity, int retryCount) {
        activity.retryCount = retryCount;
    }

    public static final void showErrorTipOnBar(VipActivity activity, View view, String message) {
        activity.showErrorTip(view, message);
    }

    public static final void notifyVipLoadError(VipActivity activity) {
        activity.showVipLoadErrorDialog();
    }

    public static final void reloadVipPrices(VipActivity activity) {
        activity.loadVipPrices();
    }

    /**
     * Both update callbacks call this, whether the user came from the server or was marked VIP
     * locally.
     */
    public static final void handleVipResult(VipActivity activity, User user) {
        activity.onVipOpenSuccess(user);
    }

    public static final void refreshVipViews(VipActivity activity) {
        activity.updateVipPriceViews();
    }
}
