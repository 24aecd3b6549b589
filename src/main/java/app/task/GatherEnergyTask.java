/*
 * The constructor creates the API client and onPreExecute shows a loading dialog. doInBackground
 * records the session's total energy, submits the mid and type, then updates or creates the user's
 * USR_STATUS row. onPostExecute reads the gathered amount from the same API object to update the
 * session and choose which toast to show. The fields mid, typ and currentEnergy carry values from
 * the background run to later callbacks.
 */
package app.task;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.EnergyManager;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityGatherEnergy;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import api.endpoint.EnergyQueryApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;

import org.json.JSONObject;

/**
 * Submits a mid and gather type to the energy API, stores the returned gather counts for the
 * current user and reports the gathered energy. It returns the Throwable caught in the background,
 * or null.
 */
public class GatherEnergyTask extends
		AsyncTask<String, String, Throwable> {

	private Activity activity = null;
	private EnergyQueryApi energyApi = null;
	private LoadingDialog progressDialog = null;
	/**
	 * Set before the request, so the ceiling check in onPostExecute compares the gathered amount
	 * with the total energy as it was before this gather.
	 */
	int currentEnergy = 0;
	String mid;
	String typ;

	public GatherEnergyTask(Activity act) {
		this.activity = act;
		energyApi = new EnergyQueryApi(activity);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.data_transporting));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	protected Throwable doInBackground(String... params) {
		Throwable resultThrowable = null;
		String usr_id = ImoreApp.getUid(activity);
		SqlDatabase db = null;
		try {

			mid = params[0];
			typ = params[1];

			currentEnergy = ImoreApp.getInstance(activity).getSession().getTotalEnergy();

			// A null mid skips the request, and nothing is written.
			if (mid != null && energyApi.submit(mid, typ, ImoreApp.getInstance(activity).getCurrentUser().getToken(), null)) {
				// stop if this task is cancelled
				if (isCancelled()) {
					// Returning early on cancel skips the database write; AsyncTask then calls
					// onCancelled instead of onPostExecute.
					return null;
				}

				db = WalkDatabaseHelper.openWritable(activity);

				if (energyApi.getData() != null) {
					// getJSONObject throws when "gather" is missing; the outer catch returns that
					// as the Throwable and nothing is written.
					JSONObject gatherObject = energyApi.getData().getJSONObject("gather");
					int sendEnergy = gatherObject.optInt("send", 0);
					int commEnergy = gatherObject.optInt("comm", 0);
					int zanEnergy = gatherObject.optInt("zan", 0);
					int bzanEnergy = gatherObject.optInt("bzan", 0);

					// try to modify first
					ContentValues gather = new ContentValues();
					gather.put("ESEND", sendEnergy);
					gather.put("ECOMM", commEnergy);
					gather.put("EZAN", zanEnergy);
					gather.put("EBZAN", bzanEnergy);

					// update returns the number of changed rows; 0 means this uid has no row yet,
					// so the same counts are inserted.
					if (0 == db.update("USR_STATUS", gather, "uid=?", new String[] { usr_id })) {

						db.execSql("INSERT INTO  USR_STATUS (UID,ESEND,ECOMM,EZAN,EBZAN)VALUES(?,?,?,?,?) ",
								new Object[] { usr_id, sendEnergy, commEnergy, zanEnergy, bzanEnergy });

					}

				}
			}

		} catch (Throwable e) {
			resultThrowable = e;
			e.printStackTrace();
		} finally {
			// finish the database operation.
			if (db != null) {
				db.close();
			}
		}

		return resultThrowable;
	}

	@Override
	protected void onProgressUpdate(String... values) {
	}

	@Override
	protected void onPostExecute(Throwable th) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		if (isCancelled()) {
			return;
		}
		// Success is decided by the API code alone, even when a Throwable was returned.
		if ("0000".equals(energyApi.getCode())) {
			// Example: en 300 with currentEnergy 49,800 gives 50,100, above 50000, so the ceiling
			// toast is shown instead of the gathered message.
			int new_gathered_en = energyApi.getData().optInt("en", 0);
			// The session total is only increased when the task runs in ActivityGatherEnergy,
			// after its energy levels are reloaded.
			if(activity instanceof ActivityGatherEnergy ){
				ActivityGatherEnergy  gatherActivity = (ActivityGatherEnergy) activity;
				gatherActivity.loadEnergyLevels();
				
				// save the en status
				ImoreApp.getInstance(activity).getSession().addEnergy(EnergyManager.EnergyType.Circle, new_gathered_en);
			}
			String msg = String.format(activity.getResources().getString(R.string.gather_en), new_gathered_en);

			if ((new_gathered_en + currentEnergy) > 50000) {
				UiUtils.showLongToast(activity, activity.getResources().getString(R.string.en_ceiling));
			} else {
				UiUtils.showLongToast(activity, msg);
			}

		} else {
			// A failed code with no Throwable shows nothing.
			if (th != null) {
				if (th instanceof NetUnavailableException) {
					UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
				} else {
					AppException ex = null;
					if (th instanceof AppException) {
						ex = (AppException) th;
					} else {
						ex = new UnknownErrorException(activity, th);
						ex.printStackTrace();
					}
					ActivityImore.showError(activity, ex);
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

}
