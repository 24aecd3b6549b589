/*
 * Handles a scanned code result. Text without the team marker is opened as a plain view intent. A
 * team link is parsed for its id, and the team's title and logo are shown. Those come first from
 * the local team table through queryTeamInfo. Only when no row exists and the network is up does
 * TeamLoadTask fetch them from the server and fill the same views. The teamId field, set in
 * initViews, feeds both click handlers: one opens the team detail page, the other confirms and
 * runs TeamJoinTask.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import api.endpoint.TeamOneApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.task.TeamJoinTask;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

/**
 * 加入团队页面
 */
public class ActivityScanTeamSuccess extends ActivityImoreHome implements OnClickListener{
	private TextView commonTitleView,teamTitleView;
	/**
	 * Team id parsed from the scanned link. It stays null when the result was handed off as a view
	 * intent, and both click targets are still bound and send it then.
	 */
	String teamId;
	private CachedImageView teamLogoView;
	private LinearLayout teamDetailLayout,teamMembersLayout;
	@Override
	protected void initData(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up its views, and initViews runs before
		// bindListeners because bindListeners uses the layouts that initViews finds.
		setContentView(R.layout.team_canyu);
		initViews();
		bindListeners();
	}
	
	private void initViews(){
		commonTitleView = (TextView) findViewById(R.id.commonTitle);
		teamTitleView = (TextView) findViewById(R.id.teamTitle);
		teamLogoView = (CachedImageView) findViewById(R.id.team_logo);
		teamDetailLayout = (LinearLayout) findViewById(R.id.teamXQ);
		teamMembersLayout = (LinearLayout) findViewById(R.id.teamCY);
		
		commonTitleView.setText(R.string.jointeam);
		// The "RESULT" extra is required: getExtras() and the string are used without a null
		// check.
		String result = getIntent().getExtras().getString("RESULT");
		// indexOf below 1 covers both a missing marker (-1) and a marker at the very start (0), so
		// only text with something before "&imoretype=team" counts as a team link. For example,
		// "x/join?id=7&imoretype=team" passes, while a plain web address goes to whatever app
		// handles ACTION_VIEW.
		if(result.indexOf("&imoretype=team") < 1){
			Uri uri = Uri.parse(result);  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            startActivity(intent); 
			// Returning here skips the parsing and lookup; bindListeners still runs afterwards.
			return;
		}
		Map<String,String> params = parseUrlParams(result);
		teamId = params.get("id");
		// A non-null map means a cached row, so no request is made.
		Map<String,String> teamInfo = queryTeamInfo(teamId);
		if(teamInfo == null){
			// With no cached row and no network, nothing is loaded and the views stay as inflated.
			if(NetworkUtils.isNetworkAvailable(this)){
				new TeamLoadTask(this).execute(teamId);
			}
		}else{
			teamLogoView.setImageUrl(teamInfo.get("logo"));
			teamTitleView.setText(teamInfo.get("title"));
		}
	}
	
	private void bindListeners(){
		teamDetailLayout.setOnClickListener(this);
		teamMembersLayout.setOnClickListener(this);
	}
	
