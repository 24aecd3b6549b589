package net.ixvilix.client.iwalker;

import static net.ixvilix.client.iwalker.Host.count;
import static net.ixvilix.client.iwalker.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.endpoint.UpdateContentApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.sport.SportRecorder;
import app.sync.DownloadUserInfoTask;
import app.sync.UploadSportInfoTask;
import net.ixvilix.client.iwalker.benefic.ActivityImoreIndex;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.DateUtil;

/** The rules the steps, energy and sync jobs rest on, and their mended slips. */
@RunWith(RobolectricTestRunner.class)
public class StepsRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
    }

    private void exec(String sql, Object... args) {
        SqlDatabase db = WalkDatabaseHelper.openWritable(app);
        db.execSql(sql, args);
        db.close();
    }

    @Test
    public void aMinuteSavedTwiceAddsUpAndFutureMinutesAreNotSaved() throws Exception {
        String uid = Host.storedUser("minutes", "secret1").getString("uid");
        long minute = System.currentTimeMillis() / 60000 - 10;
        SportRecorder first = new SportRecorder(app, uid);
        first.addSteps(minute * 60000, 12);
        first.addSteps((minute + 1) * 60000, 0);
        // A later run (a new recorder, as after a login) saves more steps of the same minute.
        SportRecorder again = new SportRecorder(app, uid);
        again.addSteps(minute * 60000 + 30000, 5);
        again.addSteps((minute + 1) * 60000, 0);
        assertEquals(17, count("select amount from sport_info where usr_id=? and start_time=?", uid, "" + minute));
        long future = System.currentTimeMillis() / 60000 + 5;
        again.addSteps(future * 60000, 9);
        again.addSteps((future + 1) * 60000, 0);
        assertEquals(0, count("select count(*) from sport_info where usr_id=? and start_time=?", uid, "" + future));
    }

    @Test
    public void energyIsCappedAtFiftyThousandAndNeverGoesBelowZero() throws Exception {
        String uid = Host.storedUser("capped", "secret1").getString("uid");
        EnergyManager energy = new EnergyManager(app, uid);
        energy.reloadAll();
        assertEquals(49800, energy.addEnergy(EnergyManager.EnergyType.Donation, 49800));
        assertEquals(200, energy.addEnergy(EnergyManager.EnergyType.Phone, 500));
        assertEquals(50000, energy.getTotalEnergy());
        assertEquals(0, energy.addEnergy(EnergyManager.EnergyType.Phone, -201));
        assertEquals(200, energy.getEnergy(EnergyManager.EnergyType.Phone));
        EnergyManager reloaded = new EnergyManager(app, uid);
        reloaded.reloadAll();
        assertEquals(50000, reloaded.getTotalEnergy());
    }

    @Test
    public void aWeekOfHistoryAcrossTheClockChangeStillDownloads() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Host.startRequestedServices();
            MainTabActivity tabs = Host.startLoggedIn("springer", "secret1");
            ActivityImoreIndex index = (ActivityImoreIndex) Host.tab(tabs, 2);
            String uid = ImoreApp.getUid(app);
            // The week ending 10 March 2026 starts in winter time and ends in summer time.
            long day = DateUtil.parse("2026-03-10 00:00:00").getTime();
            long minute = (day + 12 * 3600000L) / 60000;
            SportRecorder recorder = new SportRecorder(app, uid);
            recorder.addSteps(minute * 60000, 30);
            recorder.addSteps((minute + 1) * 60000, 0);
            UploadSportInfoTask upload = new UploadSportInfoTask();
            upload.setContext(app);
            assertTrue(upload.execute());
            exec("delete from sport_info where usr_id=?", uid);

            index.downloadDayData(7, day);

            waitFor(() -> count("select count(*) from sport_info where usr_id=? and start_time=? and status='1'",
                    uid, "" + minute) == 1);
            assertEquals(30, count("select amount from sport_info where usr_id=? and start_time=?", uid, "" + minute));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theUserSyncUpdatesTheTeamSwitchOfTheUserInMemory() throws Exception {
        String uid = Host.storedUser("switcher", "secret1").getString("uid");
        exec("update USR set ciccon='0' where id=?", uid);
        assertTrue(ImoreApp.getInstance(app).getCurrentUser().isTeamHidden());
        DownloadUserInfoTask sync = new DownloadUserInfoTask();
        sync.setContext(app);

        assertTrue(sync.execute());

        assertEquals(1, count("select ciccon from USR where id=?", uid));
        assertEquals(false, ImoreApp.getInstance(app).getCurrentUser().isTeamHidden());
    }

    @Test
    public void theFeedTabSavesPostsForAUserWithNoStatusRowYet() throws Exception {
        Host.startRequestedServices();
        MainTabActivity tabs = Host.startLoggedIn("poster", "secret1");
        String uid = ImoreApp.getUid(app), text = "Morning walk of " + uid;
        UpdateContentApi post = new UpdateContentApi(app);
        assertTrue(post.submit(text, null, "1", ImoreApp.getInstance(app).getCurrentUser().getToken(), null));

        Host.tab(tabs, 4);

        waitFor(() -> count("select count(*) from NLQ_INFO where content=?", text) == 1);
        assertEquals(1, count("select count(*) from USR_STATUS where uid=? and esend>0", uid));
    }
}
