package com.lannelin.gif.production.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannelin.gif.production.Requests;
import com.lannelin.gif.production.ads.AdActivity;
import com.lannelin.gif.production.ads.AdSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private List<String> sent;
    private Map<String, Object> config;

    @Before
    public void setUp() throws Exception {
        System.setProperty("api.base.url", ApiServer.start());
        config = ApiServer.config("com.lannelin.gif.production");
        // no splash id: the launcher leaves the ad SDK alone and goes to the main screen
        obj().remove("huawei");
        AdSettings.setAppId("1");
        AdSettings.setSplashCodeId("");
        AdSettings.setBannerCodeId("");
        AdSettings.vipMode = false;
        AdSettings.adSource = 0;
        AdActivity.adIntervalMillis = 0;
        sent = Requests.record();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> obj() {
        return (Map<String, Object>) config.get("obj");
    }

    /** Starts the launcher as StartActivity does; returns once it has opened the next screen. */
    private void launchUntilMain() {
        sent.clear();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)).setup().get();
        Requests.untilWithClock(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void firstLaunchStoresIdsByPackageNameAndOpensMain() {
        launchUntilMain();

        assertEquals(List.of("/api/queryConfigByKey key=com.lannelin.gif.production"), sent);
        assertEquals("5100001", AdSettings.getAppId());
        assertEquals("946100001", AdSettings.getFullScreenCodeId());
        assertEquals("946100002", AdSettings.getBannerCodeId());
        assertEquals(1, AdSettings.adSource);
        assertEquals(60000L, AdActivity.adIntervalMillis);
        assertTrue(AdSettings.vipMode);
    }

    @Test
    public void laterLaunchAsksByStoredAppIdAndStatusZeroWithChannelOffForcesVipMode() {
        AdSettings.setAppId("5100001");
        AdSettings.setSplashCodeId("887100001");
        obj().put("status", "0");
        obj().put("vivo", "1.1");

        launchUntilMain();

        assertEquals(List.of("/api/queryConfigByKey key=5100001"), sent);
        assertTrue(AdSettings.vipMode);
        assertEquals(0, AdSettings.adSource);
        assertEquals(120000L, AdActivity.adIntervalMillis);
    }

    @Test
    public void failedCodeOrMissingObjStoresNoIdsAndStatusZeroOverridesTheSource() {
        AdSettings.setSplashCodeId("887100001");
        config.put("code", 0);
        config.put("closeAd", 1);
        launchUntilMain();
        assertTrue(AdSettings.vipMode);
        assertEquals("1", AdSettings.getAppId());
        assertEquals("887100001", AdSettings.getSplashCodeId());

        AdSettings.setSplashCodeId("");
        AdSettings.adSource = 2;
        AdActivity.adIntervalMillis = 30000L;
        config.put("code", 200);
        Object ids = config.remove("obj");
        launchUntilMain();
        assertEquals("1", AdSettings.getAppId());
        assertEquals(2, AdSettings.adSource);
        assertEquals(30000L, AdActivity.adIntervalMillis);

        config.put("obj", ids);
        obj().put("status", "0");
        launchUntilMain();
        assertEquals("5100001", AdSettings.getAppId());
        assertEquals(0, AdSettings.adSource);
        assertEquals(120000L, AdActivity.adIntervalMillis);
    }

    @Test
    public void serverDownIsTriedThreeTimesThenMainOpens() throws Exception {
        ApiServer.stop();
        try {
            launchUntilMain();
        } finally {
            ApiServer.start();
        }
        assertEquals(3, sent.size());
        assertEquals("1", AdSettings.getAppId());
        assertTrue(AdSettings.vipMode);
    }
}