	/**
	 * Reads the first row of team with this id and returns its title and logo under the keys
	 * "title" and "logo", or null when no row matches. Cursor and connection are closed in finally
	 * even if the query throws.
	 */
	private Map<String,String> queryTeamInfo(String teamId){
		SqlDatabase dbConnection = null;
		Cursor cursor = null;
		Map<String,String> teamInfo = null;
		try {
			dbConnection = WalkDatabaseHelper.openReadable(this);
			cursor = dbConnection.query("select title , logo from team where id = ?",
					new String[]{teamId});
			if (cursor.moveToNext()) {
				teamInfo = new HashMap<String,String>();
				teamInfo.put("title",cursor.getString(0));
				teamInfo.put("logo",cursor.getString(1));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbConnection != null) {
				dbConnection.close();
			}
		}
		return teamInfo;
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.teamXQ:
			Intent intent = new Intent();
			intent.putExtra("tmid", teamId);
			// Passes the int resource id of R.string.nojia, not its resolved text.
			intent.putExtra("type", R.string.nojia);
			intent.setClass(ActivityScanTeamSuccess.this, ActivityTeam_Canyu.class);
			startActivity(intent);
			break;
		case R.id.teamCY:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(ResourceUtil.getString(this, R.string.qdcym));
			builder.setTitle("");
			builder.setIcon(R.drawable.icon);
			builder.setPositiveButton(ResourceUtil.getString(this, R.string.confirm),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// 异步发送消息
							dialog.dismiss();
							// The dialog is dismissed first, then the join runs asynchronously
							// with the team id and the literal "part" as its two arguments.
							new TeamJoinTask(ActivityScanTeamSuccess.this)
									.execute(new String[]{teamId, "part"});
						}
					});
			builder.setNegativeButton(ResourceUtil.getString(this, R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		}
	}
	
	
	/**
	 * Splits a link into its base and parameters: the text before the first '?' goes under "url",
	 * then each '&'-separated pair is split at its first '='. For "a/b?id=42&imoretype=team" the
	 * map is {url=a/b, id=42, imoretype=team}. A '?' and an '=' in every pair are required, since
	 * indexOf's result goes straight into substring. A repeated key keeps its last value, and a
	 * parameter named url replaces the base.
	 */
	private Map<String,String> parseUrlParams(String url){
		Map<String,String> params = new HashMap<String,String>();
		params.put("url", url.substring(0, url.indexOf("?")));
		String[] paramStrs = url.substring(url.indexOf("?")+1,url.length()).split("&");
		for(int i = 0;i < paramStrs.length;i++){
			params.put(paramStrs[i].substring(0,paramStrs[i].indexOf("="))
					, paramStrs[i].substring(paramStrs[i].indexOf("=") + 1, paramStrs[i].length()));
		}
		return params;
	}
	
	/**
	 * Fetches one team's title and logo from the server while a cancelable loading dialog shows.
	 * doInBackground stores the fields on success and returns any thrown error, which
	 * onPostExecute passes to showResult.
	 */
	class TeamLoadTask extends AsyncTask<String, Void, Throwable> {
		private ActivityImore activity = null;
        SqlDatabase dbConnection = null;
		private TeamOneApi apiClient = null;
		private LoadingDialog progressDialog = null;
		private String teamId = null;
		private String teamTitle = null;
		private String teamLogo = null;
		
		public TeamLoadTask(ActivityImore activity){
			this.activity = activity;
			apiClient = new TeamOneApi(this.activity);
		}
		@Override
		protected void onPreExecute() {
			// The dialog is only created for a live, non-finishing activity, so later code checks
			// progressDialog for null.
			if(activity.isActive() && !activity.isFinishing()){
				progressDialog = new LoadingDialog(this.activity, this.activity.getResources().getString(R.string.del_bf));
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(new TeamTaskCancelListener(this));
				progressDialog.show();
			}
		}
		protected Throwable doInBackground(String... params) {
			Throwable result = null;
			teamId = params[0];
			try {
		        if (apiClient.sendTeamOne(teamId,
		        		ImoreApp.getInstance(ActivityScanTeamSuccess.this).getCurrentUser().getToken(),null)) {
		        	// Once the task is cancelled, the response is not read.
		        	if(isCancelled()){
						return null;
					}
		        	// "0000" is the success code; only then are the title (key "titl") and the
		        	// logo read from the response data.
		        	if("0000".equals(apiClient.getCode())) {
		        		teamTitle = apiClient.getData().optString("titl");
		        		teamLogo = apiClient.getData().optString("logo");
		        	}
		        }
		    }catch (Throwable e) {
		    	// Any failure, network ones included, becomes the task result instead of
		    	// propagating.
		    	return e;
			}finally{
				if(dbConnection != null){
					dbConnection.close();
					dbConnection = null;
				}
			}
			// result is still null here, so both success and a non-"0000" reply reach showResult
			// with no error.
			return result;
		}
		@Override
		protected void onPostExecute(Throwable result) {
			showResult(result);
		}
		@Override
		protected void onCancelled() {
			if(progressDialog != null && activity.isActive() && !activity.isFinishing()){
				progressDialog.cancel();
			}
		}
		/**
		 * Closes the dialog, then either fills the title and logo views on code "0000" or reports
		 * the error. NetUnavailableException gives a short toast, an AppException is shown as is,
		 * and any other Throwable is wrapped in UnknownErrorException for ActivityImore.showError.
		 * A non-"0000" reply with no exception shows nothing.
		 */
		protected void showResult(Throwable error) {
			if(isCancelled()){
				return;
			}
			if(progressDialog != null && activity.isActive() && !activity.isFinishing()){
				progressDialog.cancel();
			}
			// The code check comes before the error check, so a "0000" reply wins even if an error
			// was passed.
			if("0000".equals(apiClient.getCode())) {
				teamLogoView.setImageUrl(teamLogo);
				teamTitleView.setText(teamTitle);
				return;
			}
			if(error != null) {
				if(error instanceof NetUnavailableException) {
					UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
				}else{
					AppException e;
					if(error instanceof AppException) {
						e = (AppException) error;
					}else {
						e = new UnknownErrorException(ActivityScanTeamSuccess.this, error);
					}
					ActivityImore.showError(activity, e);
				}
			}
		}
	}
}
