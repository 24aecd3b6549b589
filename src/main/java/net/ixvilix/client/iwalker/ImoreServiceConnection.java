/*
 * Receives the binding to IWalkService, stores the bound service on the app and wakes every thread
 * waiting on app.lock; the service is assigned before notifyAll so woken threads see it. On
 * disconnect the reference is set back to null.
 */
package net.ixvilix.client.iwalker;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class ImoreServiceConnection implements ServiceConnection {

	final ImoreApp app;

	ImoreServiceConnection(ImoreApp app) {
		this.app = app;
	}

	public void onServiceConnected(ComponentName className, IBinder service) {
		Log.d("imoreapp", "onServiceConnected");
		IWalkService.LocalBinder binder = (IWalkService.LocalBinder) service;
		app.walkService = binder.getService();
		synchronized (app.lock) {
			app.lock.notifyAll();
		}
	}

	public void onServiceDisconnected(ComponentName arg0) {
		Log.d("imoreapp", "onServiceDisconnected");
		app.walkService = null;
	}
}
