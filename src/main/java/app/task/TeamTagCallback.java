/*
 * Handles the push service's answer to a team tag and alias change for a TeamJoinTask and logs
 * every outcome once under the tag TagAliasCallback. On timeout code 6002 with the network up, it
 * blocks the calling thread for 60 seconds. It then sends the same alias and tags again with the
 * task's tagCallback, so timeouts keep retrying while the network stays up.
 */
package app.task;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import net.ixvilix.client.iwalker.util.NetworkUtils;

class TeamTagCallback implements TagAliasCallback {
    private final TeamJoinTask teamJoinTask;

    TeamTagCallback(TeamJoinTask teamJoinTask) {
        this.teamJoinTask = teamJoinTask;
    }

    @Override
    public void gotResult(int code, String alias, Set tags) {
        String logs;
        switch (code) {
            case 0:
                logs = "Set tag and alias success" + tags.toString();
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                // Without a network the timeout is only logged and not retried.
                if (!NetworkUtils.isConnected(teamJoinTask.activity)) {
                    break;
                }
                try {
                    Thread.sleep(1000 * 60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                JPushInterface.setAliasAndTags(teamJoinTask.activity, alias, tags, teamJoinTask.tagCallback);

                break;
            default:
                logs = "Failed with errorCode = " + code;
                break;
        }

        Log.i("TagAliasCallback", logs);
    }
}
