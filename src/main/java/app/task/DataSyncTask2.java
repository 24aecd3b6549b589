/*
 * Downloads a user's sport, donation and GPS records for a time range from the server and rewrites
 * the local rows for that range. Callers pass start time, end time and a day count, in that order.
 * doInBackground calls SportDownloadApi.submit, then writes inside one database transaction: one
 * sport_info row per downloaded record, an empty walking row for each day without one, and
 * replacements for energy_donation and gps_info rows in the range. onPostExecute reads the code
 * and data the API kept from that run, plus the returned Throwable, to refresh the index screen or
 * report the failure.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityImoreIndex;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import api.endpoint.SportDownloadApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSyncTask2 extends AsyncTask<Long, Void, Throwable> {

	/**
	 * Stays null when built with the Context-only constructor, so any use of it must be guarded.
	 */
	private ActivityImore activity = null;
	private Context context = null;
	private SportDownloadApi syncApi = null;

	private LoadingDialog progressDialog = null;
	private boolean showProgress = true;

	/**
	 * not in activity.
	 * 
	 * @param con
	 */
	public DataSyncTask2(Context con) {
		this.context = con;
		// Keeping this false also keeps progressDialog null, which lets the null check in
		// onPostExecute stop before activity is touched.
		this.showProgress = false;
	}

	/**
	 * in activity.
	 * 
	 * @param act
	 * @param showProgress
	 */
	public DataSyncTask2(ActivityImore act, boolean showProgress) {
		this.context = act;
		this.showProgress = showProgress;
		this.activity = act;
	}

	@Override
	protected void onPreExecute() {

		if (showProgress) {
			progressDialog = new LoadingDialog(activity, context.getResources().getString(R.string.data_loading));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

	}

	@Override
	protected Throwable doInBackground(Long... params) {
		Throwable resultThrowable = null;

		SqlDatabase db = null;
		try {

			// params must hold start time, end time and day count in this order; fewer than three
			// values throws here and is returned by the outer catch.
			long start_time = params[0];
			long end_time = params[1];
			int daysInDuration = (int) (params[2] * 1);

			syncApi = new SportDownloadApi(context);

			if (syncApi.submit(start_time, end_time, ImoreApp.getInstance(context).getCurrentUser().getToken(), null)) {
				// A zero-day period is treated as one day, so have_record has at least one slot.
				if (daysInDuration == 0) {
					daysInDuration = 1;
				}
				if (syncApi.getData() != null) {

					JSONArray spt_items = syncApi.getData().optJSONArray("spt");
					JSONArray dont_items = syncApi.getData().optJSONArray("dont");
					JSONArray lbs_items = syncApi.getData().optJSONArray("lbs");
					String uid = ImoreApp.getUid(context);

					boolean[] have_record = new boolean[daysInDuration];
					try {

						db = WalkDatabaseHelper.openWritable(context);
						db.beginTransaction();

						final String sql_spt_insert = "insert into sport_info(START_TIME,USR_ID,TYPE,TIME,AMOUNT,SRC,STATUS) values(?,?,?,?,?,?,?);";
						final String sql_spt_delete = "delete from sport_info where START_TIME=? and USR_ID=?";
						if(spt_items!=null){
							for(int i=0;i<spt_items.length();i++){
								JSONObject sport_item=spt_items.getJSONObject(i);
								// stat is a time in minutes: stat 1000 gives mills 60,000,000.
								// START_TIME stores the minute value, not mills.
								long mins=sport_item.optLong("stat");
								long mills=mins*60*1000L;
								// day offset of this record within the synced period
								int index=daysInDuration==1?(int)(DateUtil.getDayStart(start_time)/86400000L-DateUtil.getDayStart(mills)/86400000L):(int)(DateUtil.getDayStart(mills)/86400000L-DateUtil.getDayStart(start_time)/86400000L);
								have_record[index]=true;
								// Deleting the row with the same START_TIME and user first makes a
								// re-sync replace the row instead of adding a duplicate.
								db.execSql(sql_spt_delete, new Object[]{mins,uid});
								db.execSql(sql_spt_insert, new Object[]{mins,uid,sport_item.optString("type"),sport_item.optString("time"),
										sport_item.optString("amt"),sport_item.optString("src"),"1"});
							}
						}
						boolean ehive = daysInDuration>1;
						// days without a record get an empty walking entry
						for(int i=0;i<daysInDuration;i++){
							if(!have_record[i]){
								// Day starts are divided by 60000 so the key has the same minute
								// unit that START_TIME uses for downloaded records.
								long date=daysInDuration==1?DateUtil.getDayStart(start_time)/60000L:DateUtil.getDayStart(start_time+i*86400000L)/60000L;
								db.execSql(sql_spt_delete, new Object[]{date,uid});
								// The filler row uses TIME 1440 when the period covers more than
								// one day and 1 for a single day, with STATUS "0" where downloaded
								// rows use "1".
								db.execSql(sql_spt_insert, new Object[]{date,uid,"W",ehive?1440:1,"0","P","0"});
							}
						}

						if (dont_items != null) {
							// delete energy donations of this period.
							String s_date = DateUtil.format(start_time, "yyyy-MM-dd");
							String e_date = DateUtil.format(end_time, "yyyy-MM-dd");

							// The range runs from midnight of the start date, inclusive, to
							// midnight of the end date, exclusive, and compares d_time as text.
							db.execSql("delete from energy_donation where d_time>=? and d_time<? and USR_ID=? ",
									(Object[]) new String[] { s_date + " 00:00:00", e_date + " 00:00:00", ImoreApp.getUid(context) });

							for (int i = 0; i < dont_items.length(); i++) {
								// saveDonations catches its own errors, so one bad item does not
								// stop the loop or the commit.
								saveDonations(dont_items.getJSONObject(i), db);
							}
						}

						if (lbs_items != null) {
							// delete gps records of this period.
							db.execSql("delete from gps_info where time>=? and time<? and USR_ID=? ", (Object[]) new String[] {
									DateUtil.format(start_time, "yyyy-MM-dd HH:mm:ss"), DateUtil.format(end_time, "yyyy-MM-dd HH:mm:ss"),
									ImoreApp.getUid(context) });

							for (int i = 0; i < lbs_items.length(); i++) {
								// Like saveDonations, saveGpsRecords handles its own errors per
								// item.
								saveGpsRecords(lbs_items.getJSONObject(i), db);
							}
						}
						// This line is reached only if every write above succeeded. Any exception
						// skips this call.
						db.setTransactionSuccessful();
					} catch (Exception e) {
						resultThrowable = e;
						e.printStackTrace();
					} finally {
						if (db != null) {
							// Runs even after a failed write, so the transaction opened by
							// beginTransaction is always ended before the outer finally closes db.
							db.endTransaction();
						}
					}
				}
			}

		} catch (Throwable e) {
			// Catches failures outside the transaction, such as a failed submit or missing params;
			// the Throwable becomes the argument of onPostExecute.
			resultThrowable = e;
			e.printStackTrace();
		} finally {
			// finish the database operation.
			if (db != null) {
				db.close();
			}
		}

		// return throwable
		return resultThrowable;
	}

	@Override
	protected void onPostExecute(Throwable th) {
		// The dialog is only cancelled while the screen is still active and not finishing.
		if (progressDialog != null && activity.isActive() && !activity.isFinishing()) {
			progressDialog.cancel();
		}
		// Success requires no Throwable, server code "0000" and non-null data; only then is the
		// index screen's pager told to redraw.
		if (th == null && "0000".equals(syncApi.getCode()) && syncApi.getData() != null) {
			if (activity != null && activity.isActive() && activity instanceof ActivityImoreIndex) {
				((ActivityImoreIndex) activity).pagerAdapter.notifyDataSetChanged();
			}
		} else if (activity != null) {
			if (th == null) {
				// The request finished without an exception but the server reported a failure, so
				// its message is shown.
				UiUtils.showLongToast(activity, syncApi.getMsg());
			} else {

				if (th instanceof NetUnavailableException) {
					UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
				} else {
					AppException ex = null;
					if (th instanceof AppException) {
						ex = (AppException) th;
					} else {
						// Any Throwable that is not an AppException is wrapped so that showError
						// receives a single type.
						ex = new UnknownErrorException(activity, th);
					}
					ActivityImore.showError(activity, ex);
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		if (progressDialog != null && activity.isActive() && !activity.isFinishing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * Inserts one energy_donation row with a new generated id and the current uid; a null item is
	 * skipped.
	 */
	private void saveDonations(JSONObject donation, SqlDatabase db) {

		String usr_id = ImoreApp.getUid(context);

		if (donation != null) {
			try {
				db.execSql(
						"insert into energy_donation(id,USR_ID,TYPE,energy,exp,money,d_time,tbox_con,wpro_id) values(?,?,?,?,?,?,?,?,?);",
						(Object[]) new String[] { UniqueIdGenerator.generate(), usr_id, donation.optString("type"),
								donation.optString("en"), donation.optString("exp"),
								donation.optString("mon"), donation.optString("dt"),
								donation.optString("tbc"), donation.optString("wpid") });

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inserts one gps_info row with status '1', a new generated id and the current uid; errors are
	 * printed and not rethrown.
	 */
	private void saveGpsRecords(JSONObject jsonObject, SqlDatabase db) {

		String usr_id = ImoreApp.getUid(context);

		if (jsonObject != null) {
			try {
				db.execSql(
						"insert into gps_info(id,USR_ID,TYPE,time,lon,lat,status) values(?,?,?,?,?,?,'1');",
						(Object[]) new String[] { UniqueIdGenerator.generate(), usr_id, jsonObject.optString("typ"),
								jsonObject.optString("time"), jsonObject.optString("lon"),
								jsonObject.optString("lat") });

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
