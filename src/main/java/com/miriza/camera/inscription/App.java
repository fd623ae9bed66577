/*
 * Starts the app-wide services when the application is created: the LitePal database first, then
 * the user store, then the ad SDK, whose outcome is only logged. The instance is also kept for
 * static access.
 */
package com.miriza.camera.inscription;

import android.app.Application;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.miriza.camera.inscription.ad.AdSdkHelper;
import com.miriza.camera.inscription.util.UserManager;

import org.litepal.LitePal;

/**
 * The application: opens the database, restores the signed-in user and starts the ad SDK once.
 */
public class App extends Application {

    private static App context;

    /**
     * Returns the instance stored in onCreate, so it is null if called before the application is
     * created.
     */
    public static Application getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LitePal.initialize(this);
        // Called for its effect only; the returned instance is discarded.
        UserManager.getInstance();
        AdSdkHelper.init(new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.d("广告TAG", "TTAdSdk init success");
            }

            @Override
            public void fail(int code, String msg) {
                Log.i("广告TAG", "TTAdSdk init fail " + code + " : " + msg);
            }
        });
    }
}
