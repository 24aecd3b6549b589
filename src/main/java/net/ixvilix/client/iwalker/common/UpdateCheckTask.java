/*
 * Background check for a newer app version. doInBackground fetches the server's answer when a
 * network is available, stores its fields and the local version in preferences, and records
 * whether an update is flagged. onPostExecute then acts only if showResult is set: it opens
 * UpdateChecker, or shows a network-error toast, or shows a toast saying this is the newest
 * version. The hasUpdate field carries the flag from the background step to the result step on the
 * UI thread.
 */
package net.ixvilix.client.iwalker.common;

import android.app.Activity;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.HttpHelper;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UpdateChecker;

import org.json.JSONObject;

public class UpdateCheckTask extends AsyncTask<String, String, Throwable>{
    private Activity activity=null;
    
    private int versionCode;
    
    private UpdateChecker updateDialog;
    
    private boolean hasUpdate = false;
    
    private boolean showResult=false;

    public UpdateCheckTask(Activity activity, int versionCode, boolean showResult) {
        this.activity = activity;
        this.versionCode = versionCode;
        this.showResult = showResult;
    }

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Throwable doInBackground(String... params) {
		return fetchVersionInfo(params);
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		onProgress(values);
	}

	@Override
	protected void onPostExecute(Throwable result) {
		handleResult(result);
	}
	
	@Override
	protected void onCancelled() {
	}
	
	/**
	 * Returns the exception on any failure, and returns null both on success and when no network
	 * is available, so in the offline case handleResult shows the newest-version toast.
	 */
	protected Throwable fetchVersionInfo(String... params) {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			String updataUrl="https://www.walkdonate.example/update/version";
			// 获取服务器上的版本号，即版本号最大的   
			String checkUri = updataUrl+"?code="+versionCode;
			String response = null;
			try {
				response = HttpHelper.httpGet(activity,checkUri, null);
				 JSONObject jsonobject = new JSONObject(response); 
	              
				 // All the fields come from the "res" object; getJSONObject throws if that object
				 // is absent, which sends control to the catch, while the opt calls fall back to
				 // empty strings or false.
				 JSONObject jsonObjectTemp=jsonobject.getJSONObject("res");
				 String dpath = jsonObjectTemp.optString("dpath");
				 boolean msg = jsonObjectTemp.optBoolean("msg");
				 String remark = jsonObjectTemp.optString("remark");
				 PrefUtil.putString(activity, "updatepath", dpath);
				 PrefUtil.putString(activity, "updatemsg", remark);
				 PrefUtil.putBoolean(activity, "updateOrnot", msg);
				 PrefUtil.putString(activity, "nowVersion", jsonObjectTemp.optString("code"));
				 PrefUtil.putString(activity, "nowVer", jsonObjectTemp.optString("ver"));
				 PrefUtil.putString(activity, "version", versionCode+"");
				 PrefUtil.putString(activity, "localVer", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
				 hasUpdate=msg;
			} catch (Exception e) {
				e.printStackTrace();
				return e;
			}
		}
		return null;
	}

    protected void onProgress(String... values) {
    }

	protected void handleResult(Throwable result) {
		// With showResult false nothing is shown, and the preferences written in the background
		// step are the task's only effect.
		if(hasUpdate&&showResult){
			updateDialog = new UpdateChecker(activity);
			updateDialog.checkUpdate();
		 }else if(showResult&&result!=null){
			 UiUtils.showLongToast(activity, ResourceUtil.getString(activity, R.string.err_net));
		 }else if(showResult){
			 UiUtils.showLongToast(activity, ResourceUtil.getString(activity, R.string.thisisnew));
		 }
    }

}
