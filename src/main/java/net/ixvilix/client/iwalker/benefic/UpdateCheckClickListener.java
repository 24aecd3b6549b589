/*
 * Click handler on the about screen that starts an update check. When a network is available, it
 * reads the app's own versionCode from PackageManager and runs UpdateCheckTask with that code;
 * otherwise it only shows a toast saying the update check cannot run.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.UpdateCheckTask;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

class UpdateCheckClickListener implements
        android.view.View.OnClickListener {

    final ActivityWalkdonateAbout activity;

    UpdateCheckClickListener( ActivityWalkdonateAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info;
            try {
                // If the package lookup throws NameNotFoundException, the stack trace is printed
                // and no task starts.
                info = manager.getPackageInfo(activity.getPackageName(), 1);
                UpdateCheckTask task = new UpdateCheckTask(activity, info.versionCode, true);
                task.execute();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.err_net_dont_update);
        }
    }
}
