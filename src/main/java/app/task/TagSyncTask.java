/*
 * Syncs the user's data in the background through DownloadUserInfoTask, optionally behind a
 * loading dialog, then updates the screen that started it. The Boolean from execute goes to
 * onSyncDone. On success, that method may open the menu or update dialog on the index screen, sets
 * a per-user preference flag, and reloads the team or activity list. Progress values come in
 * pairs: a toast text and a new dialog message. The JPush callback and handler declared here share
 * this task's context and log tag.
 */
package app.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.TagAliasCallback;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityCiccUpdateDialog;
import net.ixvilix.client.iwalker.benefic.ActivityHuoDongAll;
import net.ixvilix.client.iwalker.benefic.ActivityImoreIndex;
import net.ixvilix.client.iwalker.benefic.ActivityTeamList;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import app.sync.DownloadUserInfoTask;

public class TagSyncTask extends AsyncTask<String, String, Boolean> {

	private ActivityImore activity = null;
	Context context = null;
	private boolean showProgress = true;
	private LoadingDialog progressDialog = null;

	String logTag = "TASKSYNC";
	/**
	 * Built with this task, so the callback can read logTag, context and handler.
	 */
	final TagAliasCallback tagAliasCallback = new TagAliasResultCallback(this);

	public TagSyncTask(ActivityImore activity, boolean showProgress) {
		super();
		this.activity = activity;
		this.context = activity;
		this.showProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			if (activity.isActive() && !activity.isFinishing()) {
				progressDialog = new LoadingDialog(activity, context.getResources().getString(R.string.data_transporting));
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
		}

	}

	@Override
	protected Boolean doInBackground(String... params) {

		DownloadUserInfoTask sync = new DownloadUserInfoTask();
		sync.setContext(context);

		return sync.execute();
	}

	protected void showSyncProgress(String... strings) {
		// The first value is shown as a toast and the second replaces the dialog text; callers
		// must pass at least two values, and either may be null to skip that part.
		if (strings[0] != null) {
			UiUtils.showLongToast(context, strings[0]);
		}
		if (progressDialog != null) {
			if (strings[1] != null) {
				progressDialog.setMessage(strings[1]);
			}
		}
	}

	protected void onSyncDone(Boolean success) {
		if (progressDialog != null && activity.isActive() && !activity.isFinishing()) {
			progressDialog.cancel();
		}

		if (success) {

			if (activity != null && activity instanceof ActivityImoreIndex) {
				// A per-user preference, key "is_down_prefix_" plus uid with default false,
				// decides whether the menu dialog opens after sync.
				if (PrefUtil.getBoolean(context, "is_down_prefix_" + ImoreApp.getUid(context), false)) {
					((ActivityImoreIndex) activity).showMenuDialog(activity);
				}
				
				// The update dialog opens only when the current user's update flag equals "y".
				if(ImoreApp.getInstance(context).getCurrentUser().getUpdateFlag().equals("y")){
					Intent intent = new Intent();
					intent.setClass(activity,ActivityCiccUpdateDialog.class);
					activity.startActivity(intent);
				}

			}
			// Set only after a successful sync; the key is the uid followed by "usr_sync".
			PrefUtil.putBoolean(context,ImoreApp.getUid(context) + "usr_sync", true);

			if (activity != null && activity instanceof ActivityTeamList) {
				((ActivityTeamList) activity).reload();
			}
			if (activity != null && activity instanceof ActivityHuoDongAll) {
				((ActivityHuoDongAll) activity).refreshList();
			}

		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onSyncDone(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		showSyncProgress(values);
	}

	@Override
	protected void onCancelled() {
		// Unlike the other callbacks, this only checks that the screen is active, not whether it
		// is finishing.
		if (progressDialog != null && activity.isActive()) {
			progressDialog.cancel();
		}
	}

	/**
	 * Receives the delayed message 1 that TagAliasResultCallback posts after a 6002 result.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			default:
				break;
			}
		}
	};
}
