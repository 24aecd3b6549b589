/*
 * Bound to the looper of the thread that constructs LoginTask3, it handles message 1 by sending
 * the carried alias to the push service again with the task's callback, so each further timeout
 * schedules another retry.
 */
package app.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.ixvilix.client.iwalker.ImoreApp;

class LoginAliasHandler extends Handler {
	final LoginTask3 task;

    LoginAliasHandler(LoginTask3 loginTask) {
		this.task = loginTask;
	}

	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            // 这里调极光接口设置别名
            Log.d(task.tag, "Set alias in handler.");
            // Only the alias is sent again; the tag set is null here.
            JPushInterface.setAliasAndTags(ImoreApp.getInstance(task.activity).getApplicationContext(), 
            		(String) msg.obj, null, task.aliasCallback);
            break;
        default:
        }
    }
}
