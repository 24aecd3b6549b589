/*
 * Logs the push service's result for RegisterTask's alias request and, on code 6002, which the log
 * reports as a timeout, schedules a 60-second retry through the task's handler when the network is
 * up.
 */
package app.task;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import net.ixvilix.client.iwalker.util.NetworkUtils;

class RegisterAliasCallback implements TagAliasCallback {
	final RegisterTask task;
	
	RegisterAliasCallback(RegisterTask registerTask) {
		this.task = registerTask;
	}

	public void gotResult(int code, String alias, Set<String> tags) {
		// With no default branch, codes other than 0 and 6002 are neither logged nor retried.
		switch (code) {
		case 0:
			Log.i(task.tag, "Set alias success" + alias);
			break;
		case 6002:
			Log.i(task.tag, "Failed to set alias and tags due to timeout. Try again after 60s.");
			// 延迟 60 秒来调用 Handler 设置别名
			if (NetworkUtils.isNetworkAvailable(task.activity)) {
				task.handler.sendMessageDelayed(task.handler.obtainMessage(1, alias), 1000 * 60);
			} else {
				Log.i(task.tag, "No network");
			}
			break;
		}

	}

}
