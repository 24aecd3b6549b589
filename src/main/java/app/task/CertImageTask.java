/*
 * Fetches the certificate image path for a project id from the server while a loading dialog is
 * shown. It then opens the full-size image viewer or reports why it cannot. doInBackground stores
 * the id and the "imgp" value in fields, and onPostExecute reads them together with the code and
 * message held by the CertApi instance. Any throwable from the request is returned as the result
 * and routed by type to a toast or the shared error display.
 */
package app.task;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivitySeeBigImage;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

import org.json.JSONException;

import api.endpoint.CertApi;
import app.database.SqlDatabase;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

public class CertImageTask extends AsyncTask<String, String, Throwable>{
	private ActivityImore activity = null;
	private String imagePath = null;
	private CertApi request = null;
	private LoadingDialog progressDialog = null;
	private String wpId = null;
	
	public CertImageTask(ActivityImore activity){
		this.activity = activity;
		this.request = new CertApi(activity);
	}
	
	
	@Override
	protected void onPreExecute() {
		progressDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.data_loading));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	//第一个参数是wpId
	protected Throwable doInBackground(String... params){
		wpId = params[0];
		
		String token = ImoreApp.getInstance(activity).getCurrentUser().getUserId();
		SqlDatabase db = null;
		Cursor cursor = null;
		try{	
			// imagePath is set only when the call reports success, the task was not cancelled and
			// the response has data; a missing "imgp" key raises JSONException and leaves it null.
			if(this.request.sendCert(wpId, token, null)){
				if(!this.isCancelled()){
					if(null != this.request.getData()){
						try{
							imagePath = this.request.getData().getString("imgp");
						}catch(JSONException e){
							imagePath = null;
						}
					}
				}
			}
		}catch(Throwable e){
			return e;
		}finally{
			if (null != cursor) cursor.close();
			if (null != db) db.close();
		}
		
		return null;
	}
	
	
	@Override
	protected void onProgressUpdate(String... values) {
	}

	protected void onPostExecute(Throwable error) {
		// Nothing is shown when the activity has gone away or the dialog was never made, so the
		// result is dropped in that case.
		if (progressDialog!= null && activity.isActive() && !activity.isFinishing()) {
			progressDialog.cancel();
			
			if("0000".equals(request.getCode())){
				// A "0000" code without a path still counts as a failure to the user and shows the
				// certfail message.
				if(imagePath != null){
	                Intent next = new Intent(activity, ActivitySeeBigImage.class);
	                next.putExtra("path", imagePath);
	                next.putExtra("type", "cert");
	                next.putExtra("wpid", this.wpId);
	                activity.startActivity(next);
				}else{
					UiUtils.showLongToast(activity, ResourceUtil.getString(activity, R.string.certfail));
				}
			}else{
				// With no exception, the server's own message explains the non-success code.
				// Network loss gets a short fixed message, and other errors are wrapped as
				// UnknownErrorException unless they are already an AppException.
				if(error == null){
					UiUtils.showLongToast(activity, request.getMsg());
				}else{
					if(error instanceof NetUnavailableException){
						UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
					}else{
						AppException e = (error instanceof AppException) ? (AppException) error : new UnknownErrorException(activity, error);
						ActivityImore.showError(activity, e);

					}
				}
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		if (progressDialog!= null && activity.isActive() && !activity.isFinishing()) progressDialog.cancel();
	}

}
