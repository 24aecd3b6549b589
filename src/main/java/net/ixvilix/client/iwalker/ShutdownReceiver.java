/*
 * Broadcast receiver that checks whether an incoming intent carries the ACTION_SHUTDOWN action
 * string; no other action is tested.
 */
package net.ixvilix.client.iwalker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {

        }
    }
}
