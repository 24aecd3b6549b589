/*
 * Gives the running thread a Looper, stops the worker on it, then blocks in Looper.loop serving
 * its messages.
 */
package net.ixvilix.client.iwalker;

import android.os.Looper;

class ServiceWorkerStopTask implements Runnable {

	final IWalkService service;

	private final IWalkWorker worker;

	ServiceWorkerStopTask(IWalkService service, IWalkWorker worker) {
		this.service = service;
		this.worker = worker;
	}

	public void run() {
		Looper.prepare();
		worker.stop();
		Looper.loop();
	}
}
