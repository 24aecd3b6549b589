package net.ixvilix.client.iwalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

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
import device.StepSubService;
import net.ixvilix.client.iwalker.benefic.ActivityStart;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.DateUtil;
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

    private static void waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Host.idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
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
    }

    @Test
    public void walkingEarnsEnergyWithItsNoticeAndOpensATreasureBox() throws Exception {
        String uid = Host.storedUser("boxer", "secret1").getString("uid");
        PrefUtil.putInt(app, "ENERGY_" + EnergyManager.EnergyType.Phone + "_" + uid, 995);
        PrefUtil.putInt(app, "ENERGY_" + EnergyManager.EnergyType.Treasure + "_" + uid, 1);
        launch();
        // The index tab's user sync replaces the boxes with the server's; then 3000 unopened boxes
        // make the odds at a 10th step 1 in 1.
        waitFor(() -> PrefUtil.getBoolean(app, uid + "usr_sync", false), 5000);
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
}
