package net.ixvilix.client.iwalker.account;

import static net.ixvilix.client.iwalker.account.AccountJobsTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.Host;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.*;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.PrefUtil;

/** The checks and refusals the account jobs rest on: the app's own checks and the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        Host.startRequestedServices();
    }

    static int requests() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.startsWith("request[")) n++;
        return n;
    }

    static String string(int id) {
        return app().getString(id);
    }

    @Test
    public void loginChecksBothFieldsBeforeSending() {
        ActivityCommonLogin login = loginScreen();
        tap(login, R.id.btnLogin);
        assertEquals(string(R.string.usrnumber) + string(R.string.common_login_isnull), toast());
        type(login, R.id.login_nickname, "olga");
        tap(login, R.id.btnLogin);
        assertEquals(string(R.string.passpwd) + string(R.string.common_login_isnull), toast());
        assertEquals(0, requests());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        Host.storedUser("paul", "pw1234");
        PrefUtil.putString(app(), "uid", "");
        ActivityCommonLogin login = loginScreen();
        type(login, R.id.login_nickname, "paul");
        type(login, R.id.login_password, "pw9999");
        tap(login, R.id.btnLogin);
        waitFor("the answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("Wrong account or password", toast());
        assertNull(ImoreApp.getUid(app()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerFormChecks() {
        ActivityCommonLogin login = loginScreen();
        login.findViewById(R.id.reg).performClick();
        ActivityCommonRegister reg = Host.next(login, ActivityCommonRegister.class);
        String[][] cases = { // account, nickname, password, again, message
                { "", "", "pw1234", "pw1234", string(R.string.account) + string(R.string.common_login_isnull) },
                { "12345", "", "pw1234", "pw1234", string(R.string.key_error) },
                { "not-an-address", "", "pw1234", "pw1234", string(R.string.key_error) },
                { "a@b.example", "x!", "pw1234", "pw1234", string(R.string.nickname_error) },
                { "a@b.example", "", "pw1", "pw1", string(R.string.passpwd) + string(R.string.common_register_v_notlength) },
                { "a@b.example", "", "pw1234", "pw4321", string(R.string.common_register_v_notpwd) } };
        for (String[] c : cases) {
            type(reg, R.id.login_username_alias, c[0]);
            type(reg, R.id.login_username, c[1]);
            type(reg, R.id.register_password, c[2]);
            type(reg, R.id.register_rpassword, c[3]);
            tap(reg, R.id.btnRegister);
            assertEquals(c[4], toast());
        }
        assertEquals(0, requests());
    }

    @Test
    public void registeringATakenAccountIsRefused() throws Exception {
        Host.storedUser("13900139000", "pw1234");
        PrefUtil.putString(app(), "uid", "");
        ActivityCommonLogin login = loginScreen();
        login.findViewById(R.id.reg).performClick();
        ActivityCommonRegister reg = Host.next(login, ActivityCommonRegister.class);
        type(reg, R.id.login_username_alias, "13900139000");
        type(reg, R.id.register_password, "pw5678");
        type(reg, R.id.register_rpassword, "pw5678");
        tap(reg, R.id.btnRegister);
        waitFor("the answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("Already registered: 13900139000", toast());
        assertNull(ImoreApp.getUid(app()));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        ActivitySetIcon settings = profileSettings("rita");
        settings.findViewById(R.id.updatepwd).performClick();
        ActivityCommonUpdatepwd pwd = Host.next(settings, ActivityCommonUpdatepwd.class);
        type(pwd, R.id.old_pwd, "notmine1");
        type(pwd, R.id.new_password, "secret2");
        type(pwd, R.id.new_rpassword, "secret2");
        int before = ShadowToast.shownToastCount();
        pwd.findViewById(R.id.btnRegister).performClick();
        waitFor("the answer", () -> ShadowToast.shownToastCount() > before);
        assertEquals("The old password is wrong", toast());
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void profileFormsCheckBeforeSending() throws Exception {
        ActivitySetIcon settings = profileSettings("sven");
        settings.findViewById(R.id.updatenick).performClick();
        ActivityCommonUpdatenick nick = Host.next(settings, ActivityCommonUpdatenick.class);
        type(nick, R.id.login_username, "x");
        nick.findViewById(R.id.btnRegister).performClick();
        assertEquals(string(R.string.nickname_error), toast());
        Activity me = Host.tab(Host.startLoggedIn("sven2", "secret1"), 1);
        me.findViewById(R.id.me_back).performClick();
        ActivityUsrFK fk = Host.next(me, ActivityUsrFK.class);
        fk.findViewById(R.id.btnSend).performClick();
        assertEquals(string(R.string.common_login_isnull), toast());
        assertFalse(fk.isFinishing());
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.startsWith("request[cusr]") || item.msg.startsWith("request[suggest]"));
    }

    @Test
    public void noVersionChosenYet() throws Exception {
        Host.storedUser("tina", "secret1");
        SqlDatabase db = WalkDatabaseHelper.openWritable(app());
        db.execSql("update usr set cicc=''", new Object[0]); // as a login answer with no version (iss 1) leaves it
        db.close();
        app().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        Activity find = Host.tab(Host.nextWithin(start, MainTabActivity.class, 5000), 0);
        find.findViewById(R.id.find_ztc).performClick();
        ActivitySwitchDialog sw = Host.next(find, ActivitySwitchDialog.class);
        assertEquals(-1, ((android.widget.RadioGroup) sw.findViewById(R.id.changerver)).getCheckedRadioButtonId());
        tap(sw, R.id.btnLogin);
        tap(dialogWith(R.id.btnretry), R.id.btnretry);
        waitFor("the answer", () -> ShadowToast.shownToastCount() > 0 && toast().startsWith("Unknown version"));
        assertEquals("0", sent("qver").getString("v"));
        assertFalse(sw.isFinishing());
    }
}
