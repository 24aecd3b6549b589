package net.ixvilix.client.iwalker.account;

import static net.ixvilix.client.iwalker.account.AccountJobsTest.*;
import static net.ixvilix.client.iwalker.Host.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.task.LoginTask3;
import net.ixvilix.client.iwalker.Host;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.*;

/** The checks and refusals the account jobs rest on: the app's own checks and the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        Host.startRequestedServices();
    }

    static String string(int id) {
        return app().getString(id);
    }

    static void noneSent(String... methods) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            for (String m : methods) assertFalse(item.msg, item.msg.startsWith("request[" + m + "]"));
    }

    static void answered() throws Exception {
        int before = ShadowToast.shownToastCount();
        waitFor("the answer", () -> ShadowToast.shownToastCount() > before);
    }

    @Test
    public void loginRefusals() throws Exception { // empty fields are not sent; a wrong password is the server's no
        loggedOut("paul");
        ActivityCommonLogin login = loginScreen();
        tap(login, R.id.btnLogin);
        assertEquals(string(R.string.usrnumber) + string(R.string.common_login_isnull), toast());
        type(login, R.id.login_nickname, "paul");
        tap(login, R.id.btnLogin);
        assertEquals(string(R.string.passpwd) + string(R.string.common_login_isnull), toast());
        noneSent("login");
        type(login, R.id.login_password, "pw9999");
        tap(login, R.id.btnLogin);
        answered();
        assertEquals("Wrong account or password", toast());
        assertNull(ImoreApp.getUid(app()));
    }

    @Test
    public void registerFormChecks() throws Exception {
        ActivityCommonLogin login = loginScreen();
        login.findViewById(R.id.reg).performClick();
        ActivityCommonRegister reg = Host.next(login, ActivityCommonRegister.class);
        String[][] cases = { // account, nickname, password, again, message
                { "", "", "pw1234", "pw1234", string(R.string.account) + string(R.string.common_login_isnull) },
                { "12345", "", "pw1234", "pw1234", string(R.string.key_error) },
                { "not-an-address", "", "pw1234", "pw1234", string(R.string.key_error) },
                { "a@b.example", "walker_of_15chr", "pw1234", "pw1234", string(R.string.nickname_error) },
                { "a@b.example", "", "pw1", "pw1", string(R.string.passpwd) + string(R.string.common_register_v_notlength) },
                { "a@b.example", "", "pw1234", "pw4321", string(R.string.common_register_v_notpwd) } };
        for (String[] c : cases) {
            type(reg, REGISTER, c);
            tap(reg, R.id.btnRegister);
            assertEquals(c[4], toast());
        }
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(reg, REGISTER, "a@b.example", "", "pw1234", "pw1234");
        tap(reg, R.id.btnRegister);
        answered();
        assertEquals(string(R.string.err_net_notAvailable), toast());
        noneSent("register");
    }

    @Test
    public void unknownVersionIsRefused() throws Exception {
        Activity find = tabOf("vera", 0);
        find.findViewById(R.id.find_ztc).performClick();
        ActivitySwitchDialog sw = Host.next(find, ActivitySwitchDialog.class);
        new LoginTask3(sw).execute("3"); // a version the server doesn't have
        answered();
        assertEquals("Unknown version 3", toast());
        assertFalse(sw.isFinishing());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        ActivitySetIcon settings = profileSettings("rita");
        settings.findViewById(R.id.updatepwd).performClick();
        ActivityCommonUpdatepwd pwd = Host.next(settings, ActivityCommonUpdatepwd.class);
        type(pwd, PASSWORD, "notmine1", "secret2", "secret2");
        pwd.findViewById(R.id.btnRegister).performClick();
        answered();
        assertEquals("The old password is wrong", toast());
        assertFalse(pwd.isFinishing());
    }
}
