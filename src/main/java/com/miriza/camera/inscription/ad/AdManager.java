/*
 * Lazily created singleton that loads and shows Pangle ads and reports the end of each flow
 * through EventBus. There are two full-screen paths. showVideoAdWithCounter uses the full-screen
 * slot, shows on one call in every maxFullScreenCount + 1, and ends with AdDialogCloseEvent.
 * showAdOrVipPrompt goes through the VIP dialog, uses the video slot, prefers a preloaded ad, and
 * ends with AdCloseEvent. After a video-slot ad is shown and closed, another one is loaded into
 * fullScreenVideoAd for next time. Callers set the activity first, because full-screen ads,
 * dialogs and redirects all use the stored activity.
 */
package com.miriza.camera.inscription.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.miriza.camera.inscription.App;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.loginAndVip.ui.RegisterActivity;
import com.miriza.camera.inscription.loginAndVip.ui.VipActivity;
import com.miriza.camera.inscription.loginAndVip.ui.VipDialogListener;
import com.miriza.camera.inscription.loginAndVip.ui.VipPromptDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 广告管理器 — 单例模式
 * 负责广告加载、展示，以及插屏广告的计数控制
 */
public class AdManager {

    /**
     * The singleton keeps a reference to the last Activity passed to setActivity, which is why the
     * static-field lint is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;

    /** 穿山甲广告加载器，用于加载各类广告 */
    private TTAdNative adNative;

    /** 用于展示广告的 Activity */
    private Activity activity;

    /**
     * 预加载的全屏视频广告实例
     * 加载完成后缓存在此，下次需要时直接展示
     */
    private TTFullScreenVideoAd fullScreenVideoAd;

    /**
     * AdSdkHelper.init must have run first, otherwise getAdManager throws here.
     */
    private AdManager() {
        adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
    }

