/*
 * Supplies the feedback page's layout and sets up its views: the top bar gets its title and a back
 * button, and a text view shows the contact QQ number taken from AppConfig, prefixed with a label.
 */
package com.miriza.camera.inscription.activity;

import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.common.AppConfig;

/**
 * 意见反馈: feedback goes to the contact QQ.
 */
public final class FeedbackActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("意见反馈");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Finishing sets no result, so the back button simply returns to the page that
                // opened this one.
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_feedback_qq)).setText("QQ：" + AppConfig.qq);
    }
}
