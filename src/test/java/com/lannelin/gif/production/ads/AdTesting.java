/*
 * Helpers the ad tests share, so every test runs against the same static ad configuration reset to
 * known values. reset destroys each screen that start recorded, restores the AdSettings and
 * AdActivity fields, and clears the SDK and event bus singletons by reflection. startSdk then sets
 * the ids and runs the SDK init with the main looper idled. Tests call reset in both setup and
 * teardown, and a screen must be opened through start for reset to find it.
 */
package com.lannelin.gif.production.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the ad tests: a fresh app-wide ad state, a clock that runs while waiting, views by text. */
public final class AdTesting {
    /**
     * Controllers of the screens opened through start, in the order they were opened; reset walks
     * the list and then empties it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AdTesting() {
    }

    /** The ad state is static and outlives a test (and its test class): the screens started here are destroyed, and all goes back to a fresh start. */
    public static void reset() throws Exception {
        for (ActivityController<?> controller : started) {
            // Each screen goes through pause, stop and destroy, so its lifecycle callbacks run
            // before the static state beneath it is replaced.
            controller.pause().stop().destroy();
        }
        started.clear();
        AdSettings.setAppId("1");
        AdSettings.setSplashCodeId("");
        AdSettings.setFullScreenCodeId("");
        AdSettings.setBannerCodeId("");
        AdSettings.adEnabled = true;
        AdSettings.vipMode = false;
        AdActivity.lastFullScreenAdTime = 0;
        AdActivity.lastBannerAdTime = 0;
        // The gate tests count their cooldown from this 120000 ms; the banner test expects a
        // config load to change it to 60000.
        AdActivity.adIntervalMillis = 120000;
        AdActivity.pendingActivity = null;
        set(AdSdkHelper.class, "initialized", false);
        set(AdManager.class, "instance", null);
        set(TTAdSdk.class, "initSuccess", false);
        // Test hooks on the SDK class are set back, so splash behaviour arranged by one test does
        // not carry into the next.
        TTAdNative.delayNextSplashLoadForTest(0);
        TTAdNative.nextSplashInteractionTypeForTest(3);
        UserManager.getInstance().refresh();
        // screens of earlier tests left registered must not take the AdCloseEvent
        set(EventBus.class, "defaultInstance", null);
    }

    /** The ids the launcher stores from the server's config, with the SDK running. */
    public static void startSdk() {
        AdSettings.setAppId("5100001");
        AdSettings.setFullScreenCodeId("946100001");
        AdSettings.setBannerCodeId("946100002");
        // The init callbacks do nothing; the idle below runs whatever init posted to the main
        // looper, so the SDK state is settled when startSdk returns.
        AdSdkHelper.init(new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String message) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen as the app would; the next reset destroys it. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the screen through create, start and resume with the given intent, which may
        // be null.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        // A null target in set means this works only on static fields; an unknown name throws
        // NoSuchFieldException out of reset.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Waits for answers from other threads while the clock runs on, as it does on a device. */
    public static void until(BooleanSupplier condition) {
        // Each poll advances the main looper clock by 10 ms and runs whatever is due, so delayed
        // posts fire while Await waits on the condition.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    /** The shown text view under view with this text, or null. */
    public static TextView text(View view, String text) {
        // Only views that are shown can match, so a hidden view with the same text is skipped; the
        // search goes depth first and returns the first hit.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
