/*
 * Drives the Mine screen against ApiServer through ServerTest's start, submit, signIn and text
 * helpers. It covers registering from Mine until the account's name appears, the target of each
 * menu entry while signed out and then signed in, and the personalised-ads item across two screen
 * instances. clickItem and click return the intent that the click started, which start can then
 * launch as the next screen.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.widget.*;

import androidx.recyclerview.widget.*;

import com.bytedance.sdk.openadsdk.*;
import com.lannelin.gif.production.*;
import com.lannelin.gif.production.activity.*;
import com.lannelin.gif.production.adapter.*;
import com.lannelin.gif.production.common.*;
import com.lannelin.gif.production.util.*;

import org.junit.*;
import org.robolectric.shadows.*;

import java.util.*;

import server.*;

public class MineActivityTest extends ServerTest {

    private MineActivity openMine() {
        return start(MineActivity.class, new Intent(app, MineActivity.class));
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each click's intent is
     * read once. Scrolling and idling first make sure the item has a view holder to click.
     */
    private static Intent clickItem(MineActivity mine, int position) {
        RecyclerView recycler = mine.findViewById(R.id.recycler_mine);
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(mine).getNextStartedActivity();
    }

    private static Intent click(MineActivity mine, int id) {
        mine.findViewById(id).performClick();
        return shadowOf(mine).getNextStartedActivity();
    }

    /**
     * Needs an explicit intent: getComponent is null for an implicit one, and this line would then
     * throw.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static List<Integer> icons(MineActivity mine) {
        return ((MineAdapter) ((RecyclerView) mine.findViewById(R.id.recycler_mine)).getAdapter()).getData();
    }

    @Test
    public void registeringFromMineCreatesTheAccountAndShowsItsName() {
        MineActivity mine = openMine();
        TextView personal = mine.findViewById(R.id.tv_personal);
        assertEquals("登录/注册", personal.getText().toString());
        Intent intent = click(mine, R.id.tv_personal);
        // Signed out, tapping the name starts registration with isBuy false, while the VIP icon
        // sends true.
        assertFalse(intent.getBooleanExtra("isBuy", true));
        RegisterActivity register = start(RegisterActivity.class, intent);
        register.findViewById(R.id.agreeLayout).performClick();
        submit(register, R.id.registerBtn, new int[]{R.id.et_account, R.id.et_password, R.id.et_password1}, "gifuser1", "secret1", "secret1");
        // Registration goes to the server asynchronously, so the test waits for the screen to
        // finish before it reads the toast and the records.
        Await.until(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The server record and the signed-in local user must both hold SECRET1 as the password.
        assertEquals(SECRET1, ApiServer.user("gifuser1").get("password"));
        assertEquals(SECRET1, UserManager.getInstance().getCurUser().getPassword());
        assertEquals("gifuser1", personal.getText().toString()); // through the UserEvent
    }

    @Test
    public void menuItemsOpenTheirScreensSignedOutAndIn() {
        MineActivity mine = openMine();
        assertEquals(RegisterActivity.class.getName(), screen(clickItem(mine, 0)));
        assertTrue(click(mine, R.id.iv_vip).getBooleanExtra("isBuy", false));
        // Position 3 carries type 0 and position 4 carries type 1; only position 4's target class
        // is checked as PrivacyActivity.
        assertEquals(0, clickItem(mine, 3).getIntExtra("type", -1));
        Intent agreement = clickItem(mine, 4);
        assertEquals(PrivacyActivity.class.getName(), screen(agreement));
        assertEquals(1, agreement.getIntExtra("type", -1));

        FeedbackActivity feedback = start(FeedbackActivity.class, clickItem(mine, 1));
        feedback.findViewById(R.id.feedbackButtonId).performClick();
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        AppConstants.init(); // as the launcher does at start
        AboutUsActivity about = start(AboutUsActivity.class, clickItem(mine, 2));
        assertEquals("V1.1", text(about, R.id.appVersionTextId));
        assertEquals("客服QQ: YOUR_QQ_NUMBER", text(about, R.id.customerServiceTextId));
        about.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(about.isFinishing());

        // The same Mine instance is clicked after signIn, so its entries must read the sign-in
        // state at click time. The account entry and the name then go to UserActivity, and the VIP
        // icon goes to VipActivity.
        signIn();
        assertEquals(UserActivity.class.getName(), screen(clickItem(mine, 0)));
        assertEquals(UserActivity.class.getName(), screen(click(mine, R.id.tv_personal)));
        assertEquals(VipActivity.class.getName(), screen(click(mine, R.id.iv_vip)));
    }

    @Test
    public void personalisedAdsSwitchIsStoredAndPushedToTheAdSdk() {
        MineActivity mine = openMine();
        assertEquals(R.mipmap.icon_set_notice_open, (int) icons(mine).get(5));
        clickItem(mine, 5);
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_set_notice_close, (int) icons(mine).get(5));
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", TTAdSdk.getDataForTest());

        mine = openMine(); // a new screen starts from the stored choice
        // This new screen starts from the stored "off", so one click gives the opening toast.
        clickItem(mine, 5);
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
    }
}
