/*
 * Runs the delayed alias retry for a LoginTask. Message 1, posted by LoginAliasCallback after a
 * timeout, carries the alias in obj and re-registers it with the application context, null tags
 * and the task's aliasCallback, so another timeout schedules another retry. Other message codes
 * are ignored.
 */
package app.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.ixvilix.client.iwalker.ImoreApp;

class LoginHandler extends Handler {
    private final LoginTask loginTask;

    LoginHandler(LoginTask login) {
        loginTask = login;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                Log.d(loginTask.logTag, "Set alias in handler.");
                JPushInterface.setAliasAndTags(ImoreApp.getInstance(loginTask.activity)
                        .getApplicationContext(), (String) msg.obj, null,
                        loginTask.aliasCallback);
                break;

            default:
                break;
        }
    }
}
