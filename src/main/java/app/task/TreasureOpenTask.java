/*
 * Opens a treasure box through OpenTaskApi, stores the returned treasure and the user's box list
 * locally, and then offers a share dialog. onPreExecute shows a loading dialog whose cancellation
 * cancels this task, and doInBackground submits args[0] and args[1]. It copies the treasure's
 * fields into instance fields and writes treasure, COMPANY and tbox rows in one transaction.
 * onPostExecute reads those fields and the request's code on the main thread, so it depends on the
 * values doInBackground left behind. When the task is cancelled, neither the local writes nor the
 * result dialog happen.
 */
package app.task;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import api.endpoint.OpenTaskApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.TreasureBoxChecker;
import net.ixvilix.client.iwalker.benefic.ActivityBoxs;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class TreasureOpenTask extends AsyncTask<String, String, Throwable> {

	private ActivityImore activity = null;
	/**
	 * These fields default to "", so onPostExecute passes empty strings for anything that was not
	 * parsed.
	 */
	String treasureId = "";
	String treasureName = "";
	String description = "";
	String descriptionEn = "";
	String nameEn = "";
	String treasureType = "";
	String companyId = "";
	String companyName = "";
	String companyLogo = "";
	String imageUrl = "";
	String level = "";
	String worldId = "";
	String energy = "";
	String money = "";
	String shareImage = "";
	String valueUrl = "";
	String shareContent = "";
	private OpenTaskApi request = null;
	private LoadingDialog progressDialog = null;

	public TreasureOpenTask(ActivityImore activity) {
		this.activity = activity;
		request = new OpenTaskApi(this.activity);
	}

	@Override
	protected void onPreExecute() {
		if (activity.isActive() && !activity.isFinishing()) {
			progressDialog = new LoadingDialog(activity,
					activity.getResources().getString(R.string.open_trea_doing));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Pressing back cancels the dialog, which calls cancel(true) on this task, and the
			// isCancelled checks below then skip the writes and the result.
			progressDialog
					.setOnCancelListener(new TreasureCancelListener2(this));
			progressDialog.show();
		}
	}

	@Override
	protected Throwable doInBackground(String... args) {
		SqlDatabase db = null;
		Cursor cursor = null;
		// args[0] is the box id (sent as tid) and args[1] the stored captcha code. These and the token
		// are read outside the try, so a failure here escapes doInBackground instead of being
		// returned.
		String boxId = args[0];
		String token = ImoreApp.getInstance(activity).getCurrentUser().getUserCode();
		String authcode = args[1];
		try {
			// A cancel that arrives while the request is in flight throws the response away, and
			// nothing is written locally.
			if (request.submit(boxId, token, authcode) && !isCancelled()) {
				if (request.getData() != null) {
					db = WalkDatabaseHelper.openWritable(activity);
					// 补充tbox
					JSONArray tboxes = request.getData().getJSONArray("tbox");
					// 保存tresture
					JSONObject treasure = request.getData()
							.getJSONObject("trea");
					treasureId = treasure.optString("tid");
					treasureName = treasure.optString("name");
					nameEn = treasure.optString("name_en");
					treasureType = treasure.optString("typ");
					companyId = treasure.optString("cid");

					companyName = treasure.optString("cn");
					this.companyLogo = treasure.optString("clog");

					imageUrl = treasure.optString("img");
					level = treasure.optString("lv");
					worldId = treasure.optString("wpid");

					energy = treasure.optString("en");
					money = treasure.optString("mo");
					description = treasure.optString("desc");
					descriptionEn = treasure.optString("desc_en");

					// The value URL is kept only for treasure type "3"; every other type stores
					// "".
					valueUrl = treasure.optString("typ").equals("3") ? treasure
							.optString("vurl") : "";
					shareImage = treasure.optString("simg");
					shareContent = treasure.optString("scon");
					String usrId = ImoreApp.getUid(activity);

					db.beginTransaction();
					db.execSql(
							"insert into treasure(id,usr_id,name,name_en,content,content_en,type,wpro_id,money,energy,com_id,level,img_filename,SHARE_TXT,SHARE_IMG_URL,value_url)"
									+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { treasureId, usrId, treasureName,
									nameEn, description, descriptionEn,
									treasureType, worldId, money, energy,
									companyId, level, imageUrl, shareContent,
									shareImage, valueUrl });
					// This only updates an existing company; if no row has this id, the UPDATE
					// changes nothing and no row is inserted.
					db.execSql(
							"update COMPANY set NAME=?,LOGO_FILENAME=? where id=?",
							new Object[] { companyName, companyLogo, companyId });

					if (tboxes != null) {
						// The ids of boxes with STATUS 1 are saved before the table is wiped, so
						// that flag survives the rebuild. Example: local A(1), B(0), server sends
						// A, B, C; all three are inserted with 0, then A is set back to 1.
						List<String> ls = new ArrayList<String>();
						cursor = db
								.query("select id from tbox where STATUS = 1 and usr_id =? ",
										new String[] { usrId });
						while (cursor.moveToNext()) {
							ls.add(cursor.getString(0));
						}
						if (cursor != null) {
							cursor.close();
						}

						db.execSql("delete from tbox where usr_id = ?",
								new String[] { usrId });
						for (int i = 0; i < tboxes.length(); i++) {
							JSONObject tbox = tboxes.getJSONObject(i);
							db.execSql(
									"insert into TBOX(ID,USR_ID,LEVEL,STATUS) values (?,?,?,?)",
									new Object[] { tbox.optString("id"), usrId,
											tbox.optString("lv"), 0 });
						}

						for (String string : ls) {
							// The update matches by id only; an id that the server no longer lists
							// matches no row and is dropped silently.
							db.execSql("update tbox set STATUS=? where id = ? ",
									new Object[] { 1, string });
						}
						// Drops the checker's cached entry for this user once the box table has
						// changed.
						TreasureBoxChecker.removeCacheEntry(usrId);
					}
					db.setTransactionSuccessful();
				}
			}
		} catch (Throwable ex) {
			// The exception is returned without logging; onPostExecute turns it into a toast or an
			// error display.
			return ex;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... args) {
		// args[0] is a toast and args[1] the dialog message, and both indexes must exist; this
		// class never calls publishProgress.
		if (!isCancelled()) {
			if (args[0] != null) {
				UiUtils.showLongToast(activity, args[0]);
			}
			if (progressDialog != null && args[1] != null
					&& activity.isActive()) {
				progressDialog.setMessage(args[1]);
			}
		}
	}

	@Override
	protected void onPostExecute(Throwable ex) {
		if (!isCancelled()) {

			if (progressDialog != null && activity.isActive()) {
				progressDialog.cancel();
			}
			
			// Success needs both the "0000" code and no exception; the share dialog appears only
			// when the activity is an ActivityBoxs, and otherwise nothing is shown.
			if ("0000".equals(request.getCode()) && ex == null) {
				if(activity instanceof ActivityBoxs)
				((ActivityBoxs)activity).showShareDialog(treasureId, this.companyLogo, SportDbUtils.pickLocalized(activity,description,this.descriptionEn), energy, imageUrl, activity, treasureType, "", "", shareContent, shareImage,valueUrl);
			} else if (ex == null) {
				// A non-success code with no exception shows the server's message.
				UiUtils.showLongToast(activity, request.getMsg());
			} else {
				AppException appEx = null;
				if (ex instanceof NetUnavailableException) {
					UiUtils.showShortToastRes(activity,
							R.string.err_net_notAvailable);

				} else {
					if ((ex instanceof AppException)) {
						appEx = (AppException) ex;
					} else {
						appEx = new UnknownErrorException(activity, ex);
					}
					ActivityImore.showError(activity, appEx);
				}
			}
		}

	}

	/**
	 * Nothing is needed here, because the cancelled dialog has already closed itself before the
	 * task was cancelled.
	 */
	@Override
	protected void onCancelled() {

	}
}
