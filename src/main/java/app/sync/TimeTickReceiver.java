/*
 * Turns Android's per-minute time tick into sync checks: when the network is available it calls
 * SyncManager.runDueSyncs, which itself lets through at most one call every five minutes.
 */
package app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.ixvilix.client.iwalker.util.NetworkUtils;

class TimeTickReceiver extends BroadcastReceiver {

        final SyncManager owner;

        TimeTickReceiver(SyncManager owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // SyncManager registers this receiver only for ACTION_TIME_TICK.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) owner.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                networkInfo.isAvailable();
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK) && NetworkUtils.isNetworkAvailable(owner.getContext())) {
                owner.runDueSyncs();
            }
        }
}
