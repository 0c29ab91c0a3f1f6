/*
 * Tests of the launcher's config request through ServerTest helpers: start builds the activity,
 * record captures each request the server receives, and untilWithClock waits while moving the
 * clock forward. setUp removes the splash id so every launch skips ads and goes straight to the
 * main screen, and resets stored ids, flags and the ad interval to known values. Each test can
 * then see exactly what the launcher sent and stored from the server's answer.
 */
package com.lannelin.gif.production.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;

import com.lannelin.gif.production.*;
import com.lannelin.gif.production.ads.*;

import org.junit.*;

import java.util.*;

import server.*;

public class LauncherActivityTest extends ServerTest {
    private List<String> sent;
    private Map<String, Object> config;
    private Map<String, Object> ids;

    @SuppressWarnings("unchecked")
    @Before
    public void setUp() {
        config = ApiServer.config("com.lannelin.gif.production");
        ids = (Map<String, Object>) config.get("obj");
        ids.remove("huawei"); // no splash id: the launcher skips the ads and opens the main screen
        AdSettings.setAppId("1");
        AdSettings.setSplashCodeId("");
        AdSettings.vipMode = false;
        AdSettings.adSource = 0;
        AdActivity.adIntervalMillis = 0;
        // Live list of the requests the server received; launchUntilMain clears it before each
        // launch.
        sent = record();
    }

    /** Starts the launcher as StartActivity does and waits until it opens the main screen. */
    private void launchUntilMain() {
        sent.clear();
        LauncherActivity launcher = start(LauncherActivity.class, new Intent(app, LauncherActivity.class));
        // Moving the clock lets retries and delayed steps complete before the next started
        // activity is checked.
        untilWithClock(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void firstLaunchStoresIdsByPackageNameAndOpensMain() {
        launchUntilMain();
        // With the app id left at "1" from setUp, the request is keyed by the package name.
        assertEquals(List.of("/api/queryConfigByKey key=com.lannelin.gif.production"), sent);
        assertEquals("5100001", AdSettings.getAppId());
        assertEquals("946100001", AdSettings.getFullScreenCodeId());
        assertEquals("946100002", AdSettings.getBannerCodeId());
        assertEquals(1, AdSettings.adSource);
        // The ids, ad source and interval from the server's "obj" are all stored.
        assertEquals(60000L, AdActivity.adIntervalMillis);
        assertTrue(AdSettings.vipMode);
    }

    @Test
    public void laterLaunchAsksByStoredAppIdAndStatusZeroWithChannelOffForcesVipMode() {
        AdSettings.setAppId("5100001");
        AdSettings.setSplashCodeId("887100001");
        ids.put("status", "0");
        ids.put("vivo", "1.1");
        launchUntilMain();
        // Once a real app id is stored, it becomes the request key.
        assertEquals(List.of("/api/queryConfigByKey key=5100001"), sent);
        assertTrue(AdSettings.vipMode);
        assertEquals(0, AdSettings.adSource);
        // The ad interval still comes from the server answer, even though VIP mode is forced.
        assertEquals(120000L, AdActivity.adIntervalMillis);
    }

    @Test
    public void failedCodeOrMissingObjStoresNoIds() {
        AdSettings.setSplashCodeId("887100001");
        // code 0 with closeAd 1 turns on VIP mode but stores none of the ids.
        config.put("code", 0);
        config.put("closeAd", 1);
        launchUntilMain();
        assertTrue(AdSettings.vipMode);
        assertEquals("1", AdSettings.getAppId());

        AdSettings.setSplashCodeId("");
        AdSettings.adSource = 2;
        AdActivity.adIntervalMillis = 30000L;
        config.put("code", 200);
        // Without "obj", the values preset just before stay as they were.
        config.remove("obj");
        launchUntilMain();
        assertEquals("1", AdSettings.getAppId());
        assertEquals(2, AdSettings.adSource);
        assertEquals(30000L, AdActivity.adIntervalMillis);
    }

    @Test
    public void serverDownIsTriedThreeTimesThenMainOpens() throws Exception {
        // Stopping the server makes every request fail; restarting in finally keeps the server up
        // for later tests.
        ApiServer.stop();
        try {
            launchUntilMain();
        } finally {
            ApiServer.start();
        }
        // Three failed attempts are recorded before the launcher gives up and opens the main
        // screen.
        assertEquals(3, sent.size());
        assertEquals("1", AdSettings.getAppId());
    }
}
