/*
 * Robolectric tests of the launcher's splash-ad path against a local ApiServer whose config map
 * each test may edit before launching. Each test starts a LauncherActivity through AdTesting and
 * polls with until for the splash view in splash_container or for the launcher to finish. The
 * tests cover skip, timeout, init failure, load error and a missing splash id, and every path must
 * end by starting MainActivity. AdTesting.reset before and after each test keeps ad SDK and
 * settings state from carrying over between tests.
 */
package com.lannelin.gif.production.activity;

import static com.lannelin.gif.production.ads.AdTesting.text;
import static com.lannelin.gif.production.ads.AdTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ads.AdSettings;
import com.lannelin.gif.production.ads.AdTesting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityAdTest {

    @Before
    public void setUp() throws Exception {
        // Points the API base URL system property at the freshly started local server before
        // anything launches.
        System.setProperty("api.base.url", ApiServer.start());
        AdTesting.reset();
    }

    @After
    public void tearDown() throws Exception {
        AdTesting.reset();
        ApiServer.stop();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> appConfig() {
        // The "obj" part of the package's config; tests change it in place before launching to
        // alter what the server answers.
        return (Map<String, Object>) ApiServer.config("com.lannelin.gif.production").get("obj");
    }

    private LauncherActivity launch() {
        return AdTesting.start(LauncherActivity.class, null);
    }

    private static FrameLayout container(LauncherActivity launcher) {
        return launcher.findViewById(R.id.splash_container);
    }

    private static void assertOpensMain(LauncherActivity launcher) {
        // Polls until the launcher finishes, then reads the start it recorded before finishing.
        until(launcher::isFinishing);
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void splashFillsContainerAndSkipOpensMain() {
        LauncherActivity launcher = launch();
        until(() -> container(launcher).getChildCount() == 1);

        assertEquals(View.VISIBLE, container(launcher).getVisibility());
        View splash = container(launcher).getChildAt(0);
        assertTrue(splash.getHeight() > 0);
        assertEquals(container(launcher).getHeight(), splash.getHeight());
        assertEquals(container(launcher).getWidth(), splash.getWidth());
        // The splash code id was taken from the server config during launch.
        assertEquals("887100001", AdSettings.getSplashCodeId());
        assertFalse(AdSettings.vipMode);
        assertFalse(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Finds the view in the splash container whose text is "跳过" and clicks it.
        text(container(launcher), "跳过").performClick();

        assertOpensMain(launcher);
    }

    @Test
    public void splashTimeOverOpensMain() {
        LauncherActivity launcher = launch();
        until(() -> container(launcher).getChildCount() == 1);

        // At 4900 ms the splash is still up; the next 200 ms, for 5100 ms in total, passes the
        // point where the splash gives way to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(launcher.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertOpensMain(launcher);
    }

    @Test
    public void sdkIsInitialisedOnceWithTheStoredPersonalisedAdsSwitch() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ADNotice", Context.MODE_PRIVATE).edit().putBoolean("isOpen", false).commit();
        LauncherActivity first = launch();
        until(() -> container(first).getChildCount() == 1);
        // The stored switch is false, so the SDK is initialised with personal_ads_type "0".
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", TTAdSdk.getDataForTest());

        // a second launch reuses the running SDK: the new switch value does not re-initialise it
        app.getSharedPreferences("ADNotice", Context.MODE_PRIVATE).edit().putBoolean("isOpen", true).commit();
        LauncherActivity second = launch();
        until(() -> container(second).getChildCount() == 1);
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", TTAdSdk.getDataForTest());
        text(container(second), "跳过").performClick();
        assertOpensMain(second);
    }

    @Test
    public void initFailureSwitchesToVipModeAndOpensMain() {
        // An empty appName in the config makes SDK initialisation fail.
        appConfig().put("appName", "");
        LauncherActivity launcher = launch();

        assertOpensMain(launcher);
        assertTrue(AdSettings.vipMode);
        assertEquals(0, container(launcher).getChildCount());
    }

    @Test
    public void loadErrorOrTimeoutOpensMainWithoutSplash() {
        // A blank splash id lets init succeed but makes the load fail, so vipMode stays false.
        appConfig().put("huawei", " ");
        LauncherActivity failed = launch();
        assertOpensMain(failed);
        assertEquals(0, container(failed).getChildCount());
        assertFalse(AdSettings.vipMode);

        appConfig().put("huawei", "887100001");
        AdSettings.setSplashCodeId("887100001");
        // The next splash load is held back 10 s, far longer than the 3600 ms the test then waits.
        TTAdNative.delayNextSplashLoadForTest(10000);
        LauncherActivity late = launch();
        // Waiting for init first means the idle period below counts only the load wait.
        until(() -> TTAdSdk.isInitSuccess());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertOpensMain(late);
        assertEquals(0, container(late).getChildCount());
    }

    @Test
    public void noSplashIdMeansVipModeAndStraightToMain() {
        appConfig().remove("huawei");
        LauncherActivity launcher = launch();

        assertOpensMain(launcher);
        assertTrue(AdSettings.vipMode);
        // Without a splash id the SDK is never initialised.
        assertFalse(TTAdSdk.isInitSuccess());
    }
}
