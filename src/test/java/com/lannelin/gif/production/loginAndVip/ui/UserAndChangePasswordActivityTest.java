package com.lannelin.gif.production.loginAndVip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.Screens;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserAndChangePasswordActivityTest {
    static final String SECRET1 = RegisterAndLoginActivityTest.SECRET1;
    static final String NEWPASS1 = "fcccca750f896af3625966911a276bc8"; // MD5 of "newpass1"
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        System.setProperty("api.base.url", ApiServer.start());
        ApiServer.addUser("gifuser1", SECRET1);
        User user = new User();
        user.setUsername("gifuser1");
        user.setNickName("Gif Fan");
        user.setLoginType("1");
        user.setPassword(SECRET1);
        UserManager.getInstance().saveUser(user);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private UserActivity openUserFromMine() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, new Intent(app, MineActivity.class)).setup().get();
        mine.findViewById(R.id.tv_personal).performClick();
        return Robolectric.buildActivity(UserActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private ChangePasswordActivity openChangePassword() {
        UserActivity page = openUserFromMine();
        page.findViewById(R.id.btn_change_password).performClick();
        return Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    private static void submit(ChangePasswordActivity screen, String old, String new1, String new2) {
        ((EditText) screen.findViewById(R.id.et_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_password1)).setText(new1);
        ((EditText) screen.findViewById(R.id.et_password2)).setText(new2);
        screen.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void userPageShowsAccountAndMembershipAndFollowsChanges() {
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class, new Intent(app, UserActivity.class)).setup();
        UserActivity page = openUserFromMine();
        assertEquals("账号：gifuser1", text(page, R.id.tv_account));
        assertEquals("会员：未开通", text(page, R.id.tv_vip));

        User user = UserManager.getInstance().getCurUser();
        user.setLoginType("2");
        user.setIsVip(1);
        controller.pause().resume();
        assertEquals("账号：Gif Fan", text(controller.get(), R.id.tv_account));
        assertEquals("会员：已开通", text(controller.get(), R.id.tv_vip));

        UserManager.getInstance().saveUser(null);
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void changePasswordSendsEncodedPasswordsAndStoresTheNewOne() {
        ChangePasswordActivity screen = openChangePassword();
        submit(screen, "secret1", "newpass1", "newpass1");
        Await.until(screen::isFinishing);

        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NEWPASS1, ApiServer.user("gifuser1").get("password"));
        UserManager.getInstance().refresh();
        assertEquals(NEWPASS1, UserManager.getInstance().getCurUser().getPassword());
        assertEquals("gifuser1", UserManager.getInstance().getCurUser().getUsername());
    }

    @Test
    public void changePasswordChecksRunInOrderAndAWrongOldPasswordShowsTheServerMessage() {
        ChangePasswordActivity screen = openChangePassword();
        String[][] cases = {
                {"", "newpass1", "newpass1", "请输入旧密码"},
                {"secret1", "", "", "请输入新密码"},
                {"secret1", "newpa", "newpb", "新密码的长度不能少于6个字符"},
                {"secret1", "newpass1", "newpass2", "密码不一致"},
        };
        for (String[] c : cases) {
            submit(screen, c[0], c[1], c[2]);
            assertEquals(c[3], Screens.tip());
        }
        submit(screen, "secret2", "newpass1", "newpass1");
        Await.until(() -> "原密码错误".equals(Screens.tip()));
        assertFalse(screen.isFinishing());
        assertEquals(SECRET1, ApiServer.user("gifuser1").get("password"));
        assertEquals(SECRET1, UserManager.getInstance().getCurUser().getPassword());
    }
}
