/*
 * Joins a campaign for the current user in the background while a cancelable loading dialog is
 * shown. On a "0000" response it records the membership in the local cam_usr table and moves to
 * the campaign screen. Cancelling the dialog cancels the task through CamJoinCancelListener, so
 * onPostExecute then does not run. The CampaignApi held in request both sends the call and
 * supplies the code and message read afterwards. An exception from the call is handed to
 * onPostExecute as the task's result rather than thrown.
 */
package app.task;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityHuoDong;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;

import org.json.JSONObject;
import exception.AppException;
import exception.UnknownErrorException;

import api.endpoint.CampaignApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

public class CamJoinTask extends AsyncTask<String, Integer, Throwable>{
	private ActivityImore activity = null;
	public JSONObject result = null;
	SqlDatabase db = null;
	private CampaignApi request = null;
	
	private LoadingDialog progressDialog = null;
	
	public CamJoinTask(ActivityImore activity){
		this.activity = activity;
		this.request = new CampaignApi(this.activity);
	}
	
	
	@Override
	protected void onPreExecute() {
		// The dialog is created only for a live activity, so onPostExecute checks progressDialog
		// for null before cancelling it.
		if(activity.isActive() && !activity.isFinishing()){
			progressDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.canyu_doing));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new CamJoinCancelListener(this));
			progressDialog.show();
		}
	}
	
	private String camId;
	/**
	 * An exception is returned as the result; otherwise the outcome is judged by the response
	 * code in onPostExecute.
	 */
	protected Throwable doInBackground(String... params){
		camId = params[0];
		try{
			// This replaces the constructor's instance, and onPostExecute reads getCode and getMsg
			// from the field, so the field must keep the object that sent the request.
			this.request = new CampaignApi(activity);
			request.sendCampaign(camId, ImoreApp.getInstance(activity).getCurrentUser().getUserId(), null);
		}catch(Exception e){
			return e;
		}
		return null;
	}
	
	protected void onPostExecute(Throwable result) {
		if(progressDialog != null) progressDialog.cancel();
		if(result != null){
			ActivityImore.showError(activity, result instanceof AppException ? (AppException) result : new UnknownErrorException(activity, result));
			return;
		}
		
		// A null result only means no exception was thrown; the server code still decides between
		// success and showing the server's message.
		if("0000".equals(request.getCode())){
			if(this.bindCamera(camId)){
				Intent i=new Intent(activity, ActivityHuoDong.class);
				activity.startActivity(i);
				activity.finish();
			}
			
		}else{
			
			UiUtils.showLongToast(activity, request.getMsg());
		}
		
	}

	/**
	 * Returns true once the row is inserted and false if opening the database or the insert
	 * throws; the exception is printed, not rethrown, and the caller navigates only on true.
	 */
	private boolean bindCamera(String camId)
    {
        // record the joined campaign locally
        SqlDatabase db = null;
        Cursor cur = null;
        try
        {
            db =  WalkDatabaseHelper.openWritable(activity);           
            
            String usrId = ImoreApp.getUid(activity); 
            db.execSql("insert into cam_usr (id,usr_id,cam_id) values (?,?,?)", 
            		new Object[]{
                    UniqueIdGenerator.generate(),
                    usrId,                  
                    camId});
            
            
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // clean up...
            if (null != cur) cur.close();
            if (null != db) db.close();
        }
        return false;
    }
}
