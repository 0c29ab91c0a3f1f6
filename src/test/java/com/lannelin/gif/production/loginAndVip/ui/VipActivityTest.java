package com.lannelin.gif.production.loginAndVip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.Requests;
import com.lannelin.gif.production.Screens;
import com.lannelin.gif.production.ads.AdSettings;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    static final String SECRET1 = RegisterAndLoginActivityTest.SECRET1;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        System.setProperty("api.base.url", ApiServer.start());
        ApiServer.addUser("gifuser1", SECRET1);
        User user = new User();
        user.setUsername("gifuser1");
        user.setLoginType("1");
        user.setPassword(SECRET1);
        UserManager.getInstance().saveUser(user);
        AdSettings.adEnabled = true;
    }

    @After
    public void tearDown() {
        PayTask.nextResultForTest(null);
        ApiServer.stop();
    }

    /** Opens the VIP screen from Mine as a signed-in user does. */
    private VipActivity openVip() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, new Intent(app, MineActivity.class)).setup().get();
        mine.findViewById(R.id.iv_vip).performClick();
        return Robolectric.buildActivity(VipActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void pressDialogButton(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pressDialogButton(((ViewGroup) view).getChildAt(i), label);
        }
    }

    @Test
    public void pricesShowAndAPaidMonthPlanMakesTheUserVip() {
        VipActivity vip = openVip();
        Await.until(() -> text(vip, R.id.openVip).startsWith("¥"));
        assertEquals("永久会员 ¥68 ¥198", text(vip, R.id.name1) + " " + text(vip, R.id.price1) + " " + text(vip, R.id.originalPrice1));
        assertEquals("年度会员 ¥38 ¥98", text(vip, R.id.name2) + " " + text(vip, R.id.price2) + " " + text(vip, R.id.originalPrice2));
        assertEquals("月度会员 ¥18 ¥38", text(vip, R.id.name3) + " " + text(vip, R.id.price3) + " " + text(vip, R.id.originalPrice3));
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
        assertEquals("1", ApiServer.user("gifuser1").get("vipType"));
        assertTrue(((String) ApiServer.user("gifuser1").get("orderNo")).endsWith("_vivo"));
        UserManager.getInstance().refresh();
        assertTrue(UserManager.getInstance().isVip());
        assertEquals(SECRET1, UserManager.getInstance().getCurUser().getPassword());
        assertFalse(AdSettings.adEnabled);
    }

    @Test
    public void unpaidAnswersAndAnExistingVipLeaveMembershipAlone() {
        VipActivity vip = openVip();
        Await.until(() -> text(vip, R.id.openVip).startsWith("¥"));

        vip.findViewById(R.id.openVip).performClick();
        Await.until(() -> "支付失败".equals(Screens.tip()));
        PayTask.nextResultForTest("6001");
        vip.findViewById(R.id.openVip).performClick();
        Await.until(() -> "支付取消".equals(Screens.tip()));
        assertEquals(0, ApiServer.user("gifuser1").get("isVip"));
        assertFalse(UserManager.getInstance().isVip());

        UserManager.getInstance().getCurUser().setIsVip(1);
        PayTask.nextResultForTest("9000");
        vip.findViewById(R.id.openVip).performClick();
        assertEquals("您已经是会员了", Screens.tip());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void failedPriceLoadOffersExitAndRetry() throws Exception {
        ApiServer.stop();
        VipActivity first = openVip();
        Await.until(() -> Screens.tip().contains("会员数据加载失败"));
        pressDialogButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        assertTrue(first.isFinishing());

        VipActivity vip = openVip();
        Await.until(() -> Screens.tip().contains("会员数据加载失败"));
        System.setProperty("api.base.url", ApiServer.start());
        pressDialogButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试");
        Await.until(() -> "¥68  开通VIP".equals(text(vip, R.id.openVip)));
        assertFalse(vip.isFinishing());
    }

    @Test
    public void refusedVipUpdateIsRetriedThreeTimesThenKeptOnTheDevice() {
        VipActivity vip = openVip();
        Await.until(() -> text(vip, R.id.openVip).startsWith("¥"));
        ApiServer.user("gifuser1").put("password", "changed elsewhere");
        List<String> sent = Requests.record();

        PayTask.nextResultForTest("9000");
        vip.findViewById(R.id.openVip).performClick();
        Requests.untilWithClock(vip::isFinishing);

        assertEquals(4, sent.size());
        assertTrue(sent.get(3).startsWith("/api/updateVip "));
        assertEquals(0, ApiServer.user("gifuser1").get("isVip"));
        User user = UserManager.getInstance().getCurUser();
        assertEquals(1, user.getIsVip());
        assertEquals("3", user.getVipType());
        assertTrue(user.isOpenVipFaild());
    }
}
