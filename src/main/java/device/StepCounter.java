/*
 * Turns raw step detections into a saved daily step count and a walk state machine. Detections
 * pass a minimum-interval filter. Each counted step then updates today's total, energy, statistics
 * and treasure-box checks, and pushes a pause timer back. The pause timer schedules a stop timer,
 * and the stop puts the host to sleep unless walking has resumed. initialize() must run before
 * loadToday or any step, since both use the timer.
 */
package device;

import android.content.Intent;
import android.util.Log;

import java.util.Date;
import java.util.TimerTask;

import net.ixvilix.client.iwalker.EnergyManager;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.TreasureBoxChecker;
import net.ixvilix.client.iwalker.util.CancellableTimer;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.PrefsUtil;

public class StepCounter {
    private StepSubService host = null;
    /**
     * A detection closer than this many milliseconds to the previous detection is dropped.
     */
    private long minInterval = 333L;
    private long pauseDelay = 2000L;
    private long stopDelay = 300000L;
    private long lastStepTime = 0L;
    /**
     * 0 stopped, 1 walking, 2 paused.
     */
    private int state = 0;
    private CancellableTimer timer = null;
    private int todaySteps = 0;
    private int today = 0;
    private TreasureBoxChecker treasureBoxChecker;

    private int burstCount = 0;
    private long[] stepTimes = new long[0];

    private TimerTask pauseTask = new PauseTask(this);
    private TimerTask stopTask = new StopTask(this);

    public StepCounter(StepSubService host) {
        this.host = host;
    }

    public void onStepDetected(long timestamp) {
        // lastStepTime moves on every detection, counted or not: after a counted one at t,
        // detections at t+400, t+600 and t+800 have gaps of 400, 200 and 200, so only t+400
        // counts.
        long interval = timestamp - lastStepTime;
        if (lastStepTime == 0 || interval >= minInterval) {
            onStepCounted(timestamp);
        }
        lastStepTime = timestamp;
    }

    public void initialize() {
        timer = new CancellableTimer();
        treasureBoxChecker = new TreasureBoxChecker(host.getContext());
    }

    public void loadToday() {
        today = todayDate();
        todaySteps = PrefsUtil.getInt(ImoreApp.getInstance(host.getContext()),
                "STEP_AMOUNT_TODAY_" + ImoreApp.getUid(host.getContext()) + "_" + today, 0);
        // Starts in the paused state so the stop timer runs even if no step follows.
        onPause(System.currentTimeMillis());
    }

    public void stop() {
        pauseTask.cancel();
        stopTask.cancel();
        timer.purge();
        ImoreApp.getInstance(host.getContext()).getStatistics().addSteps(System.currentTimeMillis(), 0);
    }

    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        treasureBoxChecker = null;
    }

    public int getSteps() {
        return todaySteps;
    }

    private synchronized void onStepCounted(long timestamp) {
        schedulePause(timestamp);
        if ((state == 0) || (state == 2)) {
            onStart(timestamp);
        }
        host.enterNormal();
        checkDayChange();

        burstCount += 1;
        if (burstCount < 1) {
            stepTimes[burstCount - 1] = timestamp;
        } else if (burstCount == 1) {
            recordStep(timestamp);
        } else {
            recordStep(timestamp);
        }
    }

    private void recordStep(long timestamp) {
        todaySteps += 1;
        String uid = ImoreApp.getUid(host.getContext());
        ImoreApp app = ImoreApp.getInstance(host.getContext());
        // Saved on every step under a key built from the user id and the yyyyMMdd day, the same
        // key loadToday reads.
        PrefsUtil.putInt(host.getContext(), "STEP_AMOUNT_TODAY_" + uid + '_' + today, todaySteps);
        app.getSession().addEnergy(EnergyManager.EnergyType.Phone, 1);
        app.getStatistics().addSteps(timestamp, 1);
        treasureBoxChecker.checkTreasureBox(todaySteps);

        if (DeviceUtil.shouldShowSteps(host.getContext())) {
            Intent i = new Intent();
            i.putExtra("net.ixvilix.client.iwalker.BC_STEP_SHOW", todaySteps);
            i.setAction("net.ixvilix.client.iwalker.BC_STEP_SHOW");
            host.getContext().sendBroadcast(i);
        }
        Log.d("StepProcessor", "[" + uid + "]当日步数：" + todaySteps);
    }

    public void schedulePause(long timestamp) {
        // The returned task replaces the field, so later cancel() calls reach the task that was
        // actually scheduled.
        pauseTask = timer.scheduleWrapped(pauseTask,
                new Date(pauseDelay + timestamp));
    }

    public void scheduleStop(long timestamp) {
        stopTask = timer.scheduleWrapped(stopTask,
                new Date(stopDelay + timestamp - pauseDelay));
    }

    private void onStart(long timestamp) {
        Log.d("StepProcessor", "onStart");
        state = 1;
        // Cancels any pending stop so the host is not put to sleep mid-walk.
        stopTask.cancel();
    }

    public synchronized void onPause(long timestamp) {
        Log.d("StepProcessor", "onPause");
        state = 2;
        burstCount = 0;
        scheduleStop(timestamp);
    }

    final synchronized void onStop(long timestamp) {
        if (state == 1) {
            // A step was counted after the stop task started running, so the walk goes on.
            return;
        }
        Log.d("StepProcessor", "onStop");
        state = 0;
        host.enterSleep();
        stop();
    }

    private int todayDate() {
        return Integer.parseInt(DateUtil.format(new Date(), "yyyyMMdd"));
    }

    private void checkDayChange() {
        int date = todayDate();
        // When the yyyyMMdd value changes, the count restarts at 0 before this step is recorded,
        // so the first step of a new day gives 1, saved under that day's key.
        if (date != today) {
            today = date;
            todaySteps = 0;
        }
    }
}
