/*
 * Checks the banner ad placement across screens against a local API server whose URL reaches the
 * app through the api.base.url system property. The first test goes through the launcher so that
 * the server config sets the banner interval. Because AdActivity.lastBannerAdTime is static and
 * shared, moving it into the past shows that a later screen gets a banner only once the interval
 * has passed. The other tests start the SDK directly and check that vipMode, or adEnabled turned
 * off, keeps the container empty, and that choosing a dislike reason removes the banner.
 */
package com.lannelin.gif.production.ads;

import static com.lannelin.gif.production.ads.AdTesting.start;
import static com.lannelin.gif.production.ads.AdTesting.text;
import static com.lannelin.gif.production.ads.AdTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.activity.LauncherActivity;
import com.lannelin.gif.production.activity.MainActivity;
import com.lannelin.gif.production.activity.MyGifActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @Before
    public void setUp() throws Exception {
        // ApiServer.start returns the base URL, and the app reads it from this property.
        System.setProperty("api.base.url", ApiServer.start());
        AdTesting.reset();
    }

    @After
    public void tearDown() throws Exception {
        AdTesting.reset();
        ApiServer.stop();
    }

    private static FrameLayout banner(Activity activity) {
        return activity.findViewById(R.id.bannerContainer);
    }

    @Test
    public void bannerShowsOncePerIntervalAcrossScreens() {
        LauncherActivity launcher = start(LauncherActivity.class, null);
        // The clock keeps running until the launcher finishes; its next started intent then opens
        // the main screen, as the app would.
        until(launcher::isFinishing);
        // config vacation 1: one banner a minute
        assertEquals(60000L, AdActivity.adIntervalMillis);

        MainActivity main = start(MainActivity.class, shadowOf(launcher).getNextStartedActivity());
        until(() -> banner(main).getChildCount() == 1);
        assertNotNull(text(banner(main), "广告"));

        // the stamps are wall-clock times: move the last banner 50 s, then a minute, into the past
        AdActivity.lastBannerAdTime -= 50000;
        MyGifActivity early = start(MyGifActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        // 50 s after the last banner is still inside the 60 s interval, so after idling the new
        // screen's container stays empty.
        assertEquals(0, banner(early).getChildCount());

        // Ten more seconds put the stamp 60 s back, which the screen treats as due, so a banner
        // arrives after waiting.
        AdActivity.lastBannerAdTime -= 10000;
        MyGifActivity later = start(MyGifActivity.class, null);
        until(() -> banner(later).getChildCount() == 1);
        assertNotNull(text(banner(later), "广告"));
    }

    @Test
    public void noBannerInVipModeOrWithAdsOff() {
        AdTesting.startSdk();
        AdSettings.vipMode = true;
        // VIP mode keeps the container empty even with the SDK started.
        MainActivity vip = start(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner(vip).getChildCount());

        AdSettings.vipMode = false;
        AdSettings.adEnabled = false;
        MainActivity off = start(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner(off).getChildCount());
    }

    @Test
    public void dislikeListsFlattenedWordsAndChoosingOneEmptiesTheBanner() {
        AdTesting.startSdk();
        MainActivity main = start(MainActivity.class, null);
        until(() -> banner(main).getChildCount() == 1);

        // The banner's close mark opens the dislike dialog; its list holds FilterWord items, whose
        // names are compared in order to check they arrive as one flat list.
        text(banner(main), "×").performClick();
        Dialog dislike = ShadowDialog.getLatestDialog();
        ListView list = dislike.findViewById(R.id.lv_dislike_custom);
        ListAdapter words = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < words.getCount(); i++) {
            names.add(((FilterWord) words.getItem(i)).getName());
        }
        assertEquals(List.of("不感兴趣", "内容低俗", "虚假夸大"), names);

        // Clicking position 2 picks the third reason; after idling, the dialog is dismissed and
        // the banner is removed.
        list.performItemClick(words.getView(2, null, list), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dislike.isShowing());
        assertEquals(0, banner(main).getChildCount());
    }
}
