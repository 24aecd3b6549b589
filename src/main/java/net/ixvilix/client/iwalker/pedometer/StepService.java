/*
 * Runs the background pedometer. When auto-login is on, onCreate routes accelerometer readings
 * into a StepCounter tied to a StepDetector, listens for screen on and off broadcasts, and starts
 * a repeating poll task. Clients that bind get a StepBinder, and other code reaches the running
 * service through the static instance, which the constructor sets and onDestroy clears. Poll and
 * prize tasks share one Timer that the static helpers schedule, cancel and purge. Per-user
 * settings such as sensitivity and prize data live in Prefs under keys that end in the uid from
 * getUid.
 */
package net.ixvilix.client.iwalker.pedometer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.common.task.StepSyncTask;
import net.ixvilix.client.iwalker.db.DbHelper;
import net.ixvilix.client.iwalker.model.User;
import net.ixvilix.client.iwalker.util.AccountUtil;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.Prefs;

public class StepService extends Service
{

    /**
     * The timer and task references are ready before onCreate; a sensitivity of -1 marks it as not
     * yet read from Prefs.
     */
    public StepService()
    {
        binder = new StepBinder(this);
        timer = new Timer();
        pollTask = null;
        prizeTask = null;
        sensitivity = -1F;
        lastUid = null;
        screenReceiver = new ScreenReceiver(this);
        stepListener = new DefaultStepListener(this);
        notifyHandler = new NotifyHandler(this);
        errorHandler = new ErrorHandler(this);
        instance = this;
    }

    public static StepService getInstance()
    {
        return instance;
    }

