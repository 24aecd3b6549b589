/*
 * Logs the push service's answer to a LoginTask alias registration. On timeout code 6002 with the
 * network up, it posts message 1 carrying the alias to the task's handler. LoginHandler repeats
 * the registration from there with this same callback, so each further timeout schedules another
 * retry.
 */
package app.task;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import net.ixvilix.client.iwalker.util.NetworkUtils;

class LoginAliasCallback implements TagAliasCallback {
    private final LoginTask loginTask;

    LoginAliasCallback(LoginTask login) {
        loginTask = login;
    }

    @Override
    public void gotResult(int code, String alias, Set tags) {
        String logs;
        switch (code) {
            case 0:
                logs = "Set alias success" + alias;
                Log.i(loginTask.logTag, logs);
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(loginTask.logTag, logs);
                if (NetworkUtils.isConnected(loginTask.activity)) {
                    // 1000 * 60 is 60000 ms. The delay goes through the handler, so this callback
                    // returns at once.
                    loginTask.handler
                            .sendMessageDelayed(loginTask.handler.obtainMessage(1, alias),
                                    1000 * 60);
                } else {
                    Log.i(loginTask.logTag, "No network");
                }
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Log.e(loginTask.logTag, logs);
        }
    }
}
