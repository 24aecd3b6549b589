package net.ixvilix.client.iwalker;

import static net.ixvilix.client.iwalker.Host.count;
import static net.ixvilix.client.iwalker.Host.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.webkit.WebView;
import android.widget.EditText;
import brarotro.PayManager;
import com.symetor.pay.account.AccountPayInputActivity;
import net.ixvilix.client.iwalker.util.LevelTable;

import app.task.DataSyncTask2;
import net.ixvilix.client.iwalker.EnergyManager.EnergyType;
import net.ixvilix.client.iwalker.benefic.*;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;

/** Donation, project and campaign jobs, each from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DonateJobsTest {
    MainTabActivity tabs;

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        Host.startRequestedServices();
        // as a login leaves it: the index tab syncs the base data (projects, campaigns) on resume
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "syncsucc", true);
        tabs = Host.startLoggedIn("giver" + System.nanoTime(), "secret1");
        waitFor(() -> count("select count(*) from WPROJECT") > 0);
    }

    static View row(Activity a, int list, int i) {
        ListView lv = (ListView) a.findViewById(list);
        return lv.getAdapter().getView(i, null, lv);
    }

    EnergyManager energy() {
        return ImoreApp.getInstance(RuntimeEnvironment.getApplication()).getSession();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        View inner = v.findViewById(R.id.buttonViewButtonBg); // a ButtonView clicks through its inner button
        (inner != null ? inner : v).performClick();
        Host.idle();
    }

    /** The charity tab's project page of row i (0 = w1, 1 = w2). */
    ActivityProEDonation project(int i) {
        Activity friendly = Host.tab(tabs, 3);
        row(friendly, R.id.friend_id, i).findViewById(R.id.xingshan).performClick();
        return Host.next(friendly, ActivityProEDonation.class);
    }

    /** The text of the last toast (the app's toasts are a layout with toast_text). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static String shared() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void donateEnergyToAProject() throws Exception {
        energy().addEnergy(EnergyType.Phone, 1500);
        ActivityProEDonation page = project(0);
        click(page, R.id.btncanpay);
        ActivityProDonationSuccess done = Host.nextWithin(page, ActivityProDonationSuccess.class, 8000);
        assertEquals("1500", done.getIntent().getStringExtra("dj"));
        assertEquals(0, energy().getEnergy(EnergyType.Phone));
        assertEquals(1500, count("select ENERGY from ENERGY_DONATION where WPRO_ID = 'w1'"));
        assertTrue(text(done, R.id.level).contains(String.valueOf(LevelTable.findLevel(1500))));
        Host.tab(tabs, 2);
        Activity friendly = Host.tab(tabs, 3); // the charity tab shown again refreshes its header
        assertEquals(friendly.getString(R.string.jzznlbz, 0, 1000), text(friendly, R.id.juanzeng));
        // The day's download brings the same donation from the server: it replaces the phone's row.
        long today = DateUtil.getTodayStart();
        new DataSyncTask2(RuntimeEnvironment.getApplication()).execute(today, today + 86400000L, 1L);
        waitFor(() -> count("select count(*) from ENERGY_DONATION where edid is null") == 1);
        assertEquals(1, count("select count(*) from ENERGY_DONATION"));
        assertEquals(1500, count("select sum(ENERGY) from ENERGY_DONATION where WPRO_ID = 'w1'"));
    }

    @Test
    public void projectPageShowsPredictedAmounts() throws Exception {
        energy().addEnergy(EnergyType.Phone, 1200);
        click(project(0), R.id.btncanpay);
        waitFor(() -> count("select count(*) from ENERGY_DONATION") == 1);
        ActivityProEDonation again = project(0);
        waitFor(() -> text(again, R.id.get_nexp_id).endsWith(String.valueOf(20000 - 1200)));
        assertTrue(text(again, R.id.myedon).startsWith("1.20"));
    }

    @Test
    public void fullProjectOpensTheOverScreen() throws Exception {
        energy().addEnergy(EnergyType.Phone, 2500); // w2 needs 2000 in all
        ActivityProEDonation first = project(1), second = project(1);
        click(first, R.id.btncanpay);
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        shadowOf(first).getNextStartedActivity(); // success, or over when other users filled w2 before
        int left = energy().getEnergy(EnergyType.Phone);
        assertEquals(2500 - count("select coalesce(sum(ENERGY),0) from ENERGY_DONATION"), left);
        click(second, R.id.btncanpay);
        ActivityProEdonationOver over = Host.nextWithin(second, ActivityProEdonationOver.class, 8000);
        assertEquals("w2", over.getIntent().getStringExtra("wpid"));
        assertEquals(left, energy().getEnergy(EnergyType.Phone));
        String company = text(over, R.id.notenght_text);
        assertEquals(1, count("select count(*) from COMPANY where id = 'm2' and ? like name || '%'", company));
        click(over, R.id.wprodetail);
        assertEquals("w2", Host.next(over, ActivityProDonate.class).getIntent().getStringExtra("wpid"));
    }

    @Test
    public void donateFromTheFinalPlanPage() throws Exception {
        energy().addEnergy(EnergyType.Phone, 1100);
        energy().addEnergy(EnergyType.Circle, 300);
        ActivityProEDonation page = project(0);
        click(page, R.id.pro_detail_jiantou);
        ActivityProEDonationDetail detail = Host.next(page, ActivityProEDonationDetail.class);
        assertEquals("1400", text(detail, R.id.donap));
        click(detail, R.id.btnshare);
        assertTrue(shared(), shared().contains("wproview?id=w1"));
        click(detail, R.id.endcomimg);
        assertEquals("m1", Host.next(detail, ActivityCom_Webview.class).getIntent().getStringExtra("comid"));
        click(detail, R.id.btncanpay);
        ActivityProDonationSuccess done = Host.nextWithin(detail, ActivityProDonationSuccess.class, 8000);
        assertEquals("1400", done.getIntent().getStringExtra("dj"));
        assertEquals(0, energy().getTotalEnergy());
    }

    @Test
    public void successScreenCertificateRankAndShare() throws Exception {
        energy().addEnergy(EnergyType.Phone, 2000);
        ActivityProEDonation page = project(0);
        click(page, R.id.btncanpay);
        ActivityProDonationSuccess done = Host.nextWithin(page, ActivityProDonationSuccess.class, 8000);
        click(done, R.id.cert_button);
        ActivitySeeBigImage cert = Host.nextWithin(done, ActivitySeeBigImage.class, 8000);
        assertTrue(cert.getIntent().getStringExtra("path").endsWith("_w1.png"));
        click(done, R.id.paim_button);
        ActivityProDonate rank = Host.next(done, ActivityProDonate.class);
        assertEquals("w1", rank.getIntent().getStringExtra("wpid"));
        click(done, R.id.btnshare);
        assertTrue(shared(), shared().contains("2.00"));
        done.findViewById(R.id.zixun_detail_jiantou).performClick(); // a row the screen hides
        assertEquals("p1", Host.next(done, ActivityProInfo.class).getIntent().getStringExtra("pid"));
    }

    @Test
    public void rankingFromTheCharityTabShares() throws Exception {
        Activity friendly = Host.tab(tabs, 3);
        row(friendly, R.id.friend_id, 0).findViewById(R.id.paihang).performClick();
        ActivityProDonate rank = Host.next(friendly, ActivityProDonate.class);
        String url = shadowOf((WebView) rank.findViewById(R.id.posterwebview)).getLastLoadedUrl();
        assertTrue(url, url.contains("wpid=w1&uid=" + ImoreApp.getUid(rank)));
        click(rank, R.id.btnshare);
        assertTrue(shared(), shared().contains("清水计划"));
    }

    @Test
    public void giftAndProjectPagesOfAPlan() throws Exception {
        ActivityProEDonation page = project(0);
        click(page, R.id.p_d_gift);
        ActivityProDonate_Gift gift = Host.next(page, ActivityProDonate_Gift.class);
        assertTrue(shadowOf((WebView) gift.findViewById(R.id.posterwebview)).getLastLoadedUrl().contains("wpid=w1"));
        click(page, R.id.endimg);
        ActivityProInfo_Webview info = Host.next(page, ActivityProInfo_Webview.class);
        assertTrue(shadowOf((WebView) info.findViewById(R.id.posterwebview)).getLastLoadedUrl().contains("w1"));
    }

    /** The money donation screens of the find tab: the list, one project, the order handed to the bank. */
    ActivityEdonationAndBackPay moneyScreen() {
        Activity find = Host.tab(tabs, 0);
        find.findViewById(R.id.find_exs).performClick();
        ActivityEdonation list = Host.next(find, ActivityEdonation.class);
        ListView lv = (ListView) list.findViewById(R.id.pro_edonation);
        assertEquals(1, lv.getAdapter().getCount()); // only p1 takes money
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        return Host.next(list, ActivityEdonationAndBackPay.class);
    }

    static java.util.Map<String, String> result(String success) {
        java.util.Map<String, String> m = new java.util.HashMap<>(PayManager.getParams());
        m.put("CHANNEL", "0"); m.put("BJOURNAL", "1"); m.put("DN", "2026"); m.put("SUCCESS", success);
        return m;
    }

    /** The find tab's money screens place the order; PayJobsTest pays it through the bank screens. */
    @Test
    public void moneyDonationOrderReachesTheBank() throws Exception {
        ActivityEdonationAndBackPay pay = moneyScreen();
        ((EditText) pay.findViewById(R.id.payment)).setText("12.345");
        assertEquals("1234", text(pay, R.id.ensum));
        click(pay, R.id.ccbc_pay);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(AccountPayInputActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("12.34", PayManager.getParams().get("PAYMENT"));
        assertTrue(((String) PayManager.getParams().get("ORDERID")).startsWith("O"));
    }

    @Test
    public void amountChecksBeforeAnOrder() throws Exception {
        ActivityEdonationAndBackPay pay = moneyScreen();
        EditText amount = (EditText) pay.findViewById(R.id.payment);
        amount.setText("20");
        amount.setText("1000.5"); // over 1000: the last amount comes back
        assertEquals("20", amount.getText().toString());
        assertEquals(pay.getString(R.string.maxmoney), toast());
        amount.setText("."); // a lone point, which the number box takes, is no amount
        click(pay, R.id.ccbc_pay);
        assertEquals(pay.getString(R.string.more_zoo), toast());
        amount.setText("0.001");
        click(pay, R.id.ccbc_pay);
        assertEquals(pay.getString(R.string.min_money_big), toast());
        amount.setText("0");
        click(pay, R.id.ccbc_pay);
        assertEquals(pay.getString(R.string.more_zoo), toast());
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    @Test
    public void unpaidResultGivesNoEnergy() throws Exception {
        ActivityEdonationAndBackPay pay = moneyScreen();
        ((EditText) pay.findViewById(R.id.payment)).setText("5");
        click(pay, R.id.ccbc_pay);
        waitFor(() -> PayManager.getParams() != null && "5.00".equals(PayManager.getParams().get("PAYMENT")));
        PayManager.notifyResult(result("N"));
        ActivityEdonation_CCBC_Pay_Success fail = Host.next(pay, ActivityEdonation_CCBC_Pay_Success.class);
        assertEquals(0, energy().getEnergy(EnergyType.Donation));
        assertNull(fail.findViewById(R.id.jemoney));
        PayManager.notifyResult(result("U")); // the bank could not say: the unknown page
        assertNotNull(Host.next(pay, ActivityEdonation_CCBC_Pay_Success.class).findViewById(R.id.share_id));
    }

    @Test
    public void oneDaysDonationRecords() throws Exception {
        energy().addEnergy(EnergyType.Phone, 1300);
        click(project(0), R.id.btncanpay);
        waitFor(() -> count("select count(*) from ENERGY_DONATION") == 1);
        Activity index = Host.tab(tabs, 2);
        index.findViewById(R.id.main_text_2).performClick();
        ActivityMoreDonation records = Host.next(index, ActivityMoreDonation.class);
        View r = row(records, R.id.msglistView, 0);
        assertTrue(((TextView) r.findViewById(R.id.title)).getText().toString().contains("1300"));
    }

    /** The find tab's public campaigns, their menu, then the campaigns the user can join. */
    ActivityHuoDongAll campaignsToJoin() {
        Activity find = Host.tab(tabs, 0);
        find.findViewById(R.id.find_hd).performClick();
        ActivityCam_Publicview pub = Host.next(find, ActivityCam_Publicview.class);
        click(pub, R.id.btnshare);
        ActivityHuodongTopRightDialog menu = Host.next(pub, ActivityHuodongTopRightDialog.class);
        click(menu, R.id.canjoin);
        return Host.next(menu, ActivityHuoDongAll.class);
    }

    @Test
    public void joinACampaignThroughTheMenus() throws Exception {
        ActivityHuoDongAll all = campaignsToJoin();
        View r = row(all, R.id.huodonglist, 0);
        assertEquals(1, count("select count(*) from CAMPAIGN_ where id = 'c1' and TITLE = ?",
                ((TextView) r.findViewById(R.id.huod_title)).getText().toString()));
        r.findViewById(R.id.button1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityHuoDong mine = Host.nextWithin(all, ActivityHuoDong.class, 8000);
        assertEquals(1, count("select count(*) from CAM_USR where cam_id = 'c1'"));
        assertEquals(1, ((ListView) mine.findViewById(R.id.huodonglist)).getAdapter().getCount());
        row(mine, R.id.huodonglist, 0).findViewById(R.id.huodleft).performClick();
        ActivityPoster_WebCanyu poster = Host.next(mine, ActivityPoster_WebCanyu.class);
        assertEquals("c1", poster.getIntent().getStringExtra("camid"));
    }

    @Test
    public void bannerOpensTheCampaignPoster() throws Exception {
        Activity find = Host.tab(tabs, 0);
        find.findViewById(R.id.find_exs).performClick();
        ActivityEdonation list = Host.next(find, ActivityEdonation.class);
        click(list, R.id.msgid);
        ActivityPoster_WebView banner = Host.next(list, ActivityPoster_WebView.class);
        assertEquals("c1", banner.getIntent().getStringExtra("camid"));
        click(list, R.id.go_sum);
        Host.next(list, ActivityEprorank.class);
    }

    @Test
    public void tooLittleEnergyHidesThePayButton() throws Exception {
        energy().addEnergy(EnergyType.Phone, 400);
        Activity friendly = Host.tab(tabs, 3);
        assertEquals(count("select count(*) from WPROJECT"), ((ListView) friendly.findViewById(R.id.friend_id)).getAdapter().getCount());
        assertTrue(text(friendly, R.id.juanzeng).contains(String.valueOf(1000 - 400)));
        ActivityProEDonation page = project(0);
        assertEquals(View.GONE, page.findViewById(R.id.jzllyes).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.jzllno).getVisibility());
        assertTrue(text(page, R.id.notenght_text).contains(String.valueOf(1000 - 400)));
    }

    @Test
    public void publicCampaignsAndTheMenu() throws Exception {
        Activity find = Host.tab(tabs, 0);
        find.findViewById(R.id.find_hd).performClick();
        ActivityCam_Publicview pub = Host.next(find, ActivityCam_Publicview.class);
        ListView lv = (ListView) pub.findViewById(R.id.huodonglist);
        assertEquals(count("select count(*) from CAMPAIGN_ where stp = 2"), lv.getAdapter().getCount());
        row(pub, R.id.huodonglist, 0).findViewById(R.id.huodleft).performClick();
        ActivityPoster_WebCanyu poster = Host.next(pub, ActivityPoster_WebCanyu.class);
        assertEquals(View.GONE, poster.findViewById(R.id.btnButtom).getVisibility()); // nothing to join
        click(pub, R.id.btnshare);
        ActivityHuodongTopRightDialog menu = Host.next(pub, ActivityHuodongTopRightDialog.class);
        click(menu, R.id.hadjoin);
        ActivityHuoDong mine = Host.next(menu, ActivityHuoDong.class);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.zanwuhuod).getVisibility());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void joinFromThePosterThenAgain() throws Exception {
        ActivityHuoDongAll all = campaignsToJoin();
        row(all, R.id.huodonglist, 0).findViewById(R.id.huodleft).performClick();
        ActivityPoster_WebCanyu poster = Host.next(all, ActivityPoster_WebCanyu.class);
        click(poster, R.id.canyu);
        Host.nextWithin(poster, ActivityHuoDong.class, 8000);
        click(poster, R.id.btnshare);
        assertNotNull(shared());
        click(poster, R.id.canyu); // the server refuses a second join; its message is shown
        waitFor(() -> "You have already joined this campaign".equals(toast()));
        assertEquals(1, count("select count(*) from CAM_USR where cam_id = 'c1'"));
    }
}
