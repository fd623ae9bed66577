/*
 * Holds process-wide ad settings in plain static fields, so AdManager, AdGateActivity and
 * AdSdkHelper all share one copy. Slot IDs and the app ID go through getter/setter pairs, while
 * switches and counters are public fields written directly. A downloadType of 0 also makes
 * AdGateActivity.showAdOrContinue skip its ad, and makes showBannerAd skip its follow-up
 * full-screen attempt. Only AdManager.showVideoAdWithCounter advances fullScreenCounter, giving
 * one shown turn per maxFullScreenCount + 1 calls.
 */
package com.miriza.camera.inscription.ad;

/**
 * 广告功能全局配置管理类
 * 统一管理广告SDK的基础参数、广告ID、用户权限、频次控制等配置
 */
public class AdConfig {

    /** 广告下载类型配置，为 2 时广告位使用下载类型 0，否则为 1 */
    public static int downloadType = 0;

    /** 穿山甲应用 ID */
    private static String appId = "YOUR_PANGLE_APP_ID";
    // ==================== 广告位 ID 配置 ====================

    private static String interstitialAdId = "YOUR_INTERSTITIAL_AD_ID";

    /** 全屏视频广告位 ID */
    private static String videoAdId = "YOUR_VIDEO_AD_ID";

    /** 插屏广告位 ID */
    private static String fullScreenAdId = "YOUR_FULL_SCREEN_AD_ID";

    /** Banner 广告位 ID */
    private static String bannerAdId = "YOUR_BANNER_AD_ID";



    /** 广告开关：true 表示展示广告，false 表示暂不展示 */
    public static boolean adEnabled = true;

    /** VIP 会员标记：true 表示会员（不展示广告） */
    public static boolean vipUser = false;

    public static int adCountLimit = 8;

    public static int adCounter = 0;

    /** 两次插屏广告之间跳过的次数 */
    public static int maxFullScreenCount = 8;

    /** 插屏广告计数，超过 maxFullScreenCount 后重置为 0 */
    public static int fullScreenCounter = 0;

    // ==================== Getter / Setter 方法 ====================

    /** 获取穿山甲应用ID */
    public static String getAppId() {
        return appId;
    }

    /** 设置穿山甲应用ID */
    public static void setAppId(String appId) {
        // Must be called before AdSdkHelper.init. buildConfig reads appId only during the first
        // initialisation, so a later change never reaches the SDK.
        AdConfig.appId = appId;
    }

    public static String getInterstitialAdId() {
        return interstitialAdId;
    }

    public static void setInterstitialAdId(String interstitialAdId) {
        AdConfig.interstitialAdId = interstitialAdId;
    }

    /** 获取全屏视频广告位ID */
    public static String getVideoAdId() {
        // Read by AdManager.loadFullScreenAd, the path behind the VIP prompt and the preloaded ad.
        return videoAdId;
    }

    /** 设置全屏视频广告位ID */
    public static void setVideoAdId(String videoAdId) {
        AdConfig.videoAdId = videoAdId;
    }

    /** 获取插屏广告位ID */
    public static String getFullScreenAdId() {
        // Read by AdManager.showVideoAdWithCounter, the counted path, which is separate from the
        // video slot above.
        return fullScreenAdId;
    }

    /** 设置插屏广告位ID */
    public static void setFullScreenAdId(String fullScreenAdId) {
        AdConfig.fullScreenAdId = fullScreenAdId;
    }

    /** 获取Banner广告位ID */
    public static String getBannerAdId() {
        return bannerAdId;
    }

    /** 设置Banner广告位ID */
    public static void setBannerAdId(String bannerAdId) {
        AdConfig.bannerAdId = bannerAdId;
    }
}
