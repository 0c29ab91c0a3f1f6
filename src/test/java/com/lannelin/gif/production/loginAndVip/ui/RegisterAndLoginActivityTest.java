package com.lannelin.gif.production.loginAndVip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.Screens;
import com.lannelin.gif.production.loginAndVip.model.UserEvent;
import com.lannelin.gif.production.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginActivityTest {
    static final String SECRET1 = "e52d98c459819a11775936d8dfbb7929"; // MD5 of "secret1"
    private final Application app = RuntimeEnvironment.getApplication();
    private int userEvents;

    @Before
    public void setUp() throws Exception {
        System.setProperty("api.base.url", ApiServer.start());
        UserManager.getInstance().refresh(); // nobody signed in
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ApiServer.stop();
    }

    @Subscribe
    public void onUser(UserEvent event) {
        userEvents++;
    }

    private RegisterActivity openRegister(boolean isBuy) {
        RegisterActivity.launchRegister(app, isBuy);
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void fillRegister(RegisterActivity register, String account, String password, String again) {
        fill(register, R.id.et_account, account);
        fill(register, R.id.et_password, password);
        fill(register, R.id.et_password1, again);
        register.findViewById(R.id.registerBtn).performClick();
    }

    @Test
    public void registerCreatesTheAccountSignsInAndCloses() {
        RegisterActivity register = openRegister(false);
        register.findViewById(R.id.agreeLayout).performClick();
        fillRegister(register, "gifuser1", "secret1", "secret1");
        Await.until(register::isFinishing);

        assertEquals(SECRET1, ApiServer.user("gifuser1").get("password"));
        assertEquals("1", ApiServer.user("gifuser1").get("loginType"));
        assertEquals("gifuser1", UserManager.getInstance().getCurUser().getUsername());
        assertEquals(SECRET1, UserManager.getInstance().getCurUser().getPassword());
        assertEquals(1, userEvents);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registerChecksRunInOrderBeforeAnyRequest() {
        RegisterActivity register = openRegister(false);
        String[][] cases = {
                {"", "secret1", "secret1", "请输入账号"},
                {"gifus", "secret1", "secret1", "账号的长度不能少于6个字符"},
                {"gifuser1", "", "", "请输入密码"},
                {"gifuser1", "secre", "secre", "密码的长度不能少于6个字符"},
                {"gifuser1", "secret1", "secret2", "密码不一致"},
                {"gifuser1", "secret1", "secret1", "请阅读并勾选用户协议"},
        };
        for (String[] c : cases) {
            fillRegister(register, c[0], c[1], c[2]);
            assertEquals(c[3], Screens.tip());
        }
        assertNull(ApiServer.user("gifuser1"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void takenAccountIsRefusedAndRegisteringForPurchaseOpensVip() {
        ApiServer.addUser("gifuser1", SECRET1);
        RegisterActivity register = openRegister(true);
        register.findViewById(R.id.agreeLayout).performClick();
        fillRegister(register, "gifuser1", "secret1", "secret1");
        Await.until(() -> "账号已存在".equals(Screens.tip()));
        assertFalse(register.isFinishing());
        assertNull(UserManager.getInstance().getCurUser());

        fillRegister(register, "gifuser2", "secret1", "secret1");
        Await.until(register::isFinishing);
        assertEquals(VipActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    private LoginActivity openLoginFrom(RegisterActivity register) {
        register.findViewById(R.id.top_bar_right_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    @Test
    public void passwordLoginSignsInAndClosesBothScreensThenOpensVipForPurchase() {
        ApiServer.addUser("gifuser1", SECRET1);
        RegisterActivity register = openRegister(true);
        LoginActivity login = openLoginFrom(register);
        fill(login, R.id.accountEditId, "gifuser1");
        fill(login, R.id.passwordEditId, "secret1");
        login.findViewById(R.id.tipLayoutId).performClick();
        login.findViewById(R.id.loginButtonId).performClick();
        Await.until(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("gifuser1", UserManager.getInstance().getCurUser().getUsername());
        assertEquals(SECRET1, UserManager.getInstance().getCurUser().getPassword());
        assertEquals(1, userEvents);
        assertEquals(VipActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        shadowOf(register).receiveResult(new Intent(app, LoginActivity.class), Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
    }

    @Test
    public void loginChecksRunInOrderAndAWrongPasswordShowsTheServerMessage() {
        ApiServer.addUser("gifuser1", SECRET1);
        LoginActivity login = openLoginFrom(openRegister(false));
        login.findViewById(R.id.loginButtonId).performClick();
        assertEquals("请输入账号", Screens.tip());
        fill(login, R.id.accountEditId, "gifuser1");
        login.findViewById(R.id.loginButtonId).performClick();
        assertEquals("请输入密码", Screens.tip());
        fill(login, R.id.passwordEditId, "secret2");
        login.findViewById(R.id.loginButtonId).performClick();
        assertEquals("请阅读并勾选用户协议", Screens.tip());

        login.findViewById(R.id.tipLayoutId).performClick();
        login.findViewById(R.id.loginButtonId).performClick();
        Await.until(() -> "密码错误".equals(Screens.tip()));
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance().getCurUser());
    }
}
