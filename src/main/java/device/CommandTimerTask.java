/*
 * A timer task that, each time it fires, sends one vibrate command through its schedule's
 * connection, using the command byte, argument and timeout it was built with.
 */
package device;

import java.util.TimerTask;

class CommandTimerTask extends TimerTask {

    final DeviceConnection.RepeatSchedule outer;
    private final byte command;
    private final int argument;
    private final long timeout;
    
    CommandTimerTask(DeviceConnection.RepeatSchedule outer, byte command, int argument, long timeout) {
        this.outer = outer;
        this.command = command;
        this.argument = argument; 
        this.timeout = timeout;
    }
    
    public void run() {
        this.outer.getConnection().setVibrate(command, argument, timeout);
    }
}
