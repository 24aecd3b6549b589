/*
 * Timer task for the start screen. When run, it opens ActivityCommonLogin if ImoreApp has no uid
 * for this context, otherwise MainTabActivity. It then finishes ActivityStart in both cases.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;

import java.util.TimerTask;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;

class StartSplashTask extends TimerTask {

    final ActivityStart owner;

    StartSplashTask(ActivityStart start) {
        owner = start;
    }

    @Override
    public void run() {
        if (ImoreApp.getUid(owner) == null) {
            Intent intent = new Intent(owner, ActivityCommonLogin.class);
            owner.startActivity(intent);
        } else {
            Intent intent = new Intent(owner, MainTabActivity.class);
            owner.startActivity(intent);
        }
        owner.finish();
    }
}
