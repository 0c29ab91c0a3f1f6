/*
 * Checks under Robolectric that position 5 of the Mine screen's list, its last item, toggles
 * personalised ads. Each click flips "isOpen" in the "ADNotice" preferences, sends
 * personal_ads_type "0" or "1" to the running TTAdSdk, swaps the item's icon and shows a toast.
 * setUp resets AdTesting and starts the SDK, and tearDown resets it again, so every test begins
 * with value "1". The second test writes the flag before the activity is built, to prove the
 * screen opens from the stored choice.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.adapter.MineAdapter;
import com.lannelin.gif.production.ads.AdTesting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineActivityAdSwitchTest {

    @Before
    public void setUp() throws Exception {
        AdTesting.reset();
        AdTesting.startSdk();
    }

    @After
    public void tearDown() throws Exception {
        AdTesting.reset();
    }

    /**
     * Scrolls first so position 5 has a view holder, since findViewHolderForAdapterPosition gives
     * null for an item that is not laid out. It idles so layout runs, then idles again after the
     * click so anything the click posted runs before the asserts.
     */
    private static void clickSwitch(RecyclerView recycler) {
        recycler.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(5).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void personalisedAdsSwitchIsStoredAndSentToTheRunningSdk() {
        // Each getBoolean in this test uses the opposite of the expected value as its default, so
        // a key that was never written fails the check.
        SharedPreferences notice = RuntimeEnvironment.getApplication().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]", TTAdSdk.getDataForTest());
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView recycler = mine.findViewById(R.id.recycler_mine);
        MineAdapter items = (MineAdapter) recycler.getAdapter();
        assertEquals(6, items.getItemCount());
        assertEquals(R.mipmap.icon_set_notice_open, (int) items.getData().get(5));

        clickSwitch(recycler);

        assertFalse(notice.getBoolean("isOpen", true));
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", TTAdSdk.getDataForTest());
        assertEquals(R.mipmap.icon_set_notice_close, (int) items.getData().get(5));
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());

        // A second click must restore value "1", the open icon and the opening toast.
        clickSwitch(recycler);

        assertTrue(notice.getBoolean("isOpen", false));
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]", TTAdSdk.getDataForTest());
        assertEquals(R.mipmap.icon_set_notice_open, (int) items.getData().get(5));
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedSwitchShowsOnTheNextVisit() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ADNotice", Context.MODE_PRIVATE).edit().putBoolean("isOpen", false).commit();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        MineAdapter items = (MineAdapter) ((RecyclerView) mine.findViewById(R.id.recycler_mine)).getAdapter();

        assertEquals(R.mipmap.icon_set_notice_close, (int) items.getData().get(5));
    }
}
