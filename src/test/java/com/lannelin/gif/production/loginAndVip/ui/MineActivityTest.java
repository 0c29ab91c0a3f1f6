package com.lannelin.gif.production.loginAndVip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.activity.AboutUsActivity;
import com.lannelin.gif.production.activity.FeedbackActivity;
import com.lannelin.gif.production.activity.PrivacyActivity;
import com.lannelin.gif.production.adapter.MineAdapter;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        System.setProperty("api.base.url", ApiServer.start());
        UserManager.getInstance().refresh(); // nobody signed in
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private MineActivity openMine() {
        return Robolectric.buildActivity(MineActivity.class, new Intent(app, MineActivity.class)).setup().get();
    }

    private static Intent clickItem(MineActivity mine, int position) {
        RecyclerView recycler = mine.findViewById(R.id.recycler_mine);
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(mine).getNextStartedActivity();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void registeringFromMineShowsTheNewAccountName() {
        MineActivity mine = openMine();
        TextView personal = mine.findViewById(R.id.tv_personal);
        assertEquals("登录/注册", personal.getText().toString());

        personal.performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("isBuy", true));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((TextView) register.findViewById(R.id.et_account)).setText("gifuser1");
        ((TextView) register.findViewById(R.id.et_password)).setText("secret1");
        ((TextView) register.findViewById(R.id.et_password1)).setText("secret1");
        register.findViewById(R.id.agreeLayout).performClick();
        register.findViewById(R.id.registerBtn).performClick();
        Await.until(register::isFinishing);

        assertEquals("gifuser1", personal.getText().toString());
    }

    @Test
    public void menuItemsOpenTheirScreensSignedOutAndIn() {
        MineActivity mine = openMine();
        Intent intent = clickItem(mine, 0);
        assertEquals(RegisterActivity.class.getName(), started(intent));
        assertFalse(intent.getBooleanExtra("isBuy", true));
        assertEquals(FeedbackActivity.class.getName(), started(clickItem(mine, 1)));
        assertEquals(AboutUsActivity.class.getName(), started(clickItem(mine, 2)));
        intent = clickItem(mine, 3);
        assertEquals(PrivacyActivity.class.getName(), started(intent));
        assertEquals(0, intent.getIntExtra("type", -1));
        assertEquals(1, clickItem(mine, 4).getIntExtra("type", -1));
        mine.findViewById(R.id.iv_vip).performClick();
        intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started(intent));
        assertTrue(intent.getBooleanExtra("isBuy", false));

        User user = new User();
        user.setUsername("gifuser1");
        user.setLoginType("1");
        UserManager.getInstance().saveUser(user);
        assertEquals(UserActivity.class.getName(), started(clickItem(mine, 0)));
        mine.findViewById(R.id.tv_personal).performClick();
        assertEquals(UserActivity.class.getName(), started(shadowOf(mine).getNextStartedActivity()));
        mine.findViewById(R.id.iv_vip).performClick();
        assertEquals(VipActivity.class.getName(), started(shadowOf(mine).getNextStartedActivity()));
    }

    @Test
    public void personalisedAdsSwitchIsStoredAndPushedToTheAdSdk() {
        MineActivity mine = openMine();
        MineAdapter adapter = (MineAdapter) ((RecyclerView) mine.findViewById(R.id.recycler_mine)).getAdapter();
        assertEquals(6, adapter.getData().size());
        assertEquals(R.mipmap.icon_set_notice_open, (int) adapter.getData().get(5));

        clickItem(mine, 5);
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_set_notice_close, (int) adapter.getData().get(5));
        assertFalse(app.getSharedPreferences("ADNotice", Context.MODE_PRIVATE).getBoolean("isOpen", true));
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", TTAdSdk.getDataForTest());

        mine = openMine(); // a new screen starts from the stored choice
        adapter = (MineAdapter) ((RecyclerView) mine.findViewById(R.id.recycler_mine)).getAdapter();
        assertEquals(R.mipmap.icon_set_notice_close, (int) adapter.getData().get(5));
        clickItem(mine, 5);
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("ADNotice", Context.MODE_PRIVATE).getBoolean("isOpen", false));
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]", TTAdSdk.getDataForTest());
    }
}
