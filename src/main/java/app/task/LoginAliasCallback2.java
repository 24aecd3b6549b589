/*
 * Logs the push service's result for LoginTask3's alias request under the task's tag, and on code
 * 6002, which the log reports as a timeout, schedules a retry through the task's handler.
 */
package app.task;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import net.ixvilix.client.iwalker.util.NetworkUtils;

class LoginAliasCallback2 implements TagAliasCallback {
	final LoginTask3 task;
	
	LoginAliasCallback2(LoginTask3 loginTask) {
		this.task = loginTask;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;
		// Any code other than 0 or 6002 is only logged as an error, with no retry.
		switch (code) {
		case 0:
			logs = "Set alias success" + alias;
			Log.i(task.tag, logs);
			break;
		case 6002:
			logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
			Log.i(task.tag, logs);
			// 延迟 60 秒来调用 Handler 设置别名
			if (NetworkUtils.isNetworkAvailable(task.activity)   ) {
				// Message what 1 with the alias as obj is the case LoginAliasHandler handles; 1000
				// * 60 gives 60000 ms.
				task.handler.sendMessageDelayed(
						task.handler.obtainMessage(1, alias), 1000 * 60);
			} else {
				Log.i(task.tag, "No network");
			}
			break;
		default:
			logs = "Failed with errorCode = " + code;
			Log.e(task.tag, logs);
		}
	}
}
