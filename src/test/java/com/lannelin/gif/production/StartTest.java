/*
 * Checks the privacy-consent start screen against the stub server. Agreeing stores "first"=false
 * in the LuckyPrivacy preferences and hands on to LauncherActivity, which loads the ad app id and
 * then opens MainActivity. Declining closes without storing anything, and stored consent skips the
 * dialog. The server is started for each test and its URL put in the api.base.url property before
 * any screen is built.
 */
package com.lannelin.gif.production;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lannelin.gif.production.activity.LauncherActivity;
import com.lannelin.gif.production.activity.MainActivity;
import com.lannelin.gif.production.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() throws Exception {
        System.setProperty("api.base.url", ApiServer.start());
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void agreeStoresConsentThenLauncherReadsConfigAndOpensMain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        // R.id.positive is the agree button of the privacy dialog.
        privacy.findViewById(R.id.positive).performClick();

        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true));
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        // The server's config answer sets the ad app id off the main thread, so this polls until
        // it arrives.
        Await.until(() -> "5100001".equals(com.lannelin.gif.production.ads.AdSettings.getAppId()));
        // Seven seconds of looper time then let the launcher's delayed step start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void declineClosesWithoutOpeningAnything() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // R.id.negtive is the decline button.
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();

        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // Reading with default true shows the flag was never written.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true));
    }

    @Test
    public void storedConsentGoesStraightOn() {
        // commit writes synchronously, so StartActivity sees the flag when it is created on the
        // next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // No dialog was shown in this test, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LauncherActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
