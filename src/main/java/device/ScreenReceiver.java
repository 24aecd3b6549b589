/*
 * Handles screen on and off broadcasts for the step service it holds, re-registering its
 * accelerometer listener each time; screen off adds a partial wake lock, screen on removes it.
 */
package device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {

    final StepSubService service;

    ScreenReceiver(StepSubService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            // re-register the sensor while holding a wake lock
            if (service.state == StepSubService.State.Normal ||
                    service.state == StepSubService.State.Wakeup) {
                // The old lock is released before a new one is taken, because acquireWakeLock
                // replaces the field; in Sleep nothing happens, leaving the wake-up timer in
                // charge.
                service.releaseWakeLock();
                service.acquireWakeLock();
                service.unregisterSensor();
                service.registerSensor();
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // re-register the sensor without a wake lock
            service.releaseWakeLock();
            service.unregisterSensor();
            service.registerSensor();

            // Leaving Sleep or Wakeup stops the timer cycle and reloads today's total.
            if (service.state == StepSubService.State.Wakeup ||
                    service.state == StepSubService.State.Sleep) {
                service.enterNormal();
                service.stepCounter.loadToday();
            }
        }
    }

}
