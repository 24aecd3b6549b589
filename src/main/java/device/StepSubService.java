/*
 * Runs accelerometer-based step counting as a sub-service: create builds the counter, the listener
 * and the timer, start registers the screen receiver and enters Normal, and stop undoes this.
 * While the screen is off the service can alternate between Sleep, with the sensor off and no wake
 * lock, and Wakeup, where the sensor runs for two seconds under a partial wake lock before
 * sleeping for three more minutes. Timer tasks run under the service's monitor and act only while
 * they are still the current task. create must run before start, since start uses the listener and
 * the counter.
 */
package device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import net.ixvilix.client.iwalker.IWalkWorker;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;

public class StepSubService extends IWalkWorker {

    /**
     * Looks up the sub-service registered as "step" through the app's walk service and casts it.
     */
    public static StepSubService getInstance(Context context) {
        return (StepSubService) ImoreApp.getInstance(context).getWalkService().getSubService("step");
    }

    StepCounter stepCounter;

    private StepSensorListener detector;

    @Override
    public void create() {
        stepCounter = new StepCounter(this);
        detector = new StepSensorListener(stepCounter);
        stepCounter.initialize();
        timer = new Timer();
    }

    @Override
    public void destroy() {
        // Cancelling the timer discards any pending wake-up or sleep task, and the null checks let
        // destroy run more than once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (stepCounter != null) {
            stepCounter.release();
        }
        stepCounter = null;
        detector = null;
    }

    @Override
    public void start() {
        setState(SubServiceState.Starting);
        String uid = ImoreApp.getUid(getContext());
        // Start is abandoned, leaving the service in Stop, when there is no user id or when a
        // connect time above zero is stored for that user.
        if (uid == null) {
            Log.w(TAG, "user is not login, start cancel.");
            setState(SubServiceState.Stop);
            return;
        }

        long contime = PrefUtil.get(getContext(),
                "imor_device_connecttime_" + uid, 0L);
        if (contime > 0) {
            Log.w(TAG, "use imo+, start cancel.");
            setState(SubServiceState.Stop);
            return;
        }

        // The threshold comes from the cached sensitivity, which is read from preferences on first
        // use with a default of 10.
        detector.setThreshold(getSensitivity());

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(screenReceiver, filter);

        // Today's count is loaded before enterNormal registers the sensor.
        stepCounter.loadToday();
        enterNormal();
        setState(SubServiceState.Running);
        Log.d(TAG, "计步服务启动");
    }

    @Override
    public synchronized void stop() {
        setState(SubServiceState.Stopping);
        try {
            // unregisterReceiver throws if start returned early and never registered the receiver,
            // so that error is ignored.
            getContext().unregisterReceiver(screenReceiver);
        } catch (Throwable ignore) {}

        stopTasks();
        releaseWakeLock();
        unregisterSensor();

        stepCounter.stop();
        state = State.Stop;
        setState(SubServiceState.Stop);
        Log.d(TAG, "计步服务停止");
    }

    private void stopTasks() {
        // Once a field is cleared, a task already waiting for the monitor sees that it is no
        // longer current and returns; purge then removes cancelled tasks from the timer queue.
        if (sleepTask != null) {
            sleepTask.cancel();
            sleepTask = null;
        }

        if (wakeupTask != null) {
            wakeupTask.cancel();
            wakeupTask = null;
        }
        if (timer != null) {
            timer.purge();
        }
    }

    public void registerSensor() {
        SensorManager sm = (SensorManager) getContext().getSystemService(
                Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Log.d(TAG, "regDetector[" + sensor.toString() + "]");
        // The sampling rate is a per-user preference and falls back to SENSOR_DELAY_NORMAL.
        int frequent = PrefUtil.get(getContext(),
                "lmd_" + ImoreApp.getUid(getContext()),
                SensorManager.SENSOR_DELAY_NORMAL);
        sm.registerListener(detector, sensor, frequent);
    }

    public void unregisterSensor() {
        Log.d(TAG, "unregDetector");
        SensorManager sm = (SensorManager) getContext().getSystemService(
                Context.SENSOR_SERVICE);
        sm.unregisterListener(detector);
    }

    @Override
    public String getName() {
        return "step";
    }

    @Override
    public boolean isRestartable() {
        return false;
    }

    @Override
    public void onIdle() {

    }

    static final String TAG = "StepSubService";

    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);
    private Timer timer = null;
    private PowerManager.WakeLock wakeLock;
    /**
     * A negative value means not yet loaded; getSensitivity fills it on first call.
     */
    private float sensitivity = -1;

    private Sensor sensor;

    /**
     * Package-visible so ScreenReceiver can read it; it is written by the transition methods and
     * by stop.
     */
    State state = State.Stop;
    private WakeupTask wakeupTask;
    private SleepTask sleepTask;

    public enum State {
        Stop, Normal, Sleep, Wakeup
    }

    public class WakeupTask extends TimerTask {

        @Override
        public void run() {
            synchronized (StepSubService.this) {
                // The identity check drops a task that was due but was replaced or cancelled
                // before it got the monitor.
                if (wakeupTask == this) {
                    wakeUp();
                }
            }
        }
    }

    public class SleepTask extends TimerTask {

        @Override
        public void run() {
            synchronized (StepSubService.this) {
                if (sleepTask == this) {
                    enterSleep();
                }
            }
        }
    }

    final void releaseWakeLock() {
        // isHeld prevents a double release, and clearing the field makes the next acquire build a
        // new lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
            Log.d(TAG, "releaseWakeLock");
        }
    }

    final void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getContext().getSystemService(
                Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off; it has no timeout and is
        // held until releaseWakeLock.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                TAG);
        wakeLock.acquire();
        Log.d(TAG, "acquireWakeLock");
    }

    public float getSensitivity() {
        // With no stored value the first call stores and returns 10.
        if (sensitivity < 0) {
            sensitivity = PrefUtil.getFloat(getContext(),
                    "STEP_SENSITIVITY_" + ImoreApp.getUid(getContext()),
                    10.f);
        }
        return sensitivity;
    }

    public void setSensitivity(float s) {
        Log.d(TAG, "记步灵敏度:" + s);
        sensitivity = s;
        // The value is stored per user and passed to the listener at once.
        PrefUtil.putFloat(getContext(),
                "STEP_SENSITIVITY_" + ImoreApp.getUid(getContext()), s);
        detector.setThreshold(s);
    }

    // Stops sensing and schedules a wake-up after three minutes
    public void enterSleep() {
        Log.d(TAG, "sleep");
        unregisterSensor();
        releaseWakeLock();
        // The field is set before scheduling so WakeupTask recognises itself; 3 * 60 * 1000 gives
        // 180000 ms.
        wakeupTask = new WakeupTask();
        timer.purge();
        timer.schedule(wakeupTask, 3 * 60 * 1000);
        state = State.Sleep;
    }

    /**
     * Called from WakeupTask under the monitor: the sensor samples for 2000 ms with the CPU held
     * awake, then SleepTask returns the service to Sleep.
     */
    private void wakeUp() {
        Log.d(TAG, "wakeup");
        unregisterSensor();
        registerSensor();
        releaseWakeLock();
        acquireWakeLock();
        sleepTask = new SleepTask();
        timer.purge();
        timer.schedule(sleepTask, 2000);
        state = State.Wakeup;
    }

    public synchronized void enterNormal() {
        // Already Normal does nothing, so repeated calls do not re-register the sensor.
        if (state != State.Normal) {
            Log.d(TAG, "normal");
            stopTasks();
            // With the screen off, a wake lock keeps readings coming in; with the screen on, none
            // is taken.
            if (!DeviceUtil.isScreenOn(getContext())) {
                releaseWakeLock();
                acquireWakeLock();
            }
            unregisterSensor();
            registerSensor();
            state = State.Normal;
        }
    }

    public StepCounter getStepCounter() {
        return stepCounter;
    }
}
