/*
 * Wraps one-time Pangle SDK start-up and access. init builds the config from AdConfig.getAppId and
 * starts the SDK on the first call only; later calls and their callbacks are ignored. The flag
 * flips as soon as TTAdSdk.init is called, before its callback reports the outcome. getAdManager
 * throws until init has been called, so AdManager can only be created after that.
 */
package com.miriza.camera.inscription.ad;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.miriza.camera.inscription.App;

/**
 * 穿山甲广告 SDK 工具类
 *
 * 封装 TTAdSdk 的初始化与获取逻辑。
 */
public class AdSdkHelper {
    /** 防止重复初始化 */
    private static boolean initialized = false;

    /** 构建穿山甲广告 SDK 初始化配置 */
    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType(4, 1)
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

    private static void initSdk(TTAdSdk.InitCallback callback) {
        if (!initialized) {
            TTAdSdk.init(App.getContext(), buildConfig(), callback);
            initialized = true;
        }
    }

    /** 获取穿山甲广告 SDK 实例。必须在 {@link #init} 之后调用。 */
    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(TTAdSdk.InitCallback callback) {
        initSdk(callback);
    }
}