    // ==================== 单例获取 ====================

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // Each call retries creating the loader if it is null, so the cached instance can recover
        // without being rebuilt.
        if (instance.adNative == null) {
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    // ==================== 私有方法 ====================

    private void postAdCloseEvent() {
        // AdCloseEvent resumes AdGateActivity.onProceed on the page whose class is in
        // pendingClassName.
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postAdDialogCloseEvent() {
        // AdDialogCloseEvent resumes onAdFinished on any page instance that has adPending set.
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    // ==================== 全屏视频广告 ====================

    private void showCachedFullScreenAd() {
        // With nothing preloaded, it loads and shows on demand, and a failed load still ends the
        // flow with AdCloseEvent.
        if (fullScreenVideoAd == null) {
            loadFullScreenAd(true);
        } else {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // Cleared before reloading so the closed ad cannot be shown twice. The reload
                    // with showNow false refills the cache for the next prompt.
                    fullScreenVideoAd = null;
                    postAdCloseEvent();
                    loadFullScreenAd(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * 插屏广告计数控制：
     * 计数为 0 时加载并展示插屏广告，之后 maxFullScreenCount 次调用不展示，然后重新计数
     */
    public void showVideoAdWithCounter() {
        // With ads off, a VIP user or no loader, the flow ends at once, so the waiting page
        // continues without an ad.
        if (adNative == null || !AdConfig.adEnabled || AdConfig.vipUser) { postAdDialogCloseEvent(); return; }

        // Worked example with maxFullScreenCount 8: at counter 0 the call shows and sets 1. The
        // next eight calls move the counter through 2..9, and reaching 9 resets it to 0, so one
        // call in nine shows.
        if (AdConfig.fullScreenCounter == 0) {
            // Incremented before the asynchronous load, so a second call made before loading
            // finishes counts as a skip instead of loading again.
            AdConfig.fullScreenCounter++;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getFullScreenAdId())
                    .setDownloadType(AdConfig.downloadType == 2 ? 0 : 1)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .build();
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A failed load still uses up the showing turn. The counter stays advanced and
                    // the page continues at once.
                    Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                    postAdDialogCloseEvent();
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // Shown at once; closing it ends the waiting flow. Nothing is cached.
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                            postAdDialogCloseEvent();
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                }
            });
        } else {
            AdConfig.fullScreenCounter++;
            if (AdConfig.fullScreenCounter == AdConfig.maxFullScreenCount+1) {
                AdConfig.fullScreenCounter = 0;
            }
            // Skipped turns still post the event, so the caller goes on without an ad.
            postAdDialogCloseEvent();
        }
    }

    /**
     * 加载全屏视频广告。
     *
     * @param showNow true 时加载完成后立即展示（加载失败时结束广告流程），否则仅缓存到 fullScreenVideoAd 变量中
     */
    public void loadFullScreenAd(final boolean showNow) {
        // Uses the video slot ID rather than the full-screen one, and sets no express size or
        // orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getVideoAdId())
                .setDownloadType(AdConfig.downloadType == 2 ? 0 : 1)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // Only an on-demand load ends the flow on failure. A failed background preload
                // leaves the cache empty, so the next prompt loads on demand.
                if (showNow) postAdCloseEvent();
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                // Preload mode stores the ad for showCachedFullScreenAd and shows nothing.
                if (!showNow) {
                    fullScreenVideoAd = ad;
                    return;
                }
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("广告TAG", "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("广告TAG", "Callback --> FullVideoAd close");
                        // Ends the flow, then preloads the next ad for the following prompt.
                        postAdCloseEvent();
                        loadFullScreenAd(false);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("广告TAG", "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    /** 设置当前 Activity，广告展示依赖于 Activity 上下文 */
    public AdManager setActivity(Activity activity) {
        // Returns this for chaining. Asynchronous callbacks read the field when they fire, so a
        // later setActivity changes where a pending ad appears.
        this.activity = activity;
        return this;
    }

    // ==================== Banner 广告 ====================

    /**
     * 展示 Banner（横幅）广告
     *
     * @param container 广告的容器 View（广告 View 会被添加到这个容器中）
     */
    public void showBannerAd(final ViewGroup container) {
        // Does nothing, and leaves the container untouched, when ads are off or the user is VIP.
        if (!AdConfig.adEnabled || AdConfig.vipUser) return;

        // Asks for up to three ads at 600x90, but only the first one returned is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerAdId())
                .setSupportDeepLink(true)
                .setDownloadType(AdConfig.downloadType == 2 ? 0 : 1)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600, 90)
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is rendered, and a null first entry ends here.
                if (ads.get(0) == null) return;
                TTNativeExpressAd ad = ads.get(0);
                // The banner rotates every 15000 ms, that is, 15 s.
                ad.setSlideIntervalTime(15000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view replaces whatever the container held; with a null
                        // container the rendered view is dropped.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }
                });

                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                // A custom dislike dialog is attached only when the SDK supplies at least one
                // filter word. Choosing any reason empties the container, which removes the
                // banner.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setFilterListener(filterWord -> container.removeAllViews());
                    ad.setDislikeDialog(dislikeDialog);
                }
                // Rendering starts only after the listener and dialog are attached, so the render
                // callbacks reach them.
                ad.render();
            }
        });
    }

    // ==================== VIP / 广告 提示弹窗 ====================

    /**
     * 展示 VIP 提示弹窗；不展示广告时按需跳转注册或 VIP 页面，否则结束广告流程
     *
     * @param redirectToVipPage 不展示广告时是否跳转到注册或 VIP 页面
     * @param showAdView        传给 VIP 提示弹窗
     */
    public void showAdOrVipPrompt(boolean redirectToVipPage, boolean showAdView) {
        // When ads are off or the user is VIP, and redirect is requested while ads are still
        // enabled (so this is a VIP user), it opens registration or VipActivity depending on
        // login. Every other case posts AdCloseEvent; for example, adEnabled false with redirect
        // true just lets the waiting page proceed.
        if (!AdConfig.adEnabled || AdConfig.vipUser) {
            if (redirectToVipPage && AdConfig.adEnabled) {
                if (!UserManager.getInstance().isLogin()) {
                    RegisterActivity.startRegisterActivity(activity, true);
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            } else {
                postAdCloseEvent();
            }
            return;
        }

        // onVipActive ends the flow directly. onAdDismissed shows the preloaded video ad, or loads
        // one, and closing that ad ends the flow.
        VipPromptDialog.showVipDialog(activity, new VipDialogListener() {
            @Override
            public void onVipActive() {
                postAdCloseEvent();
            }

            @Override
            public void onAdDismissed() {
                showCachedFullScreenAd();
            }
        }, showAdView);
    }
}
