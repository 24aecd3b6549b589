package net.ixvilix.client.iwalker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.sport.SportRecord;
import bandstub.Wristband;
import device.DeviceConnection;
import device.RemindSettings;
import net.ixvilix.client.iwalker.benefic.ActivityImoreJiaSetAim;
import net.ixvilix.client.iwalker.benefic.ActivityImoreJiaSetTitle;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;

/** The wristband command rules the jobs rest on: frames, answers, records, alarms, entries. */
@RunWith(RobolectricTestRunner.class)
public class BandRulesTest {

    private Wristband band;
    private DeviceConnection conn;

    @Before
    public void setUp() throws Exception {
        band = new Wristband("C4:BE:84:40:50:60", "Rules-1");
        BandRadio.on(band);
        conn = DeviceConnection.getInstance(RuntimeEnvironment.getApplication(), band.address);
        assertTrue(conn.connect(-1));
    }

    @Test
    public void framesAreCodePayloadAndChecksum() {
        assertTrue(conn.setStepGoal(10000, -1));
        assertArrayEquals(new byte[] { 4, 0, 0x27, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4 + 0x27 + 0x10 },
                band.received().get(band.received().size() - 1));
        assertTrue(conn.setStepGoal(99998, -1));
        assertEquals(99998, conn.getIndex(-1));
        RemindSettings alarm = new RemindSettings();
        alarm.setId(1);
        alarm.setHour(21);
        alarm.setMinute(59);
        alarm.setEnabled(true);
        assertTrue(conn.setAlarm(alarm, -1));
        assertArrayEquals(new byte[] { 1, 1, 0x21, 0x59, 0, 0, 0, 0, 0, 0, 0 }, band.alarm(1));
        for (byte[] f : band.received()) {
            int sum = 0;
            for (int i = 0; i < 15; i++) {
                sum += f[i];
            }
            assertEquals(16, f.length);
            assertEquals((byte) sum, f[15]);
        }
    }

    @Test
    public void refusedAnswersFailTheCommand() {
        band.refuse(4).refuse(19).refuse(36).refuse(66).refuse(67);
        assertFalse(conn.setStepGoal(5000, -1));
        assertEquals(0, band.goal());
        assertEquals(-1, conn.readBattery(-1));
        assertEquals(-1, conn.readLastSyncTime(-1));
        assertEquals(null, conn.readStepRecords(0, -1));
        assertFalse(conn.checkSlot(0, -1));
        RemindSettings alarm = conn.readAlarm(3, -1);
        assertEquals(3, alarm.getId());
        assertFalse(alarm.isEnabled());
    }

    @Test
    public void lastSyncTimeIsZeroUntilSet() {
        assertEquals(0, conn.readLastSyncTime(-1));
        long t = System.currentTimeMillis() / 1000 * 1000;
        assertTrue(conn.setTimestamp(t, -1));
        assertEquals(t, conn.readLastSyncTime(-1));
        assertTrue(conn.setAlias(new String(new byte[6]), -1));
        assertEquals(0, conn.readLastSyncTime(-1));
    }

    @Test
    public void dayRecordsAreQuarterHoursOfStepsAndSleep() {
        band.steps(1, 40, 300).sleep(1, 90, 10, 60, 119, 120, 0, 0, 0, 127);
        long midnight = DateUtil.getDayStart(System.currentTimeMillis() - 86400000L) / 60000;
        List<SportRecord> records = conn.readStepRecords(-1, -1);
        List<SportRecord> sleep = new ArrayList<SportRecord>();
        for (SportRecord r : records) {
            if (r.getType() == 'S') {
                sleep.add(r);
            } else if (r.getStartTime() == midnight + 40 * 15) {
                assertEquals(300, r.getAmount());
            }
        }
        assertEquals(95, records.size() - sleep.size());
        assertEquals("DSSCC", "" + sleep.get(0).getTag() + sleep.get(1).getTag() + sleep.get(2).getTag()
                + sleep.get(3).getTag() + sleep.get(4).getTag());
        assertEquals(midnight + 90 * 15 + 3 * 2, sleep.get(3).getStartTime());
        assertEquals(2, sleep.get(3).getDuration());
        assertEquals(1, sleep.get(4).getDuration());
        assertEquals(127, sleep.get(4).getExtra());
        assertEquals(0, conn.readStepRecords(2, -1).size());
    }

    @Test
    public void alarmBytesAreDecimalDigitsAsHex() {
        RemindSettings r = RemindSettings.fromBytes(new byte[] { 4, 2, 0x07, 0x30, 1, 2, 0, 0, 0, 0, 1 });
        assertTrue(r.isEnabled());
        assertEquals(7, r.getHour());
        assertEquals(30, r.getMinute());
        assertTrue(r.isDayEnabled(0) && !r.isDayEnabled(1) && r.isDayEnabled(6));
        assertArrayEquals(new byte[] { 4, 1, 0x07, 0x30, 1, 0, 0, 0, 0, 0, 1 }, r.toBytes());
    }

    private static String toast() {
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void entriesOutOfBoundsNeverReachTheBand() {
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "uid", "u1");
        ActivityImoreJiaSetAim aim = Robolectric.buildActivity(ActivityImoreJiaSetAim.class, new Intent()).setup().get();
        ((EditText) aim.findViewById(R.id.imo_aim)).setText("99999");
        aim.findViewById(R.id.baocun).performClick();
        assertEquals(aim.getString(R.string.targetlimit), toast());
        ActivityImoreJiaSetTitle title = Robolectric.buildActivity(ActivityImoreJiaSetTitle.class, new Intent()).setup().get();
        ((EditText) title.findViewById(R.id.imo_name)).setText("步行者");
        title.findViewById(R.id.baocun).performClick();
        assertEquals(title.getString(R.string.nozh), toast());
        ((EditText) title.findViewById(R.id.imo_name)).setText("fifteen letters");
        title.findViewById(R.id.baocun).performClick();
        assertEquals(title.getString(R.string.lenght14), toast());
        Host.idle();
        assertEquals(0, band.received().size());
    }
}
