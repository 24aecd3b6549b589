package net.ixvilix.client.iwalker;

import static net.ixvilix.client.iwalker.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import bandstub.Wristband;
import net.ixvilix.client.iwalker.benefic.*;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;

/** The wristband jobs, each from the app's start against the band stand-in (bandstub.Wristband). */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {

    private static final long DAY = 86400000L, QUARTER = 900000L;
    private static int users;
    private Wristband band;

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        band = new Wristband("C4:BE:84:10:20:30", "Walker-7").version("J010").battery(3).goal(8000).todaySteps(4321);
        BandRadio.on(band);
        Host.startRequestedServices();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static long today() {
        return DateUtil.getDayStart(System.currentTimeMillis());
    }

    /** Index tab → join → search → the band's row: the settings screen it opens, once the band's info is shown. */
    private ActivityImoreJiaSet bind() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("bander" + ++users, "secret1");
        Activity index = Host.tab(tabs, 2);
        index.findViewById(R.id.imorejia).performClick();
        ActivityImoreJoin join = Host.next(index, ActivityImoreJoin.class);
        join.findViewById(R.id.imoreJoinBut).performClick();
        ActivityImoreSearch search = Host.next(join, ActivityImoreSearch.class);
        BandRadio.advertise(band);
        Host.idle();
        ListView list = (ListView) search.findViewById(R.id.friend_id);
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        ActivityImoreJiaSet set = Host.nextWithin(search, ActivityImoreJiaSet.class, 25000);
        waitFor("the band's info", () -> text(set, R.id.imo_aim).length() > 0);
        return set;
    }

    /** A later run of the app with the band bound before (the settings a bind leaves): its index tab. */
    private ActivityImoreIndex startBound() throws Exception {
        String uid = Host.storedUser("bander" + ++users, "secret1").getString("uid");
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "imor_device_address_" + uid, band.address);
        PrefUtil.putLong(RuntimeEnvironment.getApplication(), "imor_device_connecttime_" + uid, System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        return (ActivityImoreIndex) Host.tab(Host.nextWithin(start, MainTabActivity.class, 5000), 2);
    }

    @Test
    public void searchAndBindSetsTheBandUp() throws Exception {
        long before = System.currentTimeMillis() / QUARTER * QUARTER;
        ActivityImoreJiaSet set = bind();
        String uid = ImoreApp.getUid(set);
        assertEquals(band.address, PrefUtil.getString(set, "imor_device_address_" + uid, null));
        assertTrue(PrefUtil.readLong(set, "imor_device_connecttime_" + uid, 0L) > 0);
        // a band never set up: its 30 days are checked, then clock and start time (this quarter hour) are set
        assertEquals(30, Collections.frequency(band.commands(), 67));
        assertTrue(band.lastSync() >= before && band.lastSync() <= System.currentTimeMillis() / QUARTER * QUARTER);
        assertEquals(band.name(), text(set, R.id.imo_name));
        assertEquals(band.goal() + set.getString(R.string.bu), text(set, R.id.imo_aim));
    }

    @Test
    public void disconnectUnbindsTheBand() throws Exception {
        ActivityImoreJiaSet set = bind();
        set.findViewById(R.id.imo_link).performClick();
        ActivityImoreJiaDisconnect dis = Host.next(set, ActivityImoreJiaDisconnect.class);
        assertEquals(band.address, text(dis, R.id.imo_address));
        dis.findViewById(R.id.imounbundling).performClick();
        ActivityImoreJiaSet after = Host.next(dis, ActivityImoreJiaSet.class);
        assertEquals(null, PrefUtil.getString(after, "imor_device_address_" + ImoreApp.getUid(after), null));
        assertFalse(shadowOf(shadowOf(BandRadio.device(band)).getBluetoothGatts().get(0)).isConnected());
        assertEquals(after.getString(R.string.imo_offlink), text(after, R.id.l));
    }

    @Test
    public void indexShowsTheConnectionState() throws Exception {
        ActivityImoreIndex index = startBound();
        View tip = index.findViewById(R.id.g);
        waitFor("the link", () -> tip.getVisibility() == View.GONE && index.findViewById(R.id.sync_layout).isEnabled());
        waitFor("today's steps", () -> text(index, R.id.main_text_1).equals(String.valueOf(band.todaySteps())));
        BandRadio.outOfRange(band);
        waitFor("the lost link", () -> tip.getVisibility() == View.VISIBLE);
        assertFalse(index.findViewById(R.id.sync_layout).isEnabled());
    }

    @Test
    public void syncStoresTheBandsSteps() throws Exception {
        long syncedTo = today() - 3 * DAY;
        band.lastSync(syncedTo).steps(2, 40, 1500).steps(1, 50, 2100).steps(1, 51, 700);
        ActivityImoreIndex index = startBound();
        waitFor("the link", () -> index.findViewById(R.id.sync_layout).isEnabled());
        index.findViewById(R.id.sync_layout).performClick();
        waitFor("the sync", () -> band.lastSync() != syncedTo);
        app.sport.SportRecorder recorder = ImoreApp.getInstance(index).getStatistics();
        assertEquals(1500, recorder.summarizeDay(today() - 2 * DAY).getSteps());
        assertEquals(2100 + 700, recorder.summarizeDay(today() - DAY).getSteps());
        assertEquals(today() - DAY + 52 * QUARTER, band.lastSync());
    }

    @Test
    public void syncFromABandNeverSetUpStoresNothing() throws Exception {
        band.steps(1, 50, 2100);
        ActivityImoreIndex index = startBound();
        waitFor("the link", () -> index.findViewById(R.id.sync_layout).isEnabled());
        index.findViewById(R.id.sync_layout).performClick();
        waitFor("the failed sync", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && ((TextView)
                org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText()
                .toString().equals(index.getString(R.string.sync_err)));
        assertFalse(band.commands().contains(67));
        assertEquals(0, ImoreApp.getInstance(index).getStatistics().summarizeDay(today() - DAY).getSteps());
    }

    @Test
    public void sleepShowsLastNight() throws Exception {
        band.sleep(1, 92, 30, 30, 30, 30, 70, 70, 70, 70).sleep(1, 93, 30, 30, 30, 30, 30, 30, 30, 30);
        for (int slot = 0; slot < 4; slot++) {
            band.sleep(0, slot, 70, 70, 70, 70, 70, 70, 70, 70);
        }
        ActivityImoreJiaSet set = bind();
        set.findViewById(R.id.imo_get_sleep).performClick();
        ActivityImoreJiaGetSleep sleep = Host.next(set, ActivityImoreJiaGetSleep.class);
        waitFor("the sleep", () -> text(sleep, R.id.shuimian_long).length() > 0);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        long asleep = today() - DAY + 92 * QUARTER, awake = today() + 4 * QUARTER;
        assertEquals(hm.format(new Date(asleep)), text(sleep, R.id.rushui_time));
        assertEquals(hm.format(new Date(awake)), text(sleep, R.id.xinglai_time));
        assertEquals(ActivityImoreJiaGetSleep.formatDuration((int) ((awake - asleep) / 1000)), text(sleep, R.id.shuimian_long));
        assertEquals(ActivityImoreJiaGetSleep.formatDuration((4 * 2 + 15) * 60), text(sleep, R.id.shenshui_long));
    }

    @Test
    public void stepGoalIsWrittenToTheBand() throws Exception {
        ActivityImoreJiaSet set = bind();
        set.findViewById(R.id.imo_set_aim).performClick();
        ActivityImoreJiaSetAim aim = Host.next(set, ActivityImoreJiaSetAim.class);
        assertEquals(String.valueOf(band.goal()), ((EditText) aim.findViewById(R.id.imo_aim)).getText().toString());
        ((EditText) aim.findViewById(R.id.imo_aim)).setText("12345");
        aim.findViewById(R.id.baocun).performClick();
        ActivityImoreJiaSet back = Host.nextWithin(aim, ActivityImoreJiaSet.class, 10000);
        assertEquals(12345, band.goal());
        waitFor("the new goal", () -> text(back, R.id.imo_aim).equals(12345 + back.getString(R.string.bu)));
    }

    @Test
    public void titleIsWrittenToTheBand() throws Exception {
        ActivityImoreJiaSet set = bind();
        set.findViewById(R.id.imo_set_name).performClick();
        ActivityImoreJiaSetTitle title = Host.next(set, ActivityImoreJiaSetTitle.class);
        assertEquals(band.name(), ((EditText) title.findViewById(R.id.imo_name)).getText().toString());
        ((EditText) title.findViewById(R.id.imo_name)).setText("Morning Walk");
        title.findViewById(R.id.baocun).performClick();
        ActivityImoreJiaSet back = Host.nextWithin(title, ActivityImoreJiaSet.class, 10000);
        assertEquals("Morning Walk", band.name());
        waitFor("the new name", () -> text(back, R.id.imo_name).equals("Morning Walk"));
    }

    @Test
    public void alarmsAreReadAndWritten() throws Exception {
        band.alarm(0, true, 6, 45, 1, 2, 3, 4, 5).alarm(2, false, 21, 5, 0, 6);
        ActivityImoreJiaSet set = bind();
        set.findViewById(R.id.imo_set_nz).performClick();
        ActivityImoreJiaSetClock clock = Host.next(set, ActivityImoreJiaSetClock.class);
        waitFor("the alarms", () -> text(clock, R.id.ct2).equals("21:05"));
        assertEquals("06:45", text(clock, R.id.ct0));
        assertEquals("Mon Tue Wed Thu Fri", text(clock, R.id.rep0));
        clock.findViewById(R.id.rel2).performClick();
        ActivityImoreJiaSetClockItem item = Host.next(clock, ActivityImoreJiaSetClockItem.class);
        waitFor("alarm 2", () -> text(item, R.id.nzval).equals("21:05"));
        assertTrue(((CheckBox) item.findViewById(R.id.checkBox7)).isChecked());
        ((CheckBox) item.findViewById(R.id.checkBox3)).setChecked(true);
        item.findViewById(R.id.baocun).performClick();
        Host.nextWithin(item, ActivityImoreJiaSetClock.class, 10000);
        assertArrayEquals(new byte[] { 2, 1, 0x21, 0x05, 1, 0, 0, 1, 0, 0, 1 }, band.alarm(2));
        clock.findViewById(R.id.baocun).performClick();
        waitFor("the list sent", () -> Collections.frequency(band.commands(), 35) == 1 + 5);
    }

    @Test
    public void settingsScreenResetsAndClearsTheBand() throws Exception {
        band.lastSync(today() - DAY);
        ActivityImoreJiaSet set = bind();
        assertEquals(band.name(), text(set, R.id.imo_name));
        assertEquals(set.levelIconsAlt[3], shadowOf(((android.widget.ImageView) set.findViewById(R.id.imo_dl)).getDrawable()).getCreatedFromResId());
        set.findViewById(R.id.imo_set_cz).performClick();
        waitFor("the reset", () -> band.todaySteps() == 0);
        set.findViewById(R.id.imo_set_qc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnretry).performClick();
        Host.nextWithin(set, ActivityImoreJiaSet.class, 25000);
        assertEquals(0, band.lastSync());
    }
}
