/*
 * Background service that holds named workers (step, location, sync and, from API 18, BLE) in
 * insertion order and runs their lifecycle. onCreate attaches and creates each worker.
 * onStartCommand publishes the service to ImoreApp, starts every stopped worker and wakes threads
 * waiting on the application object. onDestroy stops and destroys the workers in reverse order. A
 * threaded worker is started or stopped on a new thread through a task object, and any other
 * worker inline. In-process clients get the instance through LocalBinder.
 */
package net.ixvilix.client.iwalker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.bluetooth.BleManager;
import app.collections.OrderedMap;
import location.LocationSubService;
import app.sync.SyncManager;
import device.StepSubService;

public class IWalkService extends Service {
    private final IBinder binder = new LocalBinder();

    /**
     * Returns the service object directly, which only works for clients in the same process.
     */
    public class LocalBinder extends Binder {

        public IWalkService getService() {
            return IWalkService.this;
        }

    }

    /**
     * Keyed by worker name; insertion order sets the start order, and onDestroy walks it
     * backwards.
     */
    private OrderedMap subServices = new OrderedMap();

    /**
     * Only workers in the Running state are paused; the others are left as they are.
     */
    public void pauseAll() {
        for (int i = 0; i < subServices.size(); i++) {
            IWalkWorker worker = (IWalkWorker) subServices.valueAt(i);
            if (worker.getState() == IWalkWorker.SubServiceState.Running) {
                worker.pause();
            }
        }
    }

    /**
     * Acts only on a worker in the Stop state, so repeated calls while it is Starting or Running
     * do nothing. A threaded worker starts on a new thread, so this returns before startup ends.
     * Failures are logged, not rethrown.
     */
    public void startSubService(String name) {
        IWalkWorker worker = getSubService(name);
        if (worker.getState() == IWalkWorker.SubServiceState.Stop) {
            try {
                if (worker.isThreaded()) {
                    Thread starter = new Thread(new ServiceWorkerStartTask(this, worker));
                    starter.start();
                } else {
                    worker.startWorker();
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "start SubService[" + worker.getName() + "] error", e);
            }
        }
    }

    public void stopSubService(String name) {
        IWalkWorker worker = getSubService(name);
        // Stops a worker that is Running or still Starting; a worker in any other state is left
        // alone.
        if (worker.getState() == IWalkWorker.SubServiceState.Running || worker.getState() == IWalkWorker.SubServiceState.Starting) {
            try {
                if (worker.isThreaded()) {
                    Thread stopper = new Thread(new ServiceWorkerStopTask(this, worker));
                    stopper.start();
                } else {
                    worker.stopWorker();
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "stop SubService[" + worker.getName() + "] error", e);
            }
        }
    }

    public IWalkWorker getSubService(String name) {
        return (IWalkWorker) subServices.get(name);
    }

    @Override
    public void onCreate() {
        Log.d(getClass().getSimpleName(), "onCreate");
        super.onCreate();

        registerSubService(new StepSubService());
        registerSubService(new LocationSubService());
        registerSubService(new SyncManager());
        // BleManager is registered only on API 18 (JELLY_BEAN_MR2) and later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
            registerSubService(new BleManager());
        }
    }

    /**
     * The worker is attached before its onCreate, and it is still put in the map when onCreate
     * throws.
     */
    private void registerSubService(IWalkWorker worker) {
        worker.attach(this);
        try {
            worker.onCreate();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "create SubService[" + worker.getName() + "] error", e);
        }
        subServices.put(worker.getName(), worker);
    }

    @Override
    public void onDestroy() {
        Log.d(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
        // Works in reverse registration order, and a failure in one worker is logged without
        // stopping the rest.
        for (int i = subServices.size() - 1; i >= 0; i--) {
            IWalkWorker worker = (IWalkWorker) subServices.valueAt(i);
            try {
                stopSubService(worker.getName());
                worker.onDestroy();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "destory SubService[" + worker.getName() + "] error", e);
            }
        }
        // After clearing the map, the service unpublishes itself from the app, so the app's
        // getWalkService starts the service again.
        subServices.clear();
        ImoreApp.getInstance(this).setWalkService(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(getClass().getSimpleName(), "onStartCommand");
        ImoreApp app = ImoreApp.getInstance(this);
        // The service is published before its workers start, and notifyAll wakes any thread
        // blocked in wait() on the application object.
        app.setWalkService(this);
        for (int i = 0; i < subServices.size(); i++) {
            startSubService((String) subServices.keyAt(i));
        }
        synchronized (app) {
            app.notifyAll();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(getClass().getSimpleName(), "onBind");
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(getClass().getSimpleName(), "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(getClass().getSimpleName(), "onUnbind");
        return super.onUnbind(intent);
    }
}
