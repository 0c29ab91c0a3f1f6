/*
 * Gates a screen's action behind ads or VIP status. Subclasses call gateAndProceed or
 * showIntervalAd, which either call onProceed at once or store their class name in pendingActivity
 * and ask AdManager for a gated ad. When AdManager posts an AdCloseEvent, adClose runs on the main
 * thread, matches pendingActivity and calls onProceed. The cooldown timestamps are static, so all
 * screens share them.
 */
package com.lannelin.gif.production.ads;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.lannelin.gif.production.base.BaseActivity;
import com.lannelin.gif.production.loginAndVip.ui.RegisterActivity;
import com.lannelin.gif.production.loginAndVip.ui.VipActivity;
import com.lannelin.gif.production.util.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdActivity extends BaseActivity {

    public static long lastFullScreenAdTime = 0;
    public static long lastBannerAdTime = 0;
    // 广告的间隔时间2分钟
    public static long adIntervalMillis = 2 * 60 * 1000;
    public static String pendingActivity = null;

    /**
     * 显示小广告
     */
    protected void showBanner(ViewGroup container) {
        if (AdSettings.vipMode) return;

        long currentTime = System.currentTimeMillis();
        // Example: with the 120000 ms interval, a banner shown at t=1,000,000 blocks further
        // banners until t=1,120,000. The timestamp is stored before loading, so a failed load
        // still starts the cooldown.
        if (currentTime - lastBannerAdTime >= adIntervalMillis) {
            lastBannerAdTime = currentTime;

            AdManager.getInstance()
                    .withActivity(this)
                    .showBannerAd(container);
        }
    }

    /**
     * 拦截后直接跳转
     */
    protected void gateAndProceed() {
        // In VIP mode a logged-out user goes to registration and a non-VIP to the VIP page, and
        // only a VIP proceeds at once; pendingActivity is not set on these paths.
        if (AdSettings.vipMode) {
            // VIP模式的逻辑...
            if (!UserManager.getInstance().isLoggedIn()) {
                RegisterActivity.launchRegister(this, true);
            } else if (!UserManager.getInstance().isVip()) {
                activity.startActivity(new Intent(activity, VipActivity.class));
            } else {
                onProceed();
            }
            return;
        }

        // 设置标志符，准备接收事件总线通知
        pendingActivity = this.getClass().getName();
        // 调用管理器处理拦截广告
        AdManager.getInstance()
                .withActivity(activity)
                .showGatedAd(true, true);
    }

    /**
     * 拦截式广告：包含冷却时间检查
     */
    protected void showIntervalAd() {
        if (AdSettings.vipMode) {
            // VIP用户无广告，直接执行
            onProceed();
            return;
        }

        // Example: a last full-screen ad at t=1,000,000 and now t=1,100,000 gives 100,000 <
        // 120,000, so the action proceeds without an ad.
        long currentTime = System.currentTimeMillis();
        // 检查冷却时间
        if (currentTime - lastFullScreenAdTime < adIntervalMillis) {
            // 广告在冷却中，不显示，直接执行
            onProceed();
        } else {
            // 准备显示广告
            // 设置标志符，准备接收事件总线通知
            pendingActivity = this.getClass().getName();

            AdManager.getInstance()
                    .withActivity(activity)
                    .showGatedAd(false, false);
        }
    }

    /**
     * 广告处理完毕，通过 EventBus 接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent adCloseEvent) {
        // Matching is by class name, so other screens ignore the event. Clearing the flag before
        // proceeding stops a repeated event from running onProceed twice.
        String className = this.getClass().getName();
        // 只处理自己的请求
        if (className.equals(pendingActivity)) {
            pendingActivity = null; // 清除标志
            // 广告已解决，执行后续逻辑
            onProceed();
        }
    }

    /**
     * 子类通过重写此方法来添加广告解决后的逻辑
     */
    protected void onProceed() {
        // 空实现，供子类重写
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
