package net.ixvilix.client.iwalker.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.Host;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.*;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.widget.ButtonView;

/** The account and session jobs, each run from the app's launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        Host.startRequestedServices();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with an SD card
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** First run: launcher → welcome → start button → login screen. */
    static ActivityCommonLogin loginScreen() {
        Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        ActivityWelcome welcome = Host.next(start, ActivityWelcome.class);
        welcome.findViewById(R.id.startBtn).performClick();
        return Host.next(welcome, ActivityCommonLogin.class);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a view as a finger would: a ButtonView's touchable part is its inner button. */
    static void tap(Object screen, int id) {
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        if (v instanceof ButtonView) v = v.findViewById(R.id.buttonViewButtonBg);
        assertTrue(v.performClick());
    }

    /** The latest dialog on screen that holds view id, or null. */
    static Dialog dialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    /** The text of the latest toast (the app's toasts show their text in a view of their own). */
    static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        TextView text = v == null ? null : (TextView) v.findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Host.idle();
            Thread.sleep(50);
        }
    }

    static String column(String sql, String... args) {
        SqlDatabase db = WalkDatabaseHelper.openReadable(app());
        try (Cursor c = db.query(sql, args)) {
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** The data object of the last request of this method the app sent (its [API] log line). */
    static JSONObject sent(String method) throws Exception {
        String line = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.startsWith("request[" + method + "]")) line = item.msg;
        assertNotNull("no " + method + " request", line);
        return new JSONObject(line.substring(line.indexOf('{'), line.lastIndexOf('}') + 1))
                .getJSONObject("req").optJSONObject("data");
    }

    /** Answers the screen's last startActivityForResult as the system app would. */
    static Intent reply(Activity a, String action, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        assertEquals(action, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
        Host.idle();
        return asked.intent;
    }

    static ActivityGeRenCenter personalCenter(String account) throws Exception {
        MainTabActivity tabs = Host.startLoggedIn(account, "secret1");
        Activity me = Host.tab(tabs, 1);
        me.findViewById(R.id.me_center).performClick();
        ActivityGeRenCenter center = Host.next(me, ActivityGeRenCenter.class);
        waitFor("qusr", () -> ((TextView) center.findViewById(R.id.exc)).getText().toString().endsWith("%"));
        return center;
    }

    static ActivitySetIcon profileSettings(String account) throws Exception {
        ActivityGeRenCenter center = personalCenter(account);
        center.findViewById(R.id.switch_face_rl).performClick();
        return Host.next(center, ActivitySetIcon.class);
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void logInWithPassword() throws Exception {
        JSONObject user = Host.storedUser("anna", "pw1234");
        PrefUtil.putString(app(), "uid", ""); // logged out earlier on this phone
        ActivityCommonLogin login = loginScreen();
        type(login, R.id.login_nickname, "anna");
        type(login, R.id.login_password, "pw1234");
        tap(login, R.id.btnLogin);
        Host.nextWithin(login, MainTabActivity.class, 10000);
        assertEquals(user.getString("uid"), ImoreApp.getUid(app()));
        assertEquals("anna", sent("login").getString("usr"));
        String token = column("select at from usr where id=?", user.getString("uid"));
        assertNotEquals(user.getString("at"), token); // the new session's token
        assertEquals(token, ImoreApp.getInstance(app()).getCurrentUser().getToken());
    }

    @Test
    public void captchaAfterWrongPasswordsThenRetry() throws Exception {
        JSONObject user = Host.storedUser("bert", "pw1234");
        PrefUtil.putString(app(), "uid", "");
        ActivityCommonLogin login = loginScreen();
        type(login, R.id.login_nickname, "bert");
        for (int i = 1; i <= 4; i++) {
            type(login, R.id.login_password, "wrong" + i);
            tap(login, R.id.btnLogin);
            int shown = i;
            waitFor("answer " + i, () -> ShadowToast.shownToastCount() >= shown);
        }
        waitFor("the captcha", () -> dialogWith(R.id.auth_code) != null);
        Dialog captcha = dialogWith(R.id.auth_code);
        String text = Host.captchaShown(captcha, DeviceUtil.getDeviceId(app()));
        type(login, R.id.login_password, "pw1234");
        ((EditText) captcha.findViewById(R.id.auth_code)).setText(text);
        tap(captcha, R.id.Button02);
        Host.nextWithin(login, MainTabActivity.class, 10000);
        assertEquals(user.getString("uid"), ImoreApp.getUid(app()));
    }

    @Test
    public void logInWithQq() throws Exception {
        ActivityCommonLogin login = loginScreen();
        tap(login, R.id.qqlogo);
        Host.nextWithin(login, MainTabActivity.class, 10000);
        JSONObject data = sent("tplogin");
        assertEquals("qq", data.getString("tp"));
        String uid = ImoreApp.getUid(app());
        assertEquals("qq", column("select tp from usr where id=?", uid));
        String tpid = data.getString("tpid");
        assertEquals("qq_" + tpid.substring(tpid.length() - 6), column("select nick from usr where id=?", uid));
    }

    @Test
    public void logInWithWeibo() throws Exception {
        ActivityCommonLogin login = loginScreen();
        tap(login, R.id.sinalogo);
        Host.nextWithin(login, MainTabActivity.class, 10000);
        JSONObject data = sent("tplogin");
        assertEquals("sinawb", data.getString("tp"));
        String uid = ImoreApp.getUid(app());
        assertEquals("sinawb", column("select tp from usr where id=?", uid));
        String tpid = data.getString("tpid");
        assertEquals("sinawb_" + tpid.substring(Math.max(0, tpid.length() - 6)), column("select nick from usr where id=?", uid));
    }

    @Test
    public void chooseVersion() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("cara", "secret1");
        Activity find = Host.tab(tabs, 0);
        find.findViewById(R.id.find_ztc).performClick();
        ActivitySwitchDialog sw = Host.next(find, ActivitySwitchDialog.class);
        sw.findViewById(R.id.versz).performClick();
        tap(sw, R.id.btnLogin);
        tap(dialogWith(R.id.btnretry), R.id.btnretry);
        Host.nextWithin(sw, MainTabActivity.class, 10000);
        assertEquals("2", sent("qver").getString("v"));
        String uid = ImoreApp.getUid(app());
        assertEquals("2", column("select cicc from usr where id=?", uid));
        assertEquals("2", ImoreApp.getInstance(app()).getCurrentUser().getVersion());
    }

    @Test
    public void register() throws Exception {
        ActivityCommonLogin login = loginScreen();
        login.findViewById(R.id.reg).performClick();
        ActivityCommonRegister reg = Host.next(login, ActivityCommonRegister.class);
        type(reg, R.id.login_username, "dora_w");
        type(reg, R.id.login_username_alias, "13800138000");
        type(reg, R.id.register_password, "pw5678");
        type(reg, R.id.register_rpassword, "pw5678");
        tap(reg, R.id.btnRegister);
        Host.nextWithin(reg, MainTabActivity.class, 10000);
        JSONObject data = sent("register");
        assertEquals("dora_w", data.getString("nick"));
        assertEquals("13800138000", data.getString("mobi"));
        assertEquals("pw5678", data.getString("pwd"));
        String uid = ImoreApp.getUid(app());
        assertEquals("dora_w", column("select nick from usr where id=?", uid));
        assertEquals("dora_w", column("select name from usr_info where uid=?", uid));
    }

    @Test
    public void logOut() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("emil", "secret1");
        Activity me = Host.tab(tabs, 1);
        me.findViewById(R.id.me_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        ActivityCommonLogin login = Host.next(me, ActivityCommonLogin.class);
        assertNull(ImoreApp.getUid(app()));
        assertTrue(me.isFinishing());
        assertNotNull(login.findViewById(R.id.btnLogin));
    }

    @Test
    public void sessionRejectedGoesBackToLogin() throws Exception {
        Host.storedUser("fynn", "secret1");
        SqlDatabase db = WalkDatabaseHelper.openWritable(app());
        db.execSql("update usr set at=?", new Object[] { "a-token-the-server-never-issued" });
        db.close();
        app().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        MainTabActivity tabs = Host.nextWithin(start, MainTabActivity.class, 5000);
        Host.tab(tabs, 2); // the index tab syncs the user's data: the server answers 1001
        ActivityCommonLogin login = Host.nextWithin(tabs, ActivityCommonLogin.class, 10000);
        assertNull(ImoreApp.getUid(app()));
        assertEquals(R.string.err_auth_fail, login.getIntent().getIntExtra("msgResId", 0));
    }

    @Test
    public void changeNickname() throws Exception {
        ActivitySetIcon settings = profileSettings("gina");
        settings.findViewById(R.id.updatenick).performClick();
        ActivityCommonUpdatenick nick = Host.next(settings, ActivityCommonUpdatenick.class);
        app.device.model.ContentItem was = ImoreApp.getInstance(app()).getCurrentUser();
        type(nick, R.id.login_username, "gina_new");
        nick.findViewById(R.id.btnRegister).performClick();
        ActivityGeRenCenter center = Host.nextWithin(nick, ActivityGeRenCenter.class, 10000);
        String uid = ImoreApp.getUid(app());
        assertEquals("gina_new", column("select nick from usr where id=?", uid));
        assertEquals("gina_new", ((TextView) center.findViewById(R.id.usrname)).getText().toString());
        app.device.model.ContentItem now = ImoreApp.getInstance(app()).getCurrentUser(); // the rest kept
        assertEquals(was.getToken(), now.getToken());
        assertEquals(was.getSource(), now.getSource());
        assertEquals(was.getCount(), now.getCount());
    }

    @Test
    public void changePassword() throws Exception {
        ActivitySetIcon settings = profileSettings("hugo");
        settings.findViewById(R.id.updatepwd).performClick();
        ActivityCommonUpdatepwd pwd = Host.next(settings, ActivityCommonUpdatepwd.class);
        type(pwd, R.id.old_pwd, "secret1");
        type(pwd, R.id.new_password, "secret2");
        type(pwd, R.id.new_rpassword, "secret2");
        pwd.findViewById(R.id.btnRegister).performClick();
        Host.nextWithin(pwd, ActivityGeRenCenter.class, 10000); // only on the server's 0000
        JSONObject data = sent("cusr");
        assertEquals("secret1", data.getString("opwd"));
        assertEquals("secret2", data.getString("npwd"));
    }

    @Test
    public void changeAvatar() throws Exception {
        ActivitySetIcon settings = profileSettings("ines");
        settings.findViewById(R.id.switch_face_rl).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // from the gallery
        reply(settings, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        reply(settings, "com.android.camera.action.CROP",
                new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        Host.nextWithin(settings, ActivityGeRenCenter.class, 10000);
        assertTrue(sent("cusr").getString("url").length() > 0);
        String uid = ImoreApp.getUid(app());
        String url = column("select url from usr_info where uid=?", uid);
        assertTrue(url, url.startsWith("http://"));
    }

    @Test
    public void changeFeedBackground() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("jana", "secret1");
        Activity feed = Host.tab(tabs, 4);
        feed.findViewById(R.id.sk_usr_bg_img).performClick();
        ActivityChangeIcon change = Host.next(feed, ActivityChangeIcon.class);
        change.findViewById(R.id.comment_selphoto).performClick();
        reply(change, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        Intent crop = shadowOf(change).peekNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) { // the crop app writes its output
            Bitmap.createBitmap(360, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        reply(change, "com.android.camera.action.CROP", new Intent().putExtra("x", 1));
        assertEquals(4, Host.nextWithin(change, MainTabActivity.class, 10000).getTabHost().getCurrentTab());
        String bg = column("select nlq_bg from usr_info where uid=?", ImoreApp.getUid(app()));
        assertTrue(bg, bg.startsWith("http://"));
    }

    @Test
    public void personalCenterAndEnergyDetail() throws Exception {
        ActivityGeRenCenter center = personalCenter("karl");
        assertEquals("karl", ((TextView) center.findViewById(R.id.usrname)).getText().toString());
        assertEquals("LV" + net.ixvilix.client.iwalker.util.LevelTable.findLevel(0),
                ((TextView) center.findViewById(R.id.le)).getText().toString());
        center.findViewById(R.id.jz).performClick();
        ActivityUserenDetail detail = Host.next(center, ActivityUserenDetail.class);
        String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.posterwebview)).getLastLoadedUrl();
        assertTrue(url, url.contains("uid=" + ImoreApp.getUid(app())));
    }

    @Test
    public void sendFeedback() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("lena", "secret1");
        Activity me = Host.tab(tabs, 1);
        me.findViewById(R.id.me_back).performClick();
        ActivityUsrFK fk = Host.next(me, ActivityUsrFK.class);
        type(fk, R.id.freeback_sugg, "The map is slow");
        fk.findViewById(R.id.btnSend).performClick();
        waitFor("suggest", fk::isFinishing);
        assertEquals("The map is slow", sent("suggest").getString("cont"));
        assertEquals("Thank you for your feedback", toast());
    }

    @Test
    public void updateAtStartThenDownload() throws Exception {
        app().getSharedPreferences("count", 0).edit().putInt("count", 1).commit(); // a later run, nobody logged in
        Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        waitFor("the version answer", () -> PrefUtil.getString(app(), "nowVer", null) != null);
        Host.nextWithin(start, ActivityCommonLogin.class, 5000);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        String msg = shadowOf(update).getMessage().toString();
        assertTrue(msg, msg.startsWith("1.0(1)->" + PrefUtil.getString(app(), "nowVer", null) + "("));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progressupdate));
        if (!Host.fixedHostsReachThisServer()) { // another process's server holds port 80: its files are not ours
            System.out.println("[acct] port 80 is another process's: the download is not followed");
            return;
        }
        waitFor("the download", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void updateCheckFromMenu() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("mona", "secret1");
        Activity me = Host.tab(tabs, 1);
        me.findViewById(R.id.me_help).performClick();
        ActivityWalkdonateAbout about = Host.next(me, ActivityWalkdonateAbout.class);
        about.findViewById(R.id.rlupdate).performClick();
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(msg, msg.contains("->" + PrefUtil.getString(app(), "nowVer", null)));
    }

    @Test
    public void crashReportReachesServer() throws Exception {
        Host.startLoggedIn("nina", "secret1");
        int before = Host.server().crashReports().size();
        Thread crash = Host.crashOnThread(new IllegalStateException("boom in the walk"));
        waitFor("the report", () -> {
            try {
                return Host.server().crashReports().size() > before;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Map<String, String> report = Host.server().crashReports().get(before);
        assertTrue(report.get("EXCEPTION").contains("boom in the walk"));
        assertEquals(ImoreApp.getUid(app()), report.get("IMORE_ID"));
        crash.join();
    }
}
