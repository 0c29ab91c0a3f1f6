/*
 * Decides at startup whether to show a splash ad, then opens MainActivity. init resets the ad
 * timestamps and sends one of two config requests to api/queryConfigByKey: fetchAdConfig when an
 * app id other than "1" and a splash code id are already stored, fetchAppConfig otherwise. Each
 * response writes static state on AdSettings and AdActivity: vipMode, adSource, adIntervalMillis
 * and, in fetchAppConfig, the ad code ids. Both request paths end in proceedAfterDelay, which
 * calls startAdFlow 500 ms later. startAdFlow either goes straight to the main screen or
 * initialises the ad SDK and loads a splash ad into mSplashContainer; the error, timeout, skip and
 * time-over callbacks each lead to gotoMain.
 */
package com.lannelin.gif.production.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ads.AdActivity;
import com.lannelin.gif.production.ads.AdSdkHelper;
import com.lannelin.gif.production.ads.AdSettings;
import com.lannelin.gif.production.ads.ScreenUtil;
import com.lannelin.gif.production.base.BaseActivity;
import com.lannelin.gif.production.common.AppConstants;
import com.lannelin.gif.production.util.UserManager;
import com.lannelin.gif.production.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {
    /**
     * The field is not private because LauncherActivity_ViewBinding assigns it directly from the
     * same package.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * Shared by fetchAdConfig and fetchAppConfig, and starting at 1. onError retries while the
     * count is 1 or 2, so one chain of failures sends at most three requests before
     * proceedAfterDelay runs. For example, the first failure raises the count 1→2 and the second
     * raises it 2→3; the third failure sees 3 > 2 and stops retrying.
     */
    private int retryCount = 1;
    /**
     * When true, showSplashAd requests an ad four fifths of the screen height in both dp and px.
     */
    private boolean compactAd = false;

    /**
     * finish() runs right after startActivity, so Back from the main screen does not return here.
     * The overridden finish also removes the exit animation.
     */
    private void gotoMain() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * Asks for the config keyed by the stored app id. RxLife.asOnMain ties the subscription to
     * this activity's lifecycle and delivers the callbacks on the main thread, so the handlers can
     * touch views and call startActivity.
     */
    private void fetchAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdSettings.getAppId());
        request.asClass(AdConfigModel.class).to(RxLife.asOnMain(this)).subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
            @Override
            public void onError(Throwable e) {
                // Retries call this method again, which builds a fresh request. See retryCount for
                // the limit.
                if (retryCount > 2) {
                    proceedAfterDelay();
                } else {
                    retryCount++;
                    fetchAdConfig();
                }
            }

            @Override
            public void onNext(AdConfigModel adConfigModel) {
                // On a non-200 code, only closeAd decides vipMode: 1 turns ads off and any other
                // value leaves them on.
                if (adConfigModel.getCode() != 200) {
                    AdSettings.vipMode = adConfigModel.getCloseAd() == 1;
                } else {
                    Map<String, String> map = adConfigModel.getObj();
                    if (map != null) {
                        String status = map.get("status");
                        // The channel string resource is also the key into the response map. A
                        // status of "0" together with "1.1" under the channel key always turns ads
                        // off.
                        if ("0".equals(status) && "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)))) {
                            AdSettings.vipMode = true;
                        } else {
                            String channel = getString(R.string.channel);
                            // When closeAd is -1, or the channel is neither "huawei" nor "vivo",
                            // the channel's map entry decides: "1.1" turns ads off and anything
                            // else, including a missing entry, turns them on. For huawei and vivo
                            // with closeAd not -1, closeAd == 1 decides instead.
                            if (adConfigModel.getCloseAd() == -1 || (!"huawei".equals(channel) && !"vivo".equals(channel))) {
                                AdSettings.vipMode = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                            } else {
                                AdSettings.vipMode = adConfigModel.getCloseAd() == 1;
                            }
                        }
                        // Status "0" overrides the server's vacation value with source 0. Sources
                        // 0, 1 and 2 map to 120000, 60000 and 30000 ms between ads. Any other
                        // source leaves adIntervalMillis at its previous value.
                        AdSettings.adSource = adConfigModel.getVacation();
                        if ("0".equals(status)) {
                            AdActivity.adIntervalMillis = 120000L;
                            AdSettings.adSource = 0;
                        } else if (AdSettings.adSource == 0) {
                            AdActivity.adIntervalMillis = 120000L;
                        } else if (AdSettings.adSource == 1) {
                            AdActivity.adIntervalMillis = 60000L;
                        } else if (AdSettings.adSource == 2) {
                            AdActivity.adIntervalMillis = 30000L;
                        }
                    } else {
                        AdSettings.vipMode = adConfigModel.getCloseAd() == 1;
                    }
                }
                // Reached on every successful response, whichever branch set vipMode, so the
                // launch flow continues exactly once per response.
                proceedAfterDelay();
            }

            // Left empty because onNext and onError already call proceedAfterDelay. Doing it here
            // too would start the ad flow twice.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Runs only from startAdFlow's non-vip branch, so analytics is initialised only when ads are
     * about to be shown. AUTO page mode collects page views automatically.
     */
    private void initAnalytics() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), 1, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Must run after a config response has settled vipMode. If the SDK reports it is already
     * initialised, the splash ad loads at once. Otherwise initialisation runs first, and a failure
     * switches vipMode on before leaving, so later screens see ads as off.
     */
    private void startAdFlow() {
        if (!AdSettings.vipMode) {
            initAnalytics();
            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                showSplashAd();
            } else {
                AdSdkHelper.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int i, String s) {
                        Log.i("广告TAG", "初始化失败");
                        AdSettings.vipMode = true;
                        gotoMain();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        showSplashAd();
                    }
                });
            }
        } else {
            gotoMain();
        }
    }

    /**
     * The express view size is in dp and the image size in px, both taken from the full screen.
     * With compactAd and a 2000 px screen height, the px height becomes (int)(2000 * 4 / 5f) =
     * 1600, and the dp height shrinks by the same ratio.
     */
    private void showSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        float expressViewWidth = ScreenUtil.getScreenWidthDp(this);
        int width = ScreenUtil.getScreenWidth(this);
        int height = ScreenUtil.getScreenHeight(this);
        float expressViewHeight = ScreenUtil.px2dp(this, height);
        if (compactAd) {
            expressViewHeight = expressViewHeight * 4f / 5f;
            height = (int) (height * 4 / 5f);
        }

        TTAdNative mTTAdNative = AdSdkHelper.getAdManager().createAdNative(this);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdSettings.getSplashCodeId())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(width, height)
                .build();

        // The third argument, 3000, is the load timeout; once it passes, onTimeout goes to the
        // main screen.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String s) {
                Log.d("广告TAG", String.valueOf(s));
                gotoMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ttSplashAd == null) {
                    return;
                }
                View view = ttSplashAd.getSplashView();
                // The ad view is attached only while the container exists and the activity is not
                // finishing; otherwise the app moves on to the main screen. removeAllViews keeps
                // at most one ad view in the container.
                if (view != null && mSplashContainer != null && !isFinishing()) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // With vipMode on, clicks are disabled on both the container and the ad view.
                    if (AdSettings.vipMode) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    gotoMain();
                }
                // Only skip and time-over navigate. Click and show callbacks just log, so the
                // splash stays until one of those two fires.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        gotoMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        gotoMain();
                    }
                });

                // For interaction type 4 a download listener is attached. It only flips started on
                // the first active-download callback and ignores every other event.
                if (ttSplashAd.getInteractionType() == 4) {
                    ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean started = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            if (!started) {
                                started = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {

                        }

                        @Override
                        public void onInstalled(String s, String s1) {

                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                gotoMain();
            }
        }, 3000);
    }

    /**
     * Asks for the config keyed by the package name and stores the ad ids from the response. This
     * runs when no usable app id or splash code id has been stored yet.
     */
    private void fetchAppConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.lannelin.gif.production");
        request.asClass(AdConfigModel.class).to(RxLife.asOnMain(this)).subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
            @Override
            public void onError(Throwable e) {
                if (retryCount > 2) {
                    proceedAfterDelay();
                } else {
                    retryCount++;
                    fetchAppConfig();
                }
            }

            @Override
            public void onNext(AdConfigModel adConfigModel) {
                // A non-200 response leaves the code ids untouched. If the splash code id is still
                // empty, proceedAfterDelay then forces vipMode on.
                if (adConfigModel.getCode() != 200) {
                    AdSettings.vipMode = adConfigModel.getCloseAd() == 1;
                    proceedAfterDelay();
                } else {
                    Map<String, String> map = adConfigModel.getObj();
                    // 保存api中的values数据
                    if (map != null) {
                        // The ids come from the entries keyed "appName", "huawei", "vivo",
                        // "xiaomi" and "oppo"; a missing key passes null to the setter.
                        AdSettings.setAppId(map.get("appName"));
                        AdSettings.setSplashCodeId(map.get("huawei"));
                        AdSettings.setUserId(map.get("vivo"));
                        AdSettings.setFullScreenCodeId(map.get("xiaomi"));
                        AdSettings.setBannerCodeId(map.get("oppo"));
                        String channel = getString(R.string.channel);
                        // Same channel rule as in fetchAdConfig, without that method's earlier
                        // status "0" shortcut.
                        if (adConfigModel.getCloseAd() == -1 || (!"huawei".equals(channel) && !"vivo".equals(channel))) {
                            AdSettings.vipMode = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                        } else {
                            AdSettings.vipMode = adConfigModel.getCloseAd() == 1;
                        }
                        // Same source-to-interval mapping as fetchAdConfig: status "0" forces
                        // source 0 and 120000 ms, and unknown sources leave the interval
                        // unchanged.
                        AdSettings.adSource = adConfigModel.getVacation();
                        String status = map.get("status");
                        if ("0".equals(status)) {
                            AdActivity.adIntervalMillis = 120000L;
                            AdSettings.adSource = 0;
                        } else if (AdSettings.adSource == 0) {
                            AdActivity.adIntervalMillis = 120000L;
                        } else if (AdSettings.adSource == 1) {
                            AdActivity.adIntervalMillis = 60000L;
                        } else if (AdSettings.adSource == 2) {
                            AdActivity.adIntervalMillis = 30000L;
                        }
                    } else {
                        AdSettings.vipMode = adConfigModel.getCloseAd() == 1;
                    }
                    proceedAfterDelay();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 延迟0.5秒后启动广告或主页面
     */
    private void proceedAfterDelay() {
        // Every config path passes through here. Without a splash code id no ad can load, so
        // vipMode is forced on and startAdFlow goes straight to the main screen.
        if (TextUtils.isEmpty(AdSettings.getSplashCodeId())) {
            AdSettings.vipMode = true;
        }
        // Posted on the main looper, so startAdFlow runs on the UI thread even after a retry
        // chain.
        new Handler(getMainLooper()).postDelayed(() -> startAdFlow(), 500L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish on this screen, including gotoMain and the brought-to-front
        // exit, so the launcher disappears without an animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void init() {
        // 启动页被重新带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets the static timestamps AdActivity keeps for its last full-screen and banner ads on
        // every launch that is not cut short above.
        AdActivity.lastFullScreenAdTime = 0L;
        AdActivity.lastBannerAdTime = 0L;
        AppConstants.init();
        UserManager.getInstance().refresh();
        // For example, a stored app id "1" or an empty splash code id sends the app to
        // fetchAppConfig to obtain the ids first. Only a real id plus a splash code id uses
        // fetchAdConfig.
        if (!"1".equals(AdSettings.getAppId()) && !TextUtils.isEmpty(AdSettings.getSplashCodeId())) {
            fetchAdConfig();
        } else {
            fetchAppConfig();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad view is detached from the container before the activity is torn down.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
