/*
 * Reschedules tasks through a fresh wrapper each time. scheduleWrapped cancels the given task, and
 * also the task inside it if it is already a CancellableTask, purges the queue, then schedules and
 * returns a new CancellableTask around the inner task. Passing that returned wrapper back on a
 * later call cancels it before it is rescheduled.
 */
package net.ixvilix.client.iwalker.util;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用来启动计时任务,并且能取消任务.<br>
 * 取消时调用<code>TimerTask</code>的cancel()方法,再用<code>Timer.purge()</code>清除所有被取消的<code>TimerTask</code>
 * @see Timer
 * @see TimerTask
 *
 */
public class CancellableTimer extends Timer  {
	
	public class CancellableTask extends TimerTask {
        private TimerTask wrappedTask = null;
        
        public CancellableTask(TimerTask task) {
            super();
            wrappedTask = task;
        }

        @Override
        public void run()  {
            wrappedTask.run();
        }

        public TimerTask getTask() {
            return wrappedTask;
        }
    }
	
	/**
	 * 先取消原任务,再把一个<code>TimerTask</code>封装为一个可取消的任务.
	 */
 	private TimerTask wrapTask(TimerTask task) {
 		if(task == null) {
 			return null;
 		}
 		cancelAndPurge(task);
 		if(task instanceof CancellableTask) {
 			task = ((CancellableTask) task).getTask();
 			cancelAndPurge(task);
 		}
 		// A new wrapper is needed because a TimerTask object can be scheduled only once, even
 		// after it has been cancelled.
 		return new CancellableTask(task);
 	}
 	
 	public TimerTask scheduleWrapped(TimerTask task,Date time) {
 		TimerTask wrappedTask = wrapTask(task);
 		schedule(wrappedTask, time);
 		return wrappedTask;
 	}
 	
 	/**
 	 * 取消一个任务,并清除已取消的任务.
 	 * @param task
 	 */
	public void cancelAndPurge(TimerTask task) {
 		if (task != null) {
        	task.cancel();
        	purge();
        }
	}
	
}
