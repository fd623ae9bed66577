/*
 * A prompt that offers non-VIP users a purchase or, unless hideAd is set, an ad. showVipDialog is
 * the entry point: a VIP user never sees the dialog and gets onVipActive at once. onCreate
 * inflates the layout, binds the three buttons and then attaches their listeners. Every button
 * dismisses the dialog after acting.
 */
package com.miriza.camera.inscription.loginAndVip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.ad.AdGateActivity;
import com.miriza.camera.inscription.util.UserManager;

public class VipPromptDialog extends Dialog {

    /**
     * When true, the watch-ad button is GONE, which leaves only buy and close.
     */
    private final boolean hideAd;
    public VipDialogListener listener;
    private ImageView buyButton;
    private ImageView showAdView;
    private ImageView closeButton;

    public VipPromptDialog(Context context, VipDialogListener listener, boolean hideAd) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.hideAd = hideAd;
    }

    private void bindListeners() {
        showAdView.setOnClickListener(this::onShowAdClick);
        buyButton.setOnClickListener(this::onBuyClick);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onBuyClick(View v) {
        // A logged-in user goes straight to the VIP screen; anyone else is sent to registration
        // first.
        if (UserManager.getInstance().isLogin()) {
            getContext().startActivity(new Intent(getContext(), VipActivity.class));
        } else {
            RegisterActivity.startRegisterActivity(getContext(), true);
        }
        dismiss();
    }

    private void bindViews() {
        buyButton = findViewById(R.id.buy);
        showAdView = findViewById(R.id.showAd);
        closeButton = findViewById(R.id.close);
        showAdView.setVisibility(this.hideAd ? View.GONE : View.VISIBLE);
    }

    private void onShowAdClick(View v) {
        if (listener != null) {
            listener.onAdDismissed();
        }
        // Stamps the current time even when no listener was given.
        AdGateActivity.lastAdTime = System.currentTimeMillis();
        dismiss();
    }

    public static void showVipDialog(Context context, VipDialogListener listener, boolean hideAd) {
        if (UserManager.getInstance().isVip()) {
            // The listener is not null-checked here, unlike in onShowAdClick, so callers must pass
            // one.
            listener.onVipActive();
        } else {
            new VipPromptDialog(context, listener, hideAd).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_vip);
        // Outside taps and the back key do nothing, so the dialog closes only through its buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Views must be bound first, because bindListeners dereferences these fields.
        bindViews();
        bindListeners();
    }
}
