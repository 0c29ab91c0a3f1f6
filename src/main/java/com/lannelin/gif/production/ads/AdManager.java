/*
 * Singleton that loads and shows ads through the ad SDK for whichever activity was last passed to
 * withActivity, so callers chain withActivity before each show call. showGatedAd chooses between a
 * VIP prompt, a full-screen video and the VIP or registration pages. AdCloseEvent is posted when
 * no ad is shown, when loading fails and when a full-screen ad closes. showBannerAd fills a
 * container with a rendered banner and posts no event.
 */
package com.lannelin.gif.production.ads;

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
import com.lannelin.gif.production.App;
import com.lannelin.gif.production.loginAndVip.ui.RegisterActivity;
import com.lannelin.gif.production.loginAndVip.ui.VipActivity;
import com.lannelin.gif.production.loginAndVip.ui.VipDialogListener;
import com.lannelin.gif.production.loginAndVip.ui.VipPromptDialog;
import com.lannelin.gif.production.util.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {

    /**
     * The singleton keeps an Activity reference across screens until the next withActivity call
     * replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;

    private TTAdNative adNative;
    private Activity activity;

    private AdManager() {
        adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
    }

    /**
     * The native loader is created again on each call while it is still null, so a later call can
     * fill it in.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        if(instance.adNative == null){
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    /**
     * 发送广告关闭的通知
     */
    private void postAdCloseEvent() {
        // Posted on the default EventBus, where AdActivity.adClose receives it on the main thread.
        EventBus.getDefault().post(new AdCloseEvent());
    }

    /**
     * 插屏广告
     */
    public void showFullScreenAd() {
        // Each of these guards counts as an ad that has already finished: the close event is
        // posted at once, so the gated action still proceeds.
        if (adNative == null || !AdSettings.adEnabled || AdSettings.vipMode) {
            postAdCloseEvent();
            return;
        }

        // 正常加载广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdSettings.getFullScreenCodeId())
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();
        // Only the error and close callbacks post the close event; show, click, skip and complete
        // only log. A waiting activity therefore proceeds only after the ad is closed or has
        // failed to load.
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                postAdCloseEvent();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdClose() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告 close");
                        postAdCloseEvent();
                    }

                    @Override
                    public void onAdShow() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告 show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告 bar click");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告 skipped");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告 complete");
                    }
                });
                // Uses whatever activity the field holds when this load callback runs, which can
                // differ from the original caller if withActivity was called again in the
                // meantime.
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() { }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) { }
        });
    }

    /**
     * Stores the activity used for later ad display and dialogs, and returns this for chaining.
     */
    public AdManager withActivity(Activity activity){
        this.activity = activity;
        return this;
    }

    /**
     * 小广告
     */
    public void showBannerAd(ViewGroup container){
        // Banner failures are only logged; unlike the gated ads, no close event is posted.
        if (adNative != null && AdSettings.adEnabled && !AdSettings.vipMode) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdSettings.getBannerCodeId()) //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(3) //请求广告数量为1到3条
                    .setExpressViewAcceptedSize(600, 90) //期望模板广告view的size,单位dp
                    .build();

            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // Up to three ads may be requested, but only the first one is rendered.
                    if (list == null || list.isEmpty() || list.get(0) == null){
                        return;
                    }

                    TTNativeExpressAd ad = list.get(0);
                    // 设置轮询策略
                    ad.setSlideIntervalTime(15*1000);
                    // 设置广告交互监听器
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                        }

                        // The container's views are swapped only after rendering succeeds, which
                        // clears any earlier banner so the container holds one ad.
                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            if (container != null){
                                container.removeAllViews();
                                // 将广告view添加到布局
                                container.addView(view);
                            }
                        }
                    });
                    // 添加关闭按钮的点击事件
                    DislikeInfo dislikeInfo = ad.getDislikeInfo();
                    // The custom dislike dialog is attached only when there are reasons to choose
                    // from. Picking any reason clears the whole container, whichever reason it
                    // was.
                    if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                        DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                        dislikeDialog.setListener(filterWord -> container.removeAllViews());
                        ad.setDislikeDialog(dislikeDialog);
                    }
                    // 渲染广告内容
                    ad.render();
                }
            });
        }
    }

    /**
     * 统一的广告拦截处理方法。
     *
     * @param goToVipAfterClose 不展示广告时是否进入VIP流程
     * @param isSkippable 传递给VIP提示弹窗
     */
    public void showGatedAd(boolean goToVipAfterClose, boolean isSkippable) {
        // Example: with ads enabled and VIP mode off, showGatedAd(true, true) shows the VIP
        // prompt; an existing VIP gets an immediate close event, and anyone else gets the
        // full-screen ad next. With VIP mode on and ads enabled, goToVipAfterClose=true opens
        // registration or the VIP page and this method posts no event. Passing false, or having
        // ads disabled, posts the close event at once.
        if (AdSettings.adEnabled && !AdSettings.vipMode) {
            // --- 非VIP模式 ---
            VipPromptDialog.showIfNotVip(activity, new VipDialogListener() {
                @Override
                public void onAlreadyVip() {
                    postAdCloseEvent();
                }

                @Override
                public void onAdClosed() {
                    // 显示插屏广告
                    showFullScreenAd();
                }
            }, isSkippable);

        } else {
            // --- VIP模式：直接处理VIP后续流程 ---
            if (goToVipAfterClose && AdSettings.adEnabled) {
                if (!UserManager.getInstance().isLoggedIn()) {
                    RegisterActivity.launchRegister(activity, true);
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            } else {
                // 不走VIP广告展示流程
                postAdCloseEvent();
            }
        }
    }

}
