/*
 * Shows one of three bundled HTML pages in a ProgressWebView, picked by the integer "type" extra:
 * 2 shows the purchase notes, any other nonzero value shows the user agreement, and 0 or a missing
 * extra shows the privacy policy. After a page finishes loading, JavaScript calls pass the company
 * name, the app name and AppConfig.qq into it, with two more calls on the purchase page. Views are
 * found through a lazily built cache keyed by view id. Launcher and start open the screen with the
 * type put into the intent.
 */
package com.miriza.camera.inscription.activity;

import android.content.Context;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.ViewIds;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.common.AppConfig;
import com.miriza.camera.inscription.view.ProgressWebView;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PrivacyActivity extends BaseActivity {

    /**
     * Static entry point. The DefaultConstructorMarker constructor only forwards to the private
     * constructor, so passing null is enough.
     */
    public static final Launcher launcher = new Launcher(null);
    private HashMap viewCache;

    /**
     * Delegates to launcher, so a null context does nothing.
     */
    public static final void start(Context context, int type) {
        launcher.launch(context, type);
    }

    @Override // com.miriza.camera.inscription.base.BaseActivity
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // Read once and captured by the page-finished listener, so the injected scripts match the
        // page chosen below. The listener is registered before any loadUrl, so the first load
        // already triggers injection.
        final int type = getIntent().getIntExtra("type", 0);
        ((ProgressWebView) findCachedView(ViewIds.webView)).setOnPageFinishedListener(new ProgressWebView.OnPageFinishedListener() {
            // Runs after every page load. The first three scripts run for each page type, and
            // their results go to callbacks that ignore them.
            @Override // com.miriza.camera.inscription.view.ProgressWebView.OnPageFinishedListener
            public final void onPageFinished() {
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", CompanyNameCallback.INSTANCE);
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", AppNameCallback.INSTANCE);
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setQQ('" + AppConfig.qq + "')", QqCallback.INSTANCE);
                // Only the purchase-notes page (type 2) gets the VIP text and the extra lower-case
                // setqq call.
                if (type == 2) {
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setVipContent('悬浮提词，全屏提词，拍摄提词，无广告打扰')", VipContentCallback.INSTANCE);
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setqq('" + AppConfig.qq + "')", SetQqCallback.INSTANCE);
                }
            }
        });
        // Any nonzero type other than 2, for example 1 or 5, gets the user agreement. Type 0 skips
        // this block and reaches the privacy policy below.
        if (type != 0) {
            if (type != 2) {
                ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("用户协议");
                ((ProgressWebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
                return;
            } else {
                ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("购买须知");
                ((ProgressWebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
                return;
            }
        }
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("隐私政策");
        ((ProgressWebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
    }

    /**
     * Memoises findViewById per id in viewCache, which is created on first use. For example, the
     * first call for topBar looks the view up and stores it, and later calls return the stored
     * view. A null result is stored too, but get then returns null, so that id is looked up again
     * on the next call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View found = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), found);
            return found;
        }
        return view;
    }

    @Override // com.miriza.camera.inscription.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    public static final class Launcher {
        private Launcher() {
        }

        public /* synthetic */ Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null context returns quietly. Otherwise it starts PrivacyActivity with the int extra
         * "type", which initViews reads.
         */
        public final void launch(Context context, int type) {
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", Integer.valueOf(type))});
        }
    }
}
