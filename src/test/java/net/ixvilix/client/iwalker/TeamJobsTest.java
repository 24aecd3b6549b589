package net.ixvilix.client.iwalker;

import static net.ixvilix.client.iwalker.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.benefic.ActivityEdonation;
import net.ixvilix.client.iwalker.benefic.ActivityEprorank;
import net.ixvilix.client.iwalker.benefic.ActivityHuodongTopRightDialog;
import net.ixvilix.client.iwalker.benefic.ActivityScanTeamSuccess;
import net.ixvilix.client.iwalker.benefic.ActivityTeamList;
import net.ixvilix.client.iwalker.benefic.ActivityTeamRank;
import net.ixvilix.client.iwalker.benefic.ActivityTeamSearchList;
import net.ixvilix.client.iwalker.benefic.ActivityTeam_Canyu;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/** Teams: my team and the others, search, join and quit, a scanned team code, the QR code and share, rankings. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainTabActivity tabs;

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        Host.startRequestedServices();
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void listsMyTeamAndTheOtherTeamsWithTheirStanding() throws Exception {
        ActivityTeamList list = teamList(true);
        List<String[]> listed = teams("select id,title,title_en from team where show=0 order by no", null);
        assertEquals(titles(listed), rows(list, R.id.team_title));
        for (String s : rows(list, R.id.tm_wenzi)) assertEquals(app.getString(R.string.nojia), s);
        assertEquals(View.GONE, list.findViewById(R.id.myteam).getVisibility());

        ActivityTeamList mine = joinRow(list, list, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.myteam).getVisibility());
        assertEquals(titles(listed).get(0), text(mine, R.id.myteam_title));
        assertEquals(titles(listed).subList(1, listed.size()), rows(mine, R.id.team_title));
        mine.findViewById(R.id.myxiangq).performClick();
        ActivityTeam_Canyu page = Host.next(mine, ActivityTeam_Canyu.class);
        assertTrue(url(page, R.id.posterwebview).contains("/teamview?id=" + listed.get(0)[0] + "&uid=" + ImoreApp.getUid(app)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tuichu).getVisibility());
    }

    @Test
    public void searchesTeamsByName() throws Exception {
        ActivityTeamSearchList found = search(teamList(true), "夜");
        assertEquals(titles(teams("select id,title,title_en from team where title like ? order by no", "%夜%")),
                rows(found, R.id.team_title));
        ((EditText) found.findViewById(R.id.selectEdit)).setText("晨");
        found.findViewById(R.id.search_btn).performClick();
        Host.idle();
        assertEquals(titles(teams("select id,title,title_en from team where title like ? order by no", "%晨%")),
                rows(found, R.id.team_title));
        found.findViewById(R.id.btnshare).performClick();
        assertEquals(ActivityHuodongTopRightDialog.class.getName(),
                shadowOf(found).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joinsFromSearchAndQuitsOnTheTeamPage() throws Exception {
        ActivityTeamSearchList found = search(teamList(true), "夜");
        String id = teams("select id,title,title_en from team where title like ? order by no", "%夜%").get(1)[0];
        ActivityTeamList mine = joinRow(found, found, 1);
        assertEquals(id, myTeamId());
        mine.findViewById(R.id.myxiangq).performClick();
        ActivityTeam_Canyu page = Host.next(mine, ActivityTeam_Canyu.class);
        page.findViewById(R.id.tuichu).performClick();
        ActivityTeamList after = Host.nextWithin(page, ActivityTeamList.class, 5000);
        assertEquals("", myTeamId());
        assertEquals(View.GONE, after.findViewById(R.id.myteam).getVisibility());
        assertEquals("2005", Host.api("team", new JSONObject().put("tmid", id).put("typ", "exit"), token())
                .getJSONObject("head").getString("code"));
    }

    @Test
    public void joinsByAScannedTeamCode() throws Exception {
        tabs = Host.startLoggedIn(account(), "secret1");
        ActivityScanTeamSuccess scan = scanned("http://www.teamshare.example/clientview/teamview?id=tm2&imoretype=team&lang=en");
        String title = Host.api("teamone", new JSONObject().put("teid", "tm2"), token()).getJSONObject("data").getString("titl");
        waitFor(() -> title.equals(text(scan, R.id.teamTitle)));
        scan.findViewById(R.id.teamXQ).performClick();
        ActivityTeam_Canyu page = Host.next(scan, ActivityTeam_Canyu.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.canyu).getVisibility());
        scan.findViewById(R.id.teamCY).performClick();
        assertEquals(app.getString(R.string.qdcym), confirm());
        ActivityTeamList mine = Host.nextWithin(scan, ActivityTeamList.class, 5000);
        assertEquals("tm2", myTeamId());
        assertEquals(title, text(mine, R.id.myteam_title));
    }

    @Test
    public void showsAndSharesMyTeamsQrCodeAndLink() throws Exception {
        ActivityTeamList list = teamList(true);
        ActivityTeamList mine = joinRow(list, list, 0);
        String id = myTeamId();
        mine.findViewById(R.id.myewmshare).performClick();
        Host.idle();
        Dialog qr = ShadowDialog.getLatestDialog();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.shareewmimageview)).getDrawable()).getBitmap();
        assertEquals("http://www.teamshare.example/clientview/teamview?id=" + id + "&imoretype=team"
                + SportDbUtils.langParam(app), decode(code));
        qr.findViewById(R.id.btnback).performClick();

        mine.findViewById(R.id.myxiangq).performClick();
        ActivityTeam_Canyu page = Host.next(mine, ActivityTeam_Canyu.class);
        page.findViewById(R.id.btnshare).performClick();
        Host.idle();
        String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        String title = teams("select id,title,title_en from team where id=?", id).get(0)[1];
        assertTrue(shared, shared.contains("text=Join my team " + title + ": " + url(page, R.id.posterwebview)));
        assertEquals(app.getString(R.string.share_success), toast());
    }

    @Test
    public void loadsTheTeamAndProjectRankingPages() throws Exception {
        Activity find = Host.tab(Host.startLoggedIn(account(), "secret1"), 0);
        String uid = ImoreApp.getUid(app);
        // Nothing in the app opens the team ranking screen: it is started as its own intent would.
        ActivityTeamRank teams = Robolectric.buildActivity(ActivityTeamRank.class).setup().get();
        assertTrue(url(teams, R.id.webview).endsWith("/team/enerank?uid=" + uid + SportDbUtils.langParam(app)));
        find.findViewById(R.id.find_exs).performClick();
        ActivityEdonation donation = Host.next(find, ActivityEdonation.class);
        donation.findViewById(R.id.go_sum).performClick();
        ActivityEprorank projects = Host.next(donation, ActivityEprorank.class);
        assertTrue(url(projects, R.id.posterwebview).endsWith("/donationstotal?uid=" + uid + SportDbUtils.langParam(app)));
    }

    // ---- rules -----------------------------------------------------------------------------

    @Test
    public void theListLeavesOutHiddenTeamsAndMineWhileSearchShowsThemWithMineJoined() throws Exception {
        ActivityTeamList list = teamList(true);
        ActivityTeamList mine = joinRow(list, list, 0);
        String myTitle = text(mine, R.id.myteam_title);
        assertEquals(titles(teams("select id,title,title_en from team where show=0 and id<>? order by no", myTeamId())),
                rows(mine, R.id.team_title));
        ActivityTeamSearchList found = search(mine, "队");
        List<String[]> all = teams("select id,title,title_en from team where title like ? order by no", "%队%");
        assertEquals(titles(all), rows(found, R.id.team_title));
        List<String> status = rows(found, R.id.tm_wenzi);
        for (int i = 0; i < all.size(); i++)
            assertEquals(app.getString(all.get(i)[0].equals(myTeamId()) ? R.string.isjia : R.string.nojia), status.get(i));
        assertTrue(titles(all).contains(myTitle));
    }

    @Test
    public void searchRefusesAnEmptyNameAndSaysWhenNothingMatches() throws Exception {
        ActivityTeamList list = teamList(true);
        list.findViewById(R.id.search_btn).performClick();
        assertEquals(app.getString(R.string.qsrtdmc), toast());
        assertNull(shadowOf(list).getNextStartedActivity());
        ActivityTeamSearchList found = search(list, "no such team");
        assertEquals(0, ((ListView) found.findViewById(R.id.teamlist)).getAdapter().getCount());
        assertEquals(app.getString(R.string.nosearchdata), text(found, R.id.xz));
    }

    @Test
    public void pushTagsCarryTheTeamAndTheUsersGroup() throws Exception {
        ActivityTeamList list = teamList(true);
        String pcid = Host.api("qver", new JSONObject().put("v", "2"), token()).getJSONObject("data").getString("pcid");
        ActivityTeamList mine = joinRow(list, list, 0);
        assertEquals("[T_" + myTeamId() + ", P_" + pcid + "]", lastTags());
        mine.findViewById(R.id.myxiangq).performClick();
        ActivityTeam_Canyu page = Host.next(mine, ActivityTeam_Canyu.class);
        page.findViewById(R.id.tuichu).performClick();
        Host.nextWithin(page, ActivityTeamList.class, 5000);
        assertEquals("[T_0000, P_" + pcid + "]", lastTags());
    }

    @Test
    public void aRefusedJoinShowsTheServersMessageAndKeepsTheTeam() throws Exception {
        tabs = Host.startLoggedIn(account(), "secret1");
        String before = myTeamId();
        ActivityScanTeamSuccess scan = scanned("http://www.teamshare.example/clientview/teamview?id=tm9&imoretype=team");
        scan.findViewById(R.id.teamCY).performClick();
        confirm();
        waitFor(() -> toast() != null);
        assertEquals("No such team", toast());
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertEquals(before, myTeamId());
    }

    @Test
    public void aScannedLinkThatIsNoTeamCodeOpensInTheBrowser() throws Exception {
        tabs = Host.startLoggedIn(account(), "secret1");
        ActivityScanTeamSuccess scan = scanned("http://www.walkcharity.example/news?id=3");
        Intent view = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.walkcharity.example/news?id=3", view.getDataString());
    }

    // ---- steps -----------------------------------------------------------------------------

    private static String account() {
        return "team" + System.nanoTime();
    }

    /** Logged in (synced: as after a login, so the index tab loads the base data), find tab, team row. */
    private ActivityTeamList teamList(boolean synced) throws Exception {
        PrefUtil.putBoolean(app, "syncsucc", synced);
        tabs = Host.startLoggedIn(account(), "secret1");
        if (synced) waitFor(() -> !teams("select id,title,title_en from team", null).isEmpty());
        Activity find = Host.tab(tabs, 0);
        find.findViewById(R.id.find_team).performClick();
        return Host.next(find, ActivityTeamList.class);
    }

    private ActivityTeamSearchList search(ActivityTeamList list, String key) {
        ((EditText) list.findViewById(R.id.selectEdit)).setText(key);
        list.findViewById(R.id.search_btn).performClick();
        ActivityTeamSearchList found = Host.next(list, ActivityTeamSearchList.class);
        Host.idle();
        return found;
    }

    /** The row's join button, its confirm dialog, and the team list the join task opens. */
    private ActivityTeamList joinRow(Activity screen, Activity from, int row) throws Exception {
        ((ListView) screen.findViewById(R.id.teamlist)).getChildAt(row).findViewById(R.id.button1).performClick();
        assertEquals(app.getString(R.string.qdjrm), confirm());
        return Host.nextWithin(from, ActivityTeamList.class, 5000);
    }

    private ActivityScanTeamSuccess scanned(String result) {
        Intent intent = new Intent(app, ActivityScanTeamSuccess.class).putExtra("RESULT", result);
        return Robolectric.buildActivity(ActivityScanTeamSuccess.class, intent).setup().get();
    }

    private static String confirm() {
        Host.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return shadowOf(dialog).getMessage().toString();
    }

    private static List<String> rows(Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(R.id.teamlist);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String url(Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String lastTags() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TagAliasCallback");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.indexOf('['));
    }

    private String token() {
        return ImoreApp.getInstance(app).getCurrentUser().getToken();
    }

    /** Rows of team (id, title, title_en); titles(...) shows them as the screens do. */
    private List<String[]> teams(String sql, String arg) {
        SqlDatabase db = WalkDatabaseHelper.openReadable(app);
        Cursor c = db.query(sql, arg == null ? null : new String[] { arg });
        List<String[]> out = new ArrayList<String[]>();
        while (c.moveToNext()) out.add(new String[] { c.getString(0), c.getString(1), c.getString(2) });
        c.close();
        db.close();
        return out;
    }

    private List<String> titles(List<String[]> teams) {
        List<String> out = new ArrayList<String>();
        for (String[] t : teams) out.add(SportDbUtils.pickLocalized(app, t[1], t[2]));
        return out;
    }

    private String myTeamId() {
        SqlDatabase db = WalkDatabaseHelper.openReadable(app);
        Cursor c = db.query("select team_id from usr where id=?", new String[] { ImoreApp.getUid(app) });
        // No team reads as "" whether or not the user sync has written the column yet.
        String id = c.moveToNext() ? (c.isNull(0) ? "" : c.getString(0)) : "no user";
        c.close();
        db.close();
        return id;
    }

    private static String decode(Bitmap code) throws Exception {
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        for (int i = 0; i < px.length; i++) px[i] = px[i] >>> 24 == 0 ? 0xffffffff : px[i];
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

}
