/*
 * Runs a manual update check from the menu, passing the installed version code to UpdateCheckTask,
 * but only when a network is available.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.UpdateCheckTask;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;

class MenuUpdateClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuUpdateClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // 如果不联网则直接返回，不做版本更新检测
        if (!NetworkUtils.isNetworkAvailable(menu)) {
            UiUtils.showShortToastRes(menu.getApplicationContext(), R.string.err_net_dont_update);
            return;
        }
        // 显示手动检查范本更新
        PackageManager pm = menu.getPackageManager();
        PackageInfo pi;
        try {
            // If the lookup throws, the trace is printed and no check is started, with no message
            // shown to the user.
            pi = pm.getPackageInfo(menu.getPackageName(), 1);
            // The task gets the version code at construction and an empty argument array at
            // execute.
            new UpdateCheckTask(menu, pi.versionCode, true).execute(new String[0]);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
