package net.ixvilix.client.iwalker;

import android.app.Service;
import android.content.Context;

/**
 * A worker hosted by IWalkService. A worker either overrides start()/stop() and keeps its state
 * itself (StepSubService), or fills the onStart/startListening/stopListening/onStop hooks and lets
 * start()/stop() run them (SyncManager).
 */
public abstract class IWalkWorker {

    public enum SubServiceState {
        Stop, Starting, Running, Stopping
    }

    private Service service;

    private volatile SubServiceState state = SubServiceState.Stop;

    public void attach(Service service) {
        this.service = service;
    }

    public Context getContext() {
        return service;
    }

    public SubServiceState getState() {
        return state;
    }

    public void setState(SubServiceState state) {
        this.state = state;
    }

    public abstract String getName();

    public void onCreate() {
        create();
    }

    public void onDestroy() {
        destroy();
        onRelease();
    }

    public void create() {
    }

    public void destroy() {
    }

    /** Threaded workers are started and stopped on a thread of their own with a Looper. */
    public boolean isThreaded() {
        return false;
    }

    public void startWorker() {
        start();
    }

    public void stopWorker() {
        stop();
    }

    public void start() {
        setState(SubServiceState.Starting);
        onStart();
        startListening();
        setState(SubServiceState.Running);
    }

    public void stop() {
        setState(SubServiceState.Stopping);
        stopListening();
        onStop();
        setState(SubServiceState.Stop);
    }

    public void pause() {
        onIdle();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void startListening() {
    }

    public void stopListening() {
    }

    public void onRelease() {
    }

    public void onIdle() {
    }

    public boolean isRestartable() {
        return true;
    }

    public boolean isEnabledByDefault() {
        return true;
    }
}
