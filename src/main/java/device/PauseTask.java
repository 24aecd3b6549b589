/*
 * Timer task that tells a StepCounter, with the current time, that walking has paused.
 */
package device;

import java.util.TimerTask;

class PauseTask extends TimerTask {
    final StepCounter counter;

    PauseTask(StepCounter counter) {
        super();
        this.counter = counter;
    }

    public void run() {
        this.counter.onPause(System.currentTimeMillis());
    }
}
