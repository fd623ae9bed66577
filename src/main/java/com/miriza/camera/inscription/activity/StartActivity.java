/*
 * Entry screen that lets PrivacyDialog.showPrivacy decide how the app starts. If that call returns
 * true, the dialog's buttons take over: the negative button just finishes, and the positive button
 * opens LauncherActivity and then finishes. If it returns false, LauncherActivity opens at once
 * and this screen finishes.
 */
package com.miriza.camera.inscription.activity;

import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.view.PrivacyDialog;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

public final class StartActivity extends BaseActivity {
    @Override // com.miriza.camera.inscription.base.BaseActivity
    protected void initViews() {
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override // com.miriza.camera.inscription.view.PrivacyDialog.OnClickBottomListener
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }

            @Override // com.miriza.camera.inscription.view.PrivacyDialog.OnClickBottomListener
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }
        })) {
            // Reached only when showPrivacy returned false, so no button callback will start
            // LauncherActivity a second time.
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }

    @Override // com.miriza.camera.inscription.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.activity_start;
    }
}
