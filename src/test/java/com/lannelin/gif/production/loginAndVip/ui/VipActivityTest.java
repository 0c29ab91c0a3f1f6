/*
 * Tests the VIP screen, opened from Mine by a signed-in user, against ApiServer. It covers prices
 * and plan choice, a paid month plan making the user VIP, failed or cancelled payments and an
 * existing VIP leaving membership alone, the exit and retry dialog after a failed price load, and
 * the on-device fallback when the server refuses the VIP update. setUp adds and signs in one
 * account and turns ads on. PayTask.nextResultForTest queues the payment answer, and
 * clearPayAnswer empties it after each test so it cannot reach the next one.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import com.alipay.sdk.app.*;
import com.lannelin.gif.production.*;
import com.lannelin.gif.production.ads.*;
import com.lannelin.gif.production.loginAndVip.model.*;
import com.lannelin.gif.production.util.*;

import org.junit.*;
import org.robolectric.shadows.*;

import java.util.*;

import server.*;

public class VipActivityTest extends ServerTest {

    @Before
    public void setUp() {
        ApiServer.addUser("gifuser1", SECRET1);
        signIn();
        AdSettings.adEnabled = true;
    }

    @After
    public void clearPayAnswer() {
        PayTask.nextResultForTest(null);
    }

    /** Opens the VIP screen from Mine as a signed-in user does; waits for its prices unless asked not to. */
    private VipActivity openVip(boolean prices) {
        MineActivity mine = start(MineActivity.class, new Intent(app, MineActivity.class));
        mine.findViewById(R.id.iv_vip).performClick();
        VipActivity vip = start(VipActivity.class, shadowOf(mine).getNextStartedActivity());
        // When prices is true, the wait ends once the buy button shows a ¥ price; otherwise it
        // ends once the tip reports that member data failed to load.
        Await.until(() -> prices ? text(vip, R.id.openVip).startsWith("¥") : tip().contains("会员数据加载失败"));
        return vip;
    }

    private static String plan(Activity vip, int name, int price, int original) {
        return text(vip, name) + " " + text(vip, price) + " " + text(vip, original);
    }

    /**
     * Clicks the first view in the latest dialog whose text equals label. get throws
     * NoSuchElementException when no view matches, which fails the test.
     */
    private static void pressInDialog(String label) {
        views(ShadowDialog.getLatestDialog()).stream().filter(v -> label.equals(v.getText().toString())).findFirst().get().performClick();
    }

    @Test
    public void pricesShowAndAPaidMonthPlanMakesTheUserVip() {
        VipActivity vip = openVip(true);
        assertEquals("永久会员 ¥68 ¥198", plan(vip, R.id.name1, R.id.price1, R.id.originalPrice1));
        assertEquals("年度会员 ¥38 ¥98", plan(vip, R.id.name2, R.id.price2, R.id.originalPrice2));
        assertEquals("月度会员 ¥18 ¥38", plan(vip, R.id.name3, R.id.price3, R.id.originalPrice3));
        // The first plan is selected on opening, and each plan click moves the button's price with
        // it: ¥68, then ¥38, then ¥18.
        assertEquals("¥68  开通VIP", text(vip, R.id.openVip));
        vip.findViewById(R.id.vipLayout2).performClick();
        assertEquals("¥38  开通VIP", text(vip, R.id.openVip));
        vip.findViewById(R.id.vipLayout3).performClick();
        assertEquals("¥18  开通VIP", text(vip, R.id.openVip));

        PayTask.nextResultForTest("9000");
        vip.findViewById(R.id.openVip).performClick();
        Await.until(vip::isFinishing);
        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertEquals(1, ApiServer.user("gifuser1").get("isVip"));
        // The month plan, third on screen, is stored as vipType "1"; the default first plan gives
        // "3" in the refused-update test.
        assertEquals("1", ApiServer.user("gifuser1").get("vipType"));
        assertTrue(((String) ApiServer.user("gifuser1").get("orderNo")).endsWith("_vivo"));
        UserManager.getInstance().refresh();
        assertTrue(UserManager.getInstance().isVip());
        assertEquals(SECRET1, UserManager.getInstance().getCurUser().getPassword());
        // A completed purchase switches off the ads that setUp turned on.
        assertFalse(AdSettings.adEnabled);
    }

    @Test
    public void unpaidAnswersAndAnExistingVipLeaveMembershipAlone() {
        VipActivity vip = openVip(true);
        // With no answer queued, the click ends in the "支付失败" (payment failed) tip; "6001" then
        // gives "支付取消" (cancelled).
        vip.findViewById(R.id.openVip).performClick();
        Await.until(() -> "支付失败".equals(tip()));
        PayTask.nextResultForTest("6001");
        vip.findViewById(R.id.openVip).performClick();
        Await.until(() -> "支付取消".equals(tip()));
        assertEquals(0, ApiServer.user("gifuser1").get("isVip"));
        assertFalse(UserManager.getInstance().isVip());

        // Once the local user is VIP the click is refused at once: the tip is read without
        // waiting, and the screen stays open despite the queued "9000".
        UserManager.getInstance().getCurUser().setIsVip(1);
        PayTask.nextResultForTest("9000");
        vip.findViewById(R.id.openVip).performClick();
        assertEquals("您已经是会员了", tip());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void failedPriceLoadOffersExitAndRetry() throws Exception {
        ApiServer.stop(); // while no answer is cached for a failed network
        VipActivity first = openVip(false);
        pressInDialog("退出");
        assertTrue(first.isFinishing());

        VipActivity vip = openVip(false);
        // A new server is started and its base URL is put in api.base.url before retrying, so the
        // retried load has a server to answer it.
        System.setProperty("api.base.url", ApiServer.start());
        pressInDialog("重试");
        Await.until(() -> "¥68  开通VIP".equals(text(vip, R.id.openVip)));
    }

    @Test
    public void refusedVipUpdateIsRetriedThreeTimesThenKeptOnTheDevice() {
        VipActivity vip = openVip(true);
        ApiServer.user("gifuser1").put("password", "changed elsewhere");
        List<String> sent = record();
        PayTask.nextResultForTest("9000");
        vip.findViewById(R.id.openVip).performClick();
        untilWithClock(vip::isFinishing);

        assertEquals(4, sent.size());
        assertTrue(sent.get(3).startsWith("/api/updateVip "));
        // The server does not record the purchase, yet the device keeps the user as VIP, with
        // vipType "3" for the default first plan, and sets openVipFaild.
        assertEquals(0, ApiServer.user("gifuser1").get("isVip"));
        User user = UserManager.getInstance().getCurUser();
        assertEquals(1, user.getIsVip());
        assertEquals("3", user.getVipType());
        assertTrue(user.isOpenVipFaild());
    }
}
