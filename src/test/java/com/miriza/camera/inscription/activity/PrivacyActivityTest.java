/*
 * Checks PrivacyActivity for each type extra: the top bar title, the asset page loaded, that no
 * script runs before the page finishes, and then the exact script calls after onPageFinished. A
 * custom WebView shadow records every evaluateJavascript call. The test also reads each HTML asset
 * from disk to confirm that every called function is defined there.
 */
package com.miriza.camera.inscription.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.common.AppConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyActivityTest.ScriptLog.class)
public class PrivacyActivityTest {

    /** Keeps every script run (the stock shadow keeps the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static and shared by every WebView, so the loop clears it before each type.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The callback is never invoked; the test only needs the script text.
            scripts.add(script);
        }
    }

    /** Types 0, 1, 2: title and page; once loaded, the page's functions get the values. */
    @Test
    public void threeTypesLoadTheirPageAndFillIt() throws Exception {
        String[] titles = {"隐私政策", "用户协议", "购买须知"};
        String[] pages = {"privacy_policy.html", "user_agreement.html", "vip.html"};
        Context app = RuntimeEnvironment.getApplication();
        for (int type = 0; type < 3; type++) {
            ScriptLog.scripts.clear();
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class,
                    new Intent(app, PrivacyActivity.class).putExtra("type", type)).setup().get();
            assertEquals(titles[type], ((QMUITopBarLayout) page.findViewById(R.id.topBar)).getTitleView().getText().toString());
            WebView web = page.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + pages[type], shadowOf(web).getLastLoadedUrl());
            // No script may run before the page has finished loading.
            assertTrue(ScriptLog.scripts.isEmpty());

            // Fires the activity's own WebViewClient by hand, since the shadow never actually
            // loads the page.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            // Order matters: list equality compares position by position.
            List<String> expected = new ArrayList<>(List.of("setCompany('" + app.getString(R.string.companyname) + "')",
                    "textModify('" + app.getString(R.string.app_name) + "')", "setQQ('" + AppConfig.qq + "')"));
            // Only the purchase notice, type 2, also gets the VIP content and a second QQ call
            // through the lower-case setqq.
            if (type == 2) {
                expected.add("setVipContent('悬浮提词，全屏提词，拍摄提词，无广告打扰')");
                expected.add("setqq('" + AppConfig.qq + "')");
            }
            assertEquals(expected, ScriptLog.scripts);
            // The path is relative to the module directory, which Gradle uses as the working
            // directory for unit tests.
            String html = Files.readString(Paths.get("src/main/assets", pages[type]));
            for (String script : expected) {
                // Takes the name up to and including "(", so "setCompany('X')" looks for "function
                // setCompany(" and "setQQ(" and "setqq(" are checked as separate functions.
                assertTrue(script, html.contains("function " + script.substring(0, script.indexOf('(') + 1)));
            }
        }
    }
}
