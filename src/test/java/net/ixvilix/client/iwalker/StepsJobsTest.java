package net.ixvilix.client.iwalker;

import static net.ixvilix.client.iwalker.Host.count;
import static net.ixvilix.client.iwalker.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.sport.SportRecorder;
import app.sync.SyncManager;
import app.task.DataSyncTask2;
import cn.jpush.android.api.JPushInterface;
import device.StepSubService;
import location.LocationSubService;
import net.ixvilix.client.iwalker.account.AccountJobsTest;
import net.ixvilix.client.iwalker.benefic.ActivityStart;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.HashUtils;
import net.ixvilix.client.iwalker.util.PrefUtil;

/** Steps, energy, treasure boxes, sync and push, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StepsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** A stored user, the walk service started with it, then the launcher up to the main tabs. */
    private MainTabActivity startWithWorkers(String account) throws Exception {
        Host.storedUser(account, "secret1");
        return launch();
    }

    private MainTabActivity launch() throws Exception {
        app.getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        Host.startRequestedServices();
        Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        return Host.nextWithin(start, MainTabActivity.class, 5000);
    }

    /** Shakes the phone: n up-and-down swings of the accelerometer, one a step apart in time. */
    private void walk(int n) throws InterruptedException {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        float[] swing = { 9.8f, 14.8f };
        for (int i = 0; i < 2 * n + 2; i++) {
            if (i > 2 && i % 2 == 1) {
                Thread.sleep(350);
            }
            float v = swing[i % 2];
            shadowOf(sm).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { v, v, v }).build());
        }
        Host.idle();
    }

    @Test
    public void stepsFromTheAccelerometerShowOnTheIndexTab() throws Exception {
        MainTabActivity tabs = startWithWorkers("stepper");
        Activity index = Host.tab(tabs, 2);
        String uid = ImoreApp.getUid(app);
        StepSubService worker = StepSubService.getInstance(app);
        assertEquals(IWalkWorker.SubServiceState.Running, worker.getState());

        walk(7);

        String today = DateUtil.format(new java.util.Date(), "yyyyMMdd");
        assertEquals(7, PrefUtil.getInt(app, "STEP_AMOUNT_TODAY_" + uid + "_" + today, 0));
        assertEquals(7, worker.getStepCounter().getSteps());
        assertEquals(7, ImoreApp.getInstance(app).getSession().getEnergy(EnergyManager.EnergyType.Phone));
        TextView steps = (TextView) index.findViewById(R.id.main_text_1);
        assertEquals("7", steps.getText().toString());
        TextView energy = (TextView) index.findViewById(R.id.center);
        assertEquals(String.valueOf(ImoreApp.getInstance(app).getSession().getTotalEnergy()), energy.getText().toString());
    }

    @Test
    public void walkingEarnsEnergyWithItsNoticeAndOpensATreasureBox() throws Exception {
        String uid = Host.storedUser("boxer", "secret1").getString("uid");
        PrefUtil.putInt(app, "ENERGY_" + EnergyManager.EnergyType.Phone + "_" + uid, 995);
        PrefUtil.putInt(app, "ENERGY_" + EnergyManager.EnergyType.Treasure + "_" + uid, 1);
        launch();
        // The index tab's user sync replaces the boxes with the server's; then 3000 unopened boxes
        // make the odds at a 10th step 1 in 1.
        waitFor(() -> PrefUtil.getBoolean(app, uid + "usr_sync", false));
        SqlDatabase db = WalkDatabaseHelper.openWritable(app);
        db.beginTransaction();
        for (int i = 0; i < 3000; i++) {
            db.execSql("insert into TBOX (ID,USR_ID,LEVEL,STATUS) values (?,?,1,0)", new Object[] { "walk" + i, uid });
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        walk(10);

        EnergyManager energy = ImoreApp.getInstance(app).getSession();
        assertEquals(1005, energy.getEnergy(EnergyManager.EnergyType.Phone));
        assertEquals(1006, energy.getTotalEnergy());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification warn = shadowOf(nm).getNotification(R.drawable.walkico);
        assertEquals(app.getString(R.string.notification_default_dan, 1000), shadowOf(warn).getContentTitle());
        SqlDatabase db2 = WalkDatabaseHelper.openReadable(app);
        Cursor c = db2.query("select count(*) from TBOX where USR_ID=? and STATUS=1", new String[] { uid });
        c.moveToNext();
        assertEquals(1, c.getInt(0));
        c.close();
        db2.close();
        Notification box = shadowOf(nm).getNotification(R.drawable.boxico);
        assertEquals(app.getString(R.string.notification_default_boxcontent, 1), shadowOf(box).getContentText());
    }

    @Test
    public void timeTicksUploadStepsAndDownloadBaseAndUserData() throws Exception {
        String uid = Host.storedUser("syncer", "secret1").getString("uid");
        Host.startRequestedServices();
        long minute = System.currentTimeMillis() / 60000 - 30;
        SportRecorder recorder = ImoreApp.getInstance(app).getStatistics();
        recorder.addSteps(minute * 60000, 40);
        recorder.addSteps((minute + 1) * 60000, 25);
        recorder.addSteps((minute + 2) * 60000, 0);
        assertEquals(2, count("select count(*) from sport_info where usr_id=? and status='0'", uid));
        // The worker checks at most every 5 minutes from its start: it started 5 minutes ago.
        SyncManager sync = (SyncManager) ImoreApp.getInstance(app).getWalkService().getSubService("sync");
        java.lang.reflect.Field started = SyncManager.class.getDeclaredField("lastCheckTime");
        started.setAccessible(true);
        started.setLong(sync, System.currentTimeMillis() - 5 * 60000);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Host.idle();

        waitFor(() -> count("select count(*) from sport_info where usr_id=? and status='1'", uid) == 2);
        waitFor(() -> count("select count(*) from PROJECT") > 0 && count("select count(*) from TBOX where usr_id=?", uid) > 0);
        assertTrue(PrefUtil.getLong(app, "last_sync_UploadSportInfo_" + uid, 0) > 0);
        // What went up comes back: the history download of that day brings the same minutes.
        SqlDatabase db = WalkDatabaseHelper.openWritable(app);
        db.execSql("delete from sport_info where usr_id=?", new Object[] { uid });
        db.close();
        new DataSyncTask2(app).execute(minute * 60000, (minute + 3) * 60000, 0L);
        waitFor(() -> count("select count(*) from sport_info where usr_id=? and status='1'", uid) == 2);
        assertEquals(65, count("select sum(amount) from sport_info where usr_id=? and status='1'", uid));
    }

    @Test
    public void aPushedMessageIsStoredAndNotified() throws Exception {
        String uid = Host.storedUser("pushed", "secret1").getString("uid");
        String text = "Walk day on " + uid;
        JSONObject push = new JSONObject().put("res", new JSONObject()
                .put("head", new JSONObject().put("typ", "4101").put("uid", uid))
                .put("data", new JSONObject().put("msg", new JSONObject().put("no", "m" + uid).put("txt", text))));
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, push.toString()).putExtra(JPushInterface.EXTRA_MSG_ID, "1");

        app.sendBroadcast(intent);
        Host.idle();

        assertEquals(1, count("select count(*) from MESSAGE where usr_id=? and msg_id=? and content=?", uid, "m" + uid, text));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(R.drawable.msgico);
        assertEquals(text, shadowOf(n).getContentText());
        assertEquals("m" + uid, PrefUtil.getString(app, "msgno", null));
    }

    @Test
    public void theLocationWorkerKeepsThePhonesLastPosition() throws Exception {
        Host.storedUser("mover", "secret1");
        Host.startRequestedServices();
        LocationSubService worker = (LocationSubService) ImoreApp.getInstance(app).getWalkService().getSubService("location");
        assertEquals(IWalkWorker.SubServiceState.Running, worker.getState());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Host.idle();

        assertEquals(121.47, worker.getLastLocation().getLongitude(), 1e-9);
        assertEquals(31.23, worker.getLastLocation().getLatitude(), 1e-9);
    }

    @Test
    public void aSwingBelowTheStepSensitivityIsNoStep() throws Exception {
        String uid = Host.storedUser("gentle", "secret1").getString("uid");
        PrefUtil.putFloat(app, "STEP_SENSITIVITY_" + uid, 25f);
        Host.startRequestedServices();
        StepSubService worker = StepSubService.getInstance(app);

        walk(3);
        assertEquals(0, worker.getStepCounter().getSteps());
        worker.setSensitivity(15f);
        walk(3);
        assertEquals(3, worker.getStepCounter().getSteps());
    }

    @Test
    public void aTickRunsOnlyTheSyncsThatAreDue() throws Exception {
        String uid = Host.storedUser("due", "secret1").getString("uid");
        long now = System.currentTimeMillis();
        PrefUtil.putLong(app, "last_sync_DownloadBaseInfo", now);
        PrefUtil.putLong(app, "last_sync_UploadSportInfo_" + uid, now - 60 * 60000);
        PrefUtil.putLong(app, "last_sync_DownloadUserInfo_" + uid, now - 91 * 60000);
        Host.startRequestedServices();
        SportRecorder recorder = ImoreApp.getInstance(app).getStatistics();
        recorder.addSteps(now - 10 * 60000, 8);
        recorder.addSteps(now - 8 * 60000, 0);
        SyncManager sync = (SyncManager) ImoreApp.getInstance(app).getWalkService().getSubService("sync");
        java.lang.reflect.Field checked = SyncManager.class.getDeclaredField("lastCheckTime");
        checked.setAccessible(true);

        // A tick within 5 minutes of the worker's start checks nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Thread.sleep(500);
        Host.idle();
        assertEquals(now - 91 * 60000, PrefUtil.getLong(app, "last_sync_DownloadUserInfo_" + uid, 0));
        checked.setLong(sync, now - 5 * 60000);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> PrefUtil.getLong(app, "last_sync_DownloadUserInfo_" + uid, 0) >= now);
        assertEquals(HashUtils.hash(""), AccountJobsTest.sent("sync").getString("mycf")); // no campaigns joined

        assertEquals(now - 60 * 60000, PrefUtil.getLong(app, "last_sync_UploadSportInfo_" + uid, 0));
        assertEquals(now, PrefUtil.getLong(app, "last_sync_DownloadBaseInfo", 0));
        assertEquals(1, count("select count(*) from sport_info where usr_id=? and status='0'", uid));
    }
}
