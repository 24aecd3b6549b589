/*
 * Handles JPush tag and alias results for a TagSyncTask, using its log tag, context and handler.
 * Code 0 logs the tags; code 6002 posts message 1 with the tags to the task's handler after a
 * delay, but only when the network is available.
 */
package app.task;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import net.ixvilix.client.iwalker.util.NetworkUtils;

import java.util.Set;

class TagAliasResultCallback implements TagAliasCallback {
	
	final TagSyncTask syncTask;
	
	TagAliasResultCallback(TagSyncTask t){
		
		syncTask = t;
	
	}

	@Override
	public void gotResult(int code, String alias, Set tags) {
		switch (code) {
		case 0:
			String logs = "Set tag success" + tags.toString();
			Log.i(syncTask.logTag, logs);
			break;

		case 6002:
			Log.i(syncTask.logTag, "Failed to set alias and tags due to timeout. Try again after 60s.");
			// 延迟 60 秒来调用 Handler 设置别名
			if (NetworkUtils.isNetworkAvailable(syncTask.context)) {
				// 1000 * 60 is a delay of 60,000 ms.
				syncTask.handler.sendMessageDelayed(syncTask.handler.obtainMessage(1, tags), 1000 * 60);
			} else {
				Log.i(syncTask.logTag, "No network");
			}
			break;

		default:
			break;
		}
	}
	
	
}
