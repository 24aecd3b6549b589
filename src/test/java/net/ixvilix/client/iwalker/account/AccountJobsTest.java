package net.ixvilix.client.iwalker.account;

import static net.ixvilix.client.iwalker.Host.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import java.io.FileOutputStream;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import app.database.*;
import app.device.model.ContentItem;
import net.ixvilix.client.iwalker.*;
import net.ixvilix.client.iwalker.benefic.*;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.*;
import net.ixvilix.client.iwalker.widget.ButtonView;
import server.ApiServer;

/** The account and session jobs, each run from the app's launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    static final int[] REGISTER = { R.id.login_username_alias, R.id.login_username, R.id.register_password, R.id.register_rpassword },
            PASSWORD = { R.id.old_pwd, R.id.new_password, R.id.new_rpassword };

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        Host.startRequestedServices();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with an SD card
    }

    /** First run: launcher → welcome → start button → login screen. */
    static ActivityCommonLogin loginScreen() {
        Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        ActivityWelcome welcome = Host.next(start, ActivityWelcome.class);
        welcome.findViewById(R.id.startBtn).performClick();
        return Host.next(welcome, ActivityCommonLogin.class);
    }

    /** A user registered earlier, logged out on this phone. */
    static JSONObject loggedOut(String account) throws Exception {
        JSONObject user = Host.storedUser(account, "pw1234");
        PrefUtil.putString(app(), "uid", "");
        return user;
    }

    static Activity laterRun() {
        app().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        return Robolectric.buildActivity(ActivityStart.class).setup().get();
    }

    static <T extends Activity> T after(Activity from, Class<T> expected, long... ms) throws InterruptedException {
        return Host.nextWithin(from, expected, ms.length > 0 ? ms[0] : 10000);
    }

    /** Tab i of the main tabs of a logged-in start. */
    static Activity tabOf(String account, int i) throws Exception {
        return Host.tab(Host.startLoggedIn(account, "secret1"), i);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types texts into the fields ids[0], ids[1], ... */
    static void type(Activity a, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(texts[i]);
    }

    static void type(Activity a, int id, String text) {
        type(a, new int[] { id }, text);
    }

    /** Taps a view as a finger would: a ButtonView's touchable part is its inner button. */
    static void tap(Object screen, int id) {
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        if (v instanceof ButtonView) v = v.findViewById(R.id.buttonViewButtonBg);
        assertTrue(v.performClick());
    }

    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    /** The latest toast's text (the app's toasts hold it in a view of their own). */
    static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        TextView text = v == null ? null : (TextView) v.findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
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
    public static JSONObject sent(String method) throws Exception {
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
        Activity me = tabOf(account, 1);
        me.findViewById(R.id.me_center).performClick();
        ActivityGeRenCenter center = Host.next(me, ActivityGeRenCenter.class);
        waitFor("qusr", () -> text(center, R.id.exc).endsWith("%"));
        return center;
    }

    static ActivitySetIcon profileSettings(String account) throws Exception {
        ActivityGeRenCenter center = personalCenter(account);
        center.findViewById(R.id.switch_face_rl).performClick();
        return Host.next(center, ActivitySetIcon.class);
    }

    @Test
    public void logInWithPasswordAfterCaptcha() throws Exception {
        JSONObject user = loggedOut("bert");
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
        after(login, MainTabActivity.class);
        assertEquals(user.getString("uid"), ImoreApp.getUid(app()));
        String token = column("select at from usr where id=?", user.getString("uid"));
        assertNotEquals(user.getString("at"), token); // the new session's
        assertEquals(token, ImoreApp.getInstance(app()).getCurrentUser().getToken());
    }

    @Test
    public void logInWithQq() throws Exception {
        signIn(R.id.qqlogo, "qq");
    }

    @Test
    public void logInWithWeibo() throws Exception {
        signIn(R.id.sinalogo, "sinawb");
    }

    /** The sign-in stand-in hands back a user id and token; the server names a new user tp_<last 6 of the id>. */
    static void signIn(int button, String tp) throws Exception {
        ActivityCommonLogin login = loginScreen();
        tap(login, button);
        after(login, MainTabActivity.class);
        JSONObject data = sent("tplogin");
        assertEquals(tp, data.getString("tp"));
        String uid = ImoreApp.getUid(app()), tpid = data.getString("tpid");
        assertEquals(tp, column("select tp from usr where id=?", uid));
        assertEquals(tp + "_" + tpid.substring(Math.max(0, tpid.length() - 6)), column("select nick from usr where id=?", uid));
    }

    @Test
    public void chooseVersion() throws Exception {
        Activity find = tabOf("cara", 0);
        find.findViewById(R.id.find_ztc).performClick();
        ActivitySwitchDialog sw = Host.next(find, ActivitySwitchDialog.class);
        sw.findViewById(R.id.versz).performClick();
        tap(sw, R.id.btnLogin);
        tap(dialogWith(R.id.btnretry), R.id.btnretry);
        after(sw, MainTabActivity.class);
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
        type(reg, REGISTER, "13800138000", "dora_w", "pw5678", "pw5678");
        tap(reg, R.id.btnRegister);
        after(reg, MainTabActivity.class);
        JSONObject data = sent("register");
        assertEquals("dora_w", data.getString("nick"));
        assertEquals("13800138000", data.getString("mobi"));
        assertEquals("pw5678", data.getString("pwd"));
        String uid = ImoreApp.getUid(app());
        assertEquals("dora_w", column("select nick from usr where id=?", uid));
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
        MainTabActivity tabs = after(laterRun(), MainTabActivity.class, 5000);
        Host.tab(tabs, 2); // the index tab syncs the user's data: the server answers 1001
        ActivityCommonLogin login = after(tabs, ActivityCommonLogin.class);
        assertNull(ImoreApp.getUid(app()));
        assertEquals(R.string.err_auth_fail, login.getIntent().getIntExtra("msgResId", 0));
    }

    @Test
    public void editProfile() throws Exception { // nickname, password, avatar, then the energy detail page
        ActivitySetIcon settings = profileSettings("gina");
        settings.findViewById(R.id.updatenick).performClick();
        ActivityCommonUpdatenick nick = Host.next(settings, ActivityCommonUpdatenick.class);
        ContentItem was = ImoreApp.getInstance(app()).getCurrentUser();
        type(nick, R.id.login_username, "gina_new");
        nick.findViewById(R.id.btnRegister).performClick();
        ActivityGeRenCenter center = after(nick, ActivityGeRenCenter.class);
        assertEquals("gina_new", column("select nick from usr where id=?", ImoreApp.getUid(app())));
        assertEquals("gina_new", text(center, R.id.usrname));
        ContentItem now = ImoreApp.getInstance(app()).getCurrentUser(); // the rest is kept
        assertEquals(was.getToken(), now.getToken());
        assertEquals(was.getSource(), now.getSource());
        assertEquals(was.getCount(), now.getCount());
        center.findViewById(R.id.switch_face_rl).performClick();
        settings = Host.next(center, ActivitySetIcon.class);
        settings.findViewById(R.id.updatepwd).performClick();
        ActivityCommonUpdatepwd pwd = Host.next(settings, ActivityCommonUpdatepwd.class);
        type(pwd, PASSWORD, "secret1", "secret2", "secret2");
        pwd.findViewById(R.id.btnRegister).performClick();
        center = after(pwd, ActivityGeRenCenter.class); // only on the server's 0000: it checked the old one
        assertEquals("secret2", sent("cusr").getString("npwd"));
        center.findViewById(R.id.switch_face_rl).performClick(); // the avatar, from the gallery
        settings = Host.next(center, ActivitySetIcon.class);
        settings.findViewById(R.id.switch_face_rl).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        reply(settings, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        reply(settings, "com.android.camera.action.CROP",
                new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        center = after(settings, ActivityGeRenCenter.class);
        String url = column("select url from usr_info where uid=?", ImoreApp.getUid(app()));
        assertTrue(url, url.startsWith("http://"));
        center.findViewById(R.id.jz).performClick();
        ActivityUserenDetail detail = Host.next(center, ActivityUserenDetail.class);
        url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.posterwebview)).getLastLoadedUrl();
        assertTrue(url, url.contains("uid=" + ImoreApp.getUid(app())));
    }

    @Test
    public void changeFeedBackground() throws Exception {
        Activity feed = tabOf("jana", 4);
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
        assertEquals(4, after(change, MainTabActivity.class).getTabHost().getCurrentTab());
        String bg = column("select nlq_bg from usr_info where uid=?", ImoreApp.getUid(app()));
        assertTrue(bg, bg.startsWith("http://"));
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the feed's syncs", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()); // not in the next test's setup
    }

    @Test
    public void sendFeedback() throws Exception {
        Activity me = tabOf("lena", 1);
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
        Activity start = laterRun(); // nobody logged in
        waitFor("the version answer", () -> PrefUtil.getString(app(), "nowVer", null) != null);
        after(start, ActivityCommonLogin.class, 5000);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        String msg = shadowOf(update).getMessage().toString();
        assertTrue(msg, msg.startsWith("1.0(1)->" + PrefUtil.getString(app(), "nowVer", null) + "("));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progressupdate));
        if (!Host.fixedHostsReachThisServer()) return; // port 80 is another process's: not our files
        waitFor("the download", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void crashReportReachesServer() throws Exception {
        Host.startLoggedIn("nina", "secret1");
        ApiServer server = Host.server();
        int before = server.crashReports().size();
        Thread crash = Host.crashOnThread(new IllegalStateException("boom in the walk"));
        waitFor("the report", () -> server.crashReports().size() > before);
        Map<String, String> report = server.crashReports().get(before);
        assertTrue(report.get("EXCEPTION").contains("boom in the walk"));
        assertEquals(ImoreApp.getUid(app()), report.get("IMORE_ID"));
        crash.join();
    }
}
