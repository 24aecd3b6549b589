/*
 * Timer task that asks a StepCounter to stop counting, passing the current time.
 */
package device;

import java.util.TimerTask;

class StopTask extends TimerTask {
    final StepCounter counter;

    StopTask(StepCounter counter) {
        super();
        this.counter = counter;
    }

    public void run() {
        this.counter.onStop(System.currentTimeMillis());
    }
}
