/*
 * On a cache-reset push, reloads local data by running two sync tasks, user info first and then
 * projects, each given this handler's context; uid and the payload are not used.
 */
package net.ixvilix.client.iwalker.jpush.push;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONObject;

import app.sync.DownloadUserInfoTask;
import app.sync.ProjectSyncTask;
import app.sync.SyncTask;

public class CacheResetPushHandler extends PushHandler {

	@Override
	public void handle(String uid, JSONObject request) {
		try {
			// 同步个人信息
			SyncTask userTask = new DownloadUserInfoTask();
			userTask.setContext(getContext());
			userTask.execute();
			// 同步项目
			SyncTask proTask = new ProjectSyncTask();
			proTask.setContext(getContext());
			proTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
