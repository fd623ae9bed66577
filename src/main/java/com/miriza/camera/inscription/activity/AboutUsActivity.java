/*
 * Shows the information page. It has a top bar whose back button closes the page, the installed
 * version name read from the package manager, and the contact QQ taken from AppConfig.
 */
package com.miriza.camera.inscription.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.common.AppConfig;

/**
 * 关于我们: app name and version, company name and contact QQ.
 */
public final class AboutUsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("关于我们");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        String version;
        // If the package lookup fails, the page still opens, showing the label with no version
        // after it.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + version);
        ((TextView) findViewById(R.id.tv_about_qq)).setText("QQ：" + AppConfig.qq);
    }
}
