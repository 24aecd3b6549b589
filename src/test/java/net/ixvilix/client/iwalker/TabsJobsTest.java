package net.ixvilix.client.iwalker;

import static net.ixvilix.client.iwalker.Host.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.*;
import android.hardware.*;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.*;

import java.io.OutputStream;
import java.net.*;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.task.TreasureCollectTask;
import cn.jpush.android.api.JPushInterface;
import device.StepSubService;
import net.ixvilix.client.iwalker.EnergyManager.EnergyType;
import net.ixvilix.client.iwalker.benefic.*;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.*;
import net.ixvilix.client.iwalker.widget.RegionClickImageView;

/** The index, "me" and "find" tabs, treasure boxes, circle energy, health, prizes and certificates. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        Host.startRequestedServices();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)); // the phone's accelerometer
    }

    @Test
    public void indexShowsTodaysStepsAndEnergyAndSharesThem() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("idx", "secret1");
        ActivityImoreIndex index = (ActivityImoreIndex) Host.tab(tabs, 2);
        walk(index, 37);
        assertEquals("37", text(index, R.id.main_text_1));
        assertEquals(37, ImoreApp.getInstance(index).getSession().getTotalEnergy());
        assertEquals("37", text(index, R.id.center));

        index.findViewById(R.id.btnshare).performClick();
        waitFor("the share", () -> "Shared".equals(toast()));
        String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        assertTrue(shared, shared.contains("Today I walked 37 steps"));
        String url = shared.replaceAll(".*url=(http[^,}]*).*", "$1");
        URL page = new URL("http://127.0.0.1:" + Host.server().getPort() + new URL(url).getPath());
        assertTrue(new String(page.openStream().readAllBytes(), "UTF-8").contains("idx walked 37 steps"));

        index.findViewById(R.id.to_gerencenter).performClick();
        assertEquals(ActivityGeRenCenter.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabAndMenuRowsOpenTheirScreensAndRankings() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("me", "secret1");
        Activity me = Host.tab(tabs, 1);
        assertOpens(me, new int[] {R.id.me_center, R.id.me_msg, R.id.me_box, R.id.me_ph, R.id.me_set, R.id.me_imo,
                R.id.me_back, R.id.me_cjwt, R.id.me_help}, ActivityGeRenCenter.class, ActivityMessageList.class,
                ActivityBoxs.class, ActivityDegree.class, ActivitySetHealth.class, ActivityImoreJiaSet.class,
                ActivityUsrFK.class, ActivityCjwt.class, ActivityWalkdonateAbout.class);
        me.findViewById(R.id.me_logout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String uid = ImoreApp.getUid(me);
        assertTrue(loaded(open(me, R.id.me_ph, ActivityDegree.class), R.id.webview).contains("/webmobile/ranking?uid=" + uid));
        // screens nothing opens
        assertTrue(loaded(Robolectric.buildActivity(ActivityDegreeTeam.class).setup().get(), R.id.webviewTeam).contains("enerank?uid=" + uid));
        assertEquals(me.getString(R.string.life), text(Robolectric.buildActivity(ActivityXsLife.class).setup().get(), R.id.commonTitle));

        Activity menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
        assertOpens(menu, new int[] {R.id.rlbaoxiang, R.id.rlxingdongli, R.id.exingshan, R.id.huodong, R.id.setjk},
                ActivityBoxs.class, ActivityMessageList.class, ActivityEdonation.class, ActivityCam_Publicview.class,
                ActivitySetHealth.class);
    }

    @Test
    public void badgesCountFoundBoxesAndUnreadMessages() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("badge", "secret1");
        String uid = ImoreApp.getUid(tabs);
        syncedBoxes(uid);
        TreasureBoxChecker checker = new TreasureBoxChecker(tabs);
        for (int steps = 10; "0".equals(found(uid)); steps += 10)
            checker.checkTreasureBox(steps);
        push(tabs, uid, "Hello", "");
        Host.idle();
        assertEquals("2", text(tabs, R.id.tab_me_label_num));
        ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
        assertEquals(R.drawable.num_1, shadowOf(((ImageView) menu.findViewById(R.id.box_num)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.num_1, shadowOf(((ImageView) menu.findViewById(R.id.msg_num)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void findTabRowsOpenTheirScreensAndSaveTheTheme() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("find", "secret1");
        Activity find = Host.tab(tabs, 0);
        assertTrue(find.findViewById(R.id.find_ztc).isShown()); // the user's edition allows the chooser
        assertOpens(find, new int[] {R.id.find_ztc, R.id.find_nlq, R.id.find_team, R.id.find_hd, R.id.find_scan, R.id.find_exs},
                ActivitySwitchDialog.class, ActivityShuaiKe.class, ActivityTeamList.class, ActivityCam_Publicview.class,
                net.ixvilix.client.iwalker.zxing.CaptureActivity.class, ActivityEdonation.class);
        find.findViewById(R.id.find_jkga).performClick();
        assertEquals(find.getString(R.string.no_kf), toast());
        find.findViewById(R.id.find_jhwzf).performClick();
        assertEquals(R.style.AppTheme, PrefUtil.getInt(find, "theme_resid", 0));
        assertEquals(R.drawable.button_selector_o, PrefUtil.getInt(find, "title_id", 0));
    }

    @Test
    public void openBoxesThenDonateOneTreasureAndReceiveTheVoucher() throws Exception {
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "syncsucc", true); // as the last login left it
        MainTabActivity tabs = Host.startLoggedIn("boxer", "secret1");
        String uid = ImoreApp.getUid(tabs);
        syncedBoxes(uid);
        exec("update tbox set status=1 where usr_id=?", uid); // the walk found both boxes
        ActivityBoxs boxes = open(Host.tab(tabs, 1), R.id.me_box, ActivityBoxs.class);
        for (int i = 0; i < 2; i++) {
            int opened = i;
            click((GridView) boxes.findViewById(R.id.gridView1), 0); // boxes come first
            Dialog d = dialog(R.id.treasure_content);
            String tid = one("select id from treasure where usr_id=? order by rowid desc", uid);
            assertEquals(one("select content_en from treasure where id=?", tid), text(d, R.id.treasure_content));
            d.findViewById(R.id.share_all).performClick();
            waitFor("the share", () -> ShadowLog.getLogsForTag("OnekeyShare").size() > opened);
            assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(opened).msg.contains(one("select share_txt from treasure where id=?", tid)));
            d.findViewById(R.id.closeauthdialog).performClick();
            boxes = Host.next(boxes, ActivityBoxs.class);
        }
        assertEquals("2", one("select count(*) from tbox where usr_id=? and status=0", uid)); // new, not yet found
        GridView grid = (GridView) boxes.findViewById(R.id.gridView1);
        assertEquals(2, grid.getCount());

        int donate = "1".equals(item(grid, 0).get("type").toString()) ? 0 : 1;
        String tid = item(grid, donate).get("id").toString(), energy = one("select energy from treasure where id=?", tid);
        click(grid, donate);
        dialog(R.id.Button02).findViewById(R.id.Button02).performClick();
        Dialog prompt = dialog(R.id.hadener);
        assertEquals(boxes.getString(R.string.bcjzhd) + energy, text(prompt, R.id.hadener));
        assertEquals(null, one("select id from treasure where id=?", tid));
        assertEquals(energy, one("select energy from energy_donation where usr_id=? and type='0'", uid));
        int exp = api("qusr", new JSONObject()).getJSONObject("data").getJSONObject("usr").getInt("exp");
        assertEquals(String.valueOf(LevelTable.findLevel(exp)), one("select exp from usr where id=?", uid));

        String voucher = item(grid, 1 - donate).get("id").toString();
        click(grid, 1 - donate);
        dialog(R.id.free_had).findViewById(R.id.free_had).performClick();
        ActivityTreasureReceive receive = Host.next(boxes, ActivityTreasureReceive.class);
        String token = ImoreApp.getInstance(boxes).getCurrentUser().getToken();
        assertEquals(one("select value_url from treasure where id=?", voucher) + "?uid=" + uid + "&tid=" + voucher
                + "&sign=" + HashUtils.hash(uid + token + voucher), receive.getIntent().getStringExtra("turl"));
        receive.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(receive.isFinishing()); // back to the boxes
    }

    @Test
    public void gatherCircleEnergyFromTheMap() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("gatherer", "secret1");
        ActivityGatherEnergy gather = Robolectric.buildActivity(ActivityGatherEnergy.class).setup().get(); // nothing opens it
        int dialogs = ShadowDialog.getShownDialogs().size(); // a request shows its loading dialog
        touchRegion(gather, 6, 11); // a cell of region LB (posts), with nothing to gather yet
        assertEquals(gather.getString(R.string.gather_en_em), toast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        api("nlqupdate", new JSONObject().put("cont", "A walk in the park").put("no", "1"));
        int send = api("nlqcontarr", new JSONObject().put("typ", "new")).getJSONObject("data").getJSONObject("gather").getInt("send");
        exec("insert into USR_STATUS (UID,ESEND) values (?,?)", ImoreApp.getUid(tabs), send); // as the circle's sync leaves it
        touchRegion(gather, 6, 11);
        waitFor("the gather", () -> gather.getString(R.string.gather_en, send).equals(toast()));
        assertEquals(send, ImoreApp.getInstance(gather).getSession().getEnergy(EnergyType.Circle));
        assertEquals("0", one("select esend from usr_status where uid=?", ImoreApp.getUid(gather)));
    }

    @Test
    public void energyRecordAddsTheServersChannelsToThePhones() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("recorder", "secret1");
        ActivityImoreIndex index = (ActivityImoreIndex) Host.tab(tabs, 2);
        walk(index, 23);
        api("edonate", new JSONObject().put("wpid", "w1").put("edid", "r1")
                .put("en", new JSONArray().put(new JSONObject().put("chl", "0").put("val", 400))));
        ActivityGeRenCenter center = open(index, R.id.to_gerencenter, ActivityGeRenCenter.class);
        ActivityEnergyRecord record = open(center, R.id.getenergy, ActivityEnergyRecord.class);
        waitFor("the record", () -> record.userData != null);
        assertEquals(String.valueOf(23 + 400), text(record, R.id.tvtotalWalk));
        assertEquals(record.getString(R.string.leiji) + (23 + 400), text(record, R.id.tvtotal));
        open(record, R.id.btnStrategy, ActivityStrategy.class);
        open(center, R.id.jzje, ActivityUserDonate.class);
        open(center, R.id.joinpro, ActivityUserInvPro.class);
    }

    @Test
    public void healthSettingsReachTheServerAndThePedometer() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("healthy", "secret1");
        ActivitySetHealth health = open(Host.tab(tabs, 1), R.id.me_set, ActivitySetHealth.class);
        ((EditText) health.findViewById(R.id.sg)).setText("181");
        ((EditText) health.findViewById(R.id.tz)).setText("73");
        health.findViewById(R.id.female).performClick();
        SeekBar bar = (SeekBar) health.findViewById(R.id.sensitivity);
        bar.setProgress(30);
        assertEquals(1.97 * Math.pow(1.5, 8 - 8 * 30 / 100.0), StepSubService.getInstance(health).getSensitivity(), 1e-4);
        health.findViewById(R.id.lmdzh).performClick();
        assertEquals(1, PrefUtil.getInt(health, "lmd_" + ImoreApp.getUid(health), 3));
        health.findViewById(R.id.confirm_set).performClick();
        waitFor("the save", health::isFinishing);
        JSONObject usr = api("qusr", new JSONObject()).getJSONObject("data").getJSONObject("usr");
        assertEquals("181/73/2", usr.getString("h") + "/" + usr.getString("w") + "/" + usr.getString("sex"));
        app.sport.SportRecorder stats = ImoreApp.getInstance(health).getStatistics();
        assertEquals("181/73/2", stats.getHeight() + "/" + stats.getWeight() + "/" + stats.getGender());
    }

    @Test
    public void claimAPrizeWithAPostalAddress() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("winner", "secret1");
        api("campaign", new JSONObject().put("cid", "c1"));
        push(tabs, ImoreApp.getUid(tabs), "You won a prize", "http://www.walkdonate.example/win?cam=c1");
        ActivityPrize prize = prizeForm(Host.tab(tabs, 1));
        type(prize, "Li Lei", "1 River Road", "", "110101", "13800000000");
        int dialogs = ShadowDialog.getShownDialogs().size(); // a request shows its loading dialog
        prize.findViewById(R.id.btnSend).performClick(); // no postcode: nothing is sent
        assertEquals(prize.getString(R.string.posternotnull), toast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        type(prize, "Li Lei", "1 River Road", "100000", "110101", "13800000000");
        prize.findViewById(R.id.btnSend).performClick();
        waitFor("the claim", prize::isFinishing);
        assertEquals("Your address has been saved", toast());
    }

    @Test
    public void certificateOfADonatedProject() throws Exception {
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "syncsucc", true); // as the last login left it
        MainTabActivity tabs = Host.startLoggedIn("certified", "secret1");
        api("edonate", new JSONObject().put("wpid", "w1").put("edid", "c1")
                .put("en", new JSONArray().put(new JSONObject().put("chl", "0").put("val", 100))));
        waitFor("the projects", () -> !"0".equals(one("select count(*) from wproject")));
        Activity charity = Host.tab(tabs, 3);
        ListView list = (ListView) charity.findViewById(R.id.friend_id);
        int w1 = 0;
        while (!"w1".equals(((ActivityFriendly.FriendlyItem) list.getAdapter().getItem(w1)).getId())) w1++;
        list.getAdapter().getView(w1, null, list).findViewById(R.id.xingshan).performClick();
        ActivityProEDonation project = Host.next(charity, ActivityProEDonation.class);
        project.findViewById(R.id.certviewyes).performClick();
        waitFor("the certificate", () -> shadowOf(project).peekNextStartedActivity() != null);
        ActivitySeeBigImage cert = Host.next(project, ActivitySeeBigImage.class);
        assertEquals("cert_" + ImoreApp.getUid(tabs) + "_w1.png", cert.getIntent().getStringExtra("path"));
    }

    @Test
    public void aBoxIsFoundOnlyOnATenthStepAndAtMostOnceInTenMinutes() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("lucky", "secret1");
        String uid = ImoreApp.getUid(tabs);
        syncedBoxes(uid);
        TreasureBoxChecker checker = new TreasureBoxChecker(tabs);
        for (int i = 0; i < 20000; i++) checker.checkTreasureBox(10 * i + 7);
        assertEquals("0", found(uid));
        for (int steps = 10; "0".equals(found(uid)); steps += 10)
            checker.checkTreasureBox(steps);
        for (int i = 0; i < 20000; i++) checker.checkTreasureBox(10 * i);
        assertEquals("1", found(uid));
    }

    @Test
    public void aTreasureCollectedTwiceShowsTheExitDialog() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("twice", "secret1");
        String uid = ImoreApp.getUid(tabs);
        syncedBoxes(uid);
        String tid = api("opent", new JSONObject().put("tid", one("select id from tbox where usr_id=?", uid)))
                .getJSONObject("data").getJSONObject("trea").getString("tid");
        ActivityBoxs boxes = open(Host.tab(tabs, 1), R.id.me_box, ActivityBoxs.class);
        new TreasureCollectTask(boxes).execute(tid, null, "0");
        Dialog collected = dialog(R.id.hadener);
        new TreasureCollectTask(boxes).execute(tid, null, "0");
        waitFor("the exit dialog", () -> ShadowDialog.getLatestDialog() != collected
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnback) != null);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.hadener)); // treasure_error, not treasure_success
        assertEquals("This treasure is gone", toast());
    }

    private static void walk(Activity a, int steps) {
        long t = System.currentTimeMillis();
        for (int i = 0; i < steps; i++) StepSubService.getInstance(a).getStepCounter().onStepDetected(t + i * 400L);
        Host.idle();
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return Host.next(from, screen);
    }

    private static void assertOpens(Activity from, int[] ids, Class<?>... screens) {
        for (int i = 0; i < ids.length; i++) {
            from.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static ActivityPrize prizeForm(Activity me) throws Exception {
        ActivityMessageList messages = open(me, R.id.me_msg, ActivityMessageList.class);
        messages.onWindowFocusChanged(true);
        ListView list = (ListView) messages.findViewById(R.id.msglistView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ActivityWin_WebView page = open(Host.next(messages, ActivityMessageDetail.class), R.id.zhongjiangId, ActivityWin_WebView.class);
        WebView web = (WebView) page.findViewById(R.id.posterwebview);
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        ((JsInterface) shadow.getJavascriptInterface("JSInterface2")).javaFunction("c1"); // the page's prize button
        return Host.next(page, ActivityPrize.class);
    }

    private static void type(ActivityPrize prize, String... fields) {
        int[] ids = {R.id.susr, R.id.saddr, R.id.spostcode, R.id.card, R.id.sphone};
        for (int i = 0; i < ids.length; i++) ((EditText) prize.findViewById(ids[i])).setText(fields[i]);
    }

    /** A message pushed to the user, as the push service delivers it. */
    private static void push(Context c, String uid, String text, String url) throws Exception {
        JSONObject msg = new JSONObject().put("no", "m" + text.length()).put("txt", text).put("url", url);
        String json = new JSONObject().put("res", new JSONObject().put("head", new JSONObject().put("typ", "4101").put("uid", uid))
                .put("data", new JSONObject().put("msg", msg))).toString();
        c.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json));
        Host.idle();
    }

    private static void touchRegion(ActivityGatherEnergy gather, int row, int col) {
        RegionClickImageView map = (RegionClickImageView) gather.findViewById(R.id.clickRegion);
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = (col + 0.5f) * map.getWidth() / 24, y = (row + 0.5f) * map.getHeight() / 31;
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.performClick();
    }

    private static String found(String uid) {
        return one("select count(*) from tbox where usr_id=? and status=1", uid);
    }

    private static void syncedBoxes(String uid) throws Exception {
        waitFor("the boxes", () -> PrefUtil.readBoolean(RuntimeEnvironment.getApplication(), uid + "usr_sync", false)
                && "2".equals(one("select count(*) from tbox where usr_id=?", uid)));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> item(GridView grid, int i) {
        return (Map<String, Object>) grid.getAdapter().getItem(i);
    }

    private static void click(GridView grid, int i) {
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    private static Dialog dialog(int viewId) throws Exception {
        waitFor("a dialog with " + viewId, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String loaded(Activity page, int id) {
        return shadowOf((WebView) page.findViewById(id)).getLastLoadedUrl();
    }

    private static String text(Object screen, int id) {
        return ((TextView) (screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id))).getText().toString();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String one(String sql, String... args) {
        SqlDatabase db = WalkDatabaseHelper.openReadable(RuntimeEnvironment.getApplication());
        try (Cursor c = db.query(sql, args)) {
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    private static void exec(String sql, Object... args) {
        SqlDatabase db = WalkDatabaseHelper.openWritable(RuntimeEnvironment.getApplication());
        db.execSql(sql, args);
        db.close();
    }

    /** A call to the server stand-in signed with the stored user's token, as another of the user's devices makes it. */
    private static JSONObject api(String method, JSONObject data) throws Exception {
        String token = one("select AT from USR where ID=?", ImoreApp.getUid(RuntimeEnvironment.getApplication()));
        String req = new JSONObject().put("req", new JSONObject().put("head", new JSONObject()).put("data", data)).toString();
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().baseUrl() + "/" + method + ".json").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("req=" + URLEncoder.encode(req, "UTF-8") + "&sign=" + HashUtils.hash(token + req)).getBytes("UTF-8"));
        }
        JSONObject res = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("res");
        assertEquals(res.toString(), "0000", res.getJSONObject("head").getString("code"));
        return res;
    }
}