    /**
     * A partial wake lock keeps the CPU running while the screen is off. Each call replaces the
     * wakeLock field with a new lock, and releaseWakeLock releases only the lock the field still
     * holds.
     */
    static void acquireWakeLock(StepService service)
    {
        service.wakeLock = ((PowerManager)service.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StepService");
        service.wakeLock.acquire();
        Log.d("StepService", "acquireWakeLock");
    }

    /**
     * Cancels the save and upload tasks if present and purges cancelled tasks from the timer. The
     * references stay set, unlike stopPolling, which also nulls pollTask.
     */
    static void cancelTasks(StepService service)
    {
        if (service.saveTask != null)
            service.saveTask.cancel();
        if (service.uploadTask != null)
            service.uploadTask.cancel();
        if (service.timer != null)
            service.timer.purge();
    }

    /**
     * Schedules PrizeTask once: the first run comes 60000 ms (one minute) after the call, then one
     * every 600000 ms (ten minutes). While prizeTask is non-null, later calls do nothing.
     */
    static void startPrizeTask(StepService service)
    {
        if (service.prizeTask == null)
        {
            service.prizeTask = new PrizeTask(service);
            service.timer.schedule(service.prizeTask, 60000L, 600000L);
        }
    }

    /**
     * Nulling pollTask lets startPolling schedule a new task later, because a cancelled TimerTask
     * cannot be scheduled again.
     */
    static void stopPolling(StepService service)
    {
        if (service.pollTask != null)
        {
            service.pollTask.cancel();
            service.timer.purge();
            service.pollTask = null;
        }
    }

    /**
     * Does nothing when no user is stored; otherwise starts StepSyncTask with that user's token.
     */
    static void uploadSteps(StepService service)
    {
        User user = AccountUtil.getUser(service);
        if (user != null)
            (new StepSyncTask(service)).execute(new String[] {
                user.getToken()
            });
    }

    // Stores the prize settings of the first joined campaign whose time window matches now; clears them otherwise.
    static void checkPrize(StepService service)
    {
        // With no stored user, no lookup is made and the stored prize keys are left as they are.
        if (AccountUtil.getUser(service) == null)
            return;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try
        {
            database = DbHelper.getDatabase(instance);
            // Joins each campaign the current user has joined with its time window (STIME, ETIME).
            // The user id here comes from ImoreApp, not from AccountUtil.
            cursor = database.rawQuery("select  c.start_time,c.id,c.type,c.reqe,c.reqt,t.STIME,t.ETIME from campaign_ c left join TRAMGE t on c.id=t.cid left join cam_usr cu on c.id=cu.cam_id where cu.USR_ID = ?",
                    new String[] { ImoreApp.getInstance().getUser().getId() });
            while (cursor.moveToNext())
            {
                long startDiff = DateUtil.diff(DateUtil.parse(cursor.getString(5), "yyyy-MM-dd HH:mm:ss"), new Date());
                long endDiff = DateUtil.diff(DateUtil.parse(cursor.getString(6), "yyyy-MM-dd HH:mm:ss"), new Date());
                // A row matches when DateUtil.diff gives under 600000 ms for STIME and above 0 for
                // ETIME. The first matching row is stored and the method returns at once.
                if (startDiff < 600000L && endDiff > 0L)
                {
                    Prefs.putBoolean("send_prize" + service.getUid(), true);
                    Prefs.putString("prize_id" + service.getUid(), cursor.getString(1));
                    Prefs.putString("prize_type" + service.getUid(), cursor.getString(2));
                    // A step requirement (reqe) of 0 becomes 100. The time requirement reqt is
                    // multiplied by 60000, so a reqt of 5 is stored as 300000.
                    Prefs.putInt(null, "prize_step" + service.getUid(), cursor.getInt(3) == 0 ? 100 : cursor.getInt(3));
                    Prefs.putLong("prize_time" + service.getUid(), cursor.getLong(4) * 60000L);
                    return;
                }
            }
            if (!cursor.moveToNext())
            {
                // Reached when no row matched: send_prize becomes false, the id and type become
                // empty, and the step and time keys are removed.
                Prefs.putBoolean("send_prize" + service.getUid(), false);
                Prefs.putString("prize_id" + service.getUid(), "");
                Prefs.putString("prize_type" + service.getUid(), "");
                Prefs.remove("prize_step" + service.getUid());
                Prefs.remove("prize_time" + service.getUid());
            }
        }
        catch (Throwable throwable)
        {
            // Errors are only printed; the finally block still closes the cursor and the database.
            throwable.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            if (database != null)
                database.close();
        }
    }

    public final void setSensitivity(float f)
    {
        Log.d("StepService", (new StringBuilder()).append("\u8BB0\u6B65\u7075\u654F\u5EA6:").append(f).toString());
        sensitivity = f;
        // Saved per uid and applied to the counter at once; stepCounter exists only after
        // onCreate.
        Prefs.putFloat(this, (new StringBuilder()).append("STEP_SENSITIVITY_").append(getUid()).toString(), f);
        stepCounter.setSensitivity(f);
    }

    public final StepDetector getDetector()
    {
        return detector;
    }

    public final String getUid()
    {
        // A missing or blank uid falls back to lastUid, which stopStepService records. If both are
        // null, this returns null and per-user keys built from it end in the text null.
        String s = Prefs.getString(this, "uid", null);
        if (s == null || s.trim().length() == 0)
            s = null;
        if (s == null)
            s = lastUid;
        return s;
    }

    public final boolean isAutoLogin()
    {
        return Prefs.getBoolean(this, "autologin", false);
    }

    public final void stopStepService()
    {
        try
        {
            // Saves the current uid into lastUid, the fallback getUid uses when Prefs holds none.
            lastUid = getUid();
            Intent intent = new Intent(this, StepService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            stopService(intent);
            stopSelf();
        }
        catch (Throwable throwable)
        {
            Log.d("StepService", "", throwable);
        }
    }

    public final float getSensitivity()
    {
        // Reads Prefs only while the cached value is negative, which means on first use after
        // construction; setSensitivity updates the cache directly.
        if (sensitivity < 0.0F)
            sensitivity = Prefs.getFloat(this, (new StringBuilder()).append("STEP_SENSITIVITY_").append(getUid()).toString());
        return sensitivity;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d("StepService", "onBind");
        return binder;
    }

    @Override
    public void onCreate()
    {
        Log.d("StepService", "onCreate");
        super.onCreate();
        // The detector and counter are always created, so getDetector is non-null after onCreate.
        // Sensors, the screen receiver, the step listener and polling are set up only with
        // auto-login.
        detector = new StepDetector(this);
        stepCounter = new StepCounter();
        if (isAutoLogin())
        {
            stepCounter.setSensitivity(getSensitivity());
            stepCounter.setDetector(detector);
            sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("android.intent.action.SCREEN_ON");
            intentfilter.addAction("android.intent.action.SCREEN_OFF");
            registerReceiver(screenReceiver, intentfilter);
            registerDetector();
            detector.addListener(stepListener);
            startPolling();
        }
    }

    @Override
    public void onDestroy()
    {
        Log.d("StepService", "onDestroy");
        super.onDestroy();
        try
        {
            // Cancelling the timer drops every task still scheduled on it.
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
            if (detector != null)
            {
                detector.stop();
                // sensorManager is non-null only when onCreate took the auto-login branch, which
                // is also when the screen receiver was registered, so both are undone together
                // here.
                if (sensorManager != null)
                {
                    unregisterReceiver(screenReceiver);
                    unregisterDetector();
                }
                releaseWakeLock();
                detector.close();
            }
        }
        catch (Throwable throwable)
        {
            Log.e("StepService", "\u505C\u6B62\u670D\u52A1\u51FA\u9519", throwable);
        }
        instance = null;
    }

    @Override
    public void onRebind(Intent intent)
    {
        Log.d("StepService", "onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.v("StepService", "onStartCommand");
        // Without auto-login, the service stops itself right after each start request.
        if (!isAutoLogin())
            stopStepService();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.d("StepService", "onUnbind");
        return super.onUnbind(intent);
    }

    final void startPolling()
    {
        if (pollTask == null)
        {
            pollTask = new PollTask(this);
            // The first poll runs after 1000 ms, then one runs every 300000 ms (five minutes).
            timer.schedule(pollTask, 1000L, 300000L);
        }
    }

    final void registerDetector()
    {
        Log.d("StepService", "regDetector");
        // This needs sensorManager, which is set only in the auto-login branch of onCreate.
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(stepCounter, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    final void unregisterDetector()
    {
        Log.d("StepService", "unregDetector");
        sensorManager.unregisterListener(stepCounter);
    }

    final void releaseWakeLock()
    {
        // The isHeld check makes a call with no held lock do nothing.
        if (wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
            wakeLock = null;
            Log.d("StepService", "releaseWakeLock");
        }
    }

    /**
     * The most recently constructed service; onDestroy sets it to null.
     */
    static StepService instance;
    private final IBinder binder;
    Timer timer;
    TimerTask pollTask;
    private StepCounter stepCounter;
    private SensorManager sensorManager;
    private Sensor stepSensor;
    StepDetector detector;
    PowerManager.WakeLock wakeLock;
    SaveTask saveTask;
    TimerTask prizeTask;
    private float sensitivity;
    private String lastUid;
    UploadTask uploadTask;
    private BroadcastReceiver screenReceiver;
    private StepListener stepListener;
    Handler notifyHandler;
    Handler errorHandler;
}
