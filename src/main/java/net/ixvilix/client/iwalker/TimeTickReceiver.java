package net.ixvilix.client.iwalker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The application's minute tick: brings the walk service back when it has gone.
 */
class TimeTickReceiver extends BroadcastReceiver {

    private final ImoreApp app;

    TimeTickReceiver(ImoreApp app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (app.walkService == null) {
            ImoreApp.startWalkService(app);
        }
    }
}
