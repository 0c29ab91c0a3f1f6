/*
 * Tests the account screens against the local API server: registration, password login, the user
 * page and the password change. Each form is filled through submit with an array of field ids in
 * screen order, and the message read by tip is compared with the expected text. The input checks
 * are therefore tested as ordered cases, where the first rule that fails decides the message.
 * Requests that reach the server are waited on with Await.until, and outcomes are checked both on
 * the server's stored user and on UserManager's current user. Registering or logging in for a
 * purchase ends on the VIP screen.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import com.lannelin.gif.production.*;
import com.lannelin.gif.production.util.*;

import org.junit.*;
import org.robolectric.shadows.*;

import server.*;

/** Register, password login, the user page and the password change. */
public class AccountActivitiesTest extends ServerTest {
    private static final String NEWPASS1 = "fcccca750f896af3625966911a276bc8"; // MD5 of "newpass1"

    private RegisterActivity openRegister(boolean isBuy) {
        RegisterActivity.launchRegister(app, isBuy);
        // launchRegister starts the screen from the application context; the intent it recorded is
        // used to build the real screen.
        return start(RegisterActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Field ids in the order submit fills them; each case row gives its values in the same order.
     */
    private static final int[] REGISTER = {R.id.et_account, R.id.et_password, R.id.et_password1};
    private static final int[] LOGIN = {R.id.accountEditId, R.id.passwordEditId};
    private static final int[] CHANGE = {R.id.et_password, R.id.et_password1, R.id.et_password2};

    @Test
    public void registerChecksRunInOrderBeforeAnyRequest() {
        RegisterActivity register = openRegister(false);
        // The rows run in check order: empty account, a 5-character account, empty password, a
        // 5-character password, mismatched passwords, then valid input blocked only by the
        // unticked agreement.
        String[][] cases = {
                {"", "secret1", "secret1", "请输入账号"},
                {"gifus", "secret1", "secret1", "账号的长度不能少于6个字符"},
                {"gifuser1", "", "", "请输入密码"},
                {"gifuser1", "secre", "secre", "密码的长度不能少于6个字符"},
                {"gifuser1", "secret1", "secret2", "密码不一致"},
                {"gifuser1", "secret1", "secret1", "请阅读并勾选用户协议"},
        };
        for (String[] c : cases) {
            submit(register, R.id.registerBtn, REGISTER, c);
            assertEquals(c[3], tip());
        }
        // No case may reach the server, so the account must still be unknown there.
        assertNull(ApiServer.user("gifuser1"));
    }

    @Test
    public void takenAccountIsRefusedAndRegisteringForPurchaseOpensVip() {
        ApiServer.addUser("gifuser1", SECRET1);
        RegisterActivity register = openRegister(true);
        // Ticking the agreement lets the request go out; a taken account shows the server's
        // message, keeps the screen open and signs nobody in.
        register.findViewById(R.id.agreeLayout).performClick();
        submit(register, R.id.registerBtn, REGISTER, "gifuser1", "secret1", "secret1");
        Await.until(() -> "账号已存在".equals(tip()));
        assertFalse(register.isFinishing());
        assertNull(UserManager.getInstance().getCurUser());

        // A new account finishes the screen and opens the VIP screen, because registration was
        // opened with isBuy true.
        submit(register, R.id.registerBtn, REGISTER, "gifuser2", "secret1", "secret1");
        Await.until(register::isFinishing);
        assertEquals(VipActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    private static LoginActivity openLoginFrom(RegisterActivity register) {
        register.findViewById(R.id.top_bar_right_text).performClick();
        // The login screen is opened for a result, and the test later hands that result back to
        // the register screen by hand.
        ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
        return start(LoginActivity.class, started.intent);
    }

    @Test
    public void passwordLoginSignsInClosesBothScreensAndOpensVipForPurchase() {
        ApiServer.addUser("gifuser1", SECRET1);
        RegisterActivity register = openRegister(true);
        LoginActivity login = openLoginFrom(register);
        login.findViewById(R.id.tipLayoutId).performClick();
        submit(login, R.id.loginButtonId, LOGIN, "gifuser1", "secret1");
        Await.until(login::isFinishing);

        assertEquals("gifuser1", UserManager.getInstance().getCurUser().getUsername());
        // The signed-in user keeps the same password value as the server record, not the typed
        // text.
        assertEquals(SECRET1, UserManager.getInstance().getCurUser().getPassword());
        assertEquals(VipActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Feeding RESULT_OK back shows the register screen closes once the login it started has
        // succeeded.
        shadowOf(register).receiveResult(new Intent(app, LoginActivity.class), Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
    }

    @Test
    public void loginChecksRunInOrderAndAWrongPasswordShowsTheServerMessage() {
        ApiServer.addUser("gifuser1", SECRET1);
        LoginActivity login = openLoginFrom(openRegister(false));
        submit(login, R.id.loginButtonId, LOGIN, "", "secret2");
        assertEquals("请输入账号", tip());
        submit(login, R.id.loginButtonId, LOGIN, "gifuser1", "");
        assertEquals("请输入密码", tip());
        // The third attempt has valid fields but no agreement; after ticking it, the same values
        // go to the server and its wrong-password message comes back.
        submit(login, R.id.loginButtonId, LOGIN, "gifuser1", "secret2");
        assertEquals("请阅读并勾选用户协议", tip());
        login.findViewById(R.id.tipLayoutId).performClick();
        login.findViewById(R.id.loginButtonId).performClick();
        Await.until(() -> "密码错误".equals(tip()));
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance().getCurUser());
    }

    private UserActivity openUserPage() {
        MineActivity mine = start(MineActivity.class, new Intent(app, MineActivity.class));
        mine.findViewById(R.id.tv_personal).performClick();
        return start(UserActivity.class, shadowOf(mine).getNextStartedActivity());
    }

    private ChangePasswordActivity openChangePassword(UserActivity page) {
        page.findViewById(R.id.btn_change_password).performClick();
        return start(ChangePasswordActivity.class, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void userPageLeadsToAPasswordChangeThatIsSentEncodedAndStored() {
        ApiServer.addUser("gifuser1", SECRET1);
        signIn().setIsVip(1);
        UserActivity page = openUserPage();
        // The page shows the account name and the VIP flag that was set on the signed-in user.
        assertEquals("账号：gifuser1", text(page, R.id.tv_account));
        assertEquals("会员：已开通", text(page, R.id.tv_vip));
        ChangePasswordActivity screen = openChangePassword(page);
        submit(screen, R.id.confirm_btn, CHANGE, "secret1", "newpass1", "newpass1");
        Await.until(screen::isFinishing);

        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server and the refreshed local user must both hold the encoded form of the new
        // password, not the typed text.
        assertEquals(NEWPASS1, ApiServer.user("gifuser1").get("password"));
        UserManager.getInstance().refresh();
        assertEquals(NEWPASS1, UserManager.getInstance().getCurUser().getPassword());
    }

    @Test
    public void changePasswordChecksRunInOrderAndAWrongOldPasswordShowsTheServerMessage() {
        ApiServer.addUser("gifuser1", SECRET1);
        signIn();
        ChangePasswordActivity screen = openChangePassword(openUserPage());
        // Cases in check order: empty old password, empty new password, a 5-character new
        // password, then mismatched new passwords.
        String[][] cases = {
                {"", "newpass1", "newpass1", "请输入旧密码"},
                {"secret1", "", "", "请输入新密码"},
                {"secret1", "newpa", "newpb", "新密码的长度不能少于6个字符"},
                {"secret1", "newpass1", "newpass2", "密码不一致"},
        };
        for (String[] c : cases) {
            submit(screen, R.id.confirm_btn, CHANGE, c);
            assertEquals(c[3], tip());
        }
        submit(screen, R.id.confirm_btn, CHANGE, "secret2", "newpass1", "newpass1");
        Await.until(() -> "原密码错误".equals(tip()));
        // A rejected change leaves both the server and the local password at SECRET1.
        assertEquals(SECRET1, ApiServer.user("gifuser1").get("password"));
        assertEquals(SECRET1, UserManager.getInstance().getCurUser().getPassword());
    }
}
