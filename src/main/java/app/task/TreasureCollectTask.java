/*
 * Claims a treasure box for the current user on a worker thread and applies the result on the UI
 * thread. collectTreasure sends the claim and keeps the experience, the donation text and the
 * treasure's stored content and energy in fields, removing the treasure row in the same
 * transaction. onResult uses those fields and the API code to record the donation, show the reward
 * and store the new level. Otherwise it drops the box locally and shows an exit dialog, or reports
 * the error. A progress dialog whose cancel stops the task covers the run.
 */
package app.task;

import android.database.Cursor;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityBoxs;
import net.ixvilix.client.iwalker.benefic.ActivityProEDonation;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.LevelTable;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import api.endpoint.TaskDonateApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;

public class TreasureCollectTask extends AsyncTask<String, String, Throwable> {
    private ActivityImore activity = null;

    private TaskDonateApi api = null;

    private LoadingDialog progressDialog = null;
    /**
     * newExp comes from nexp (0 when missing) and feeds the reward dialog and donation text.
     * expText is the experience string from exp, which onResult turns into a level.
     */
    private int newExp = 0;
    private String expText = null;
    /**
     * boxNo is not sent to the server; it is only passed on to the reward dialog.
     */
    private String boxNo = null;
    /**
     * These default to empty strings and 0 energy, which the donation record uses if no treasure
     * row matched.
     */
    private String treasureId = "";
    private String treasureContent = "";
    private String treasureContentEn = "";
    private String wproId = "";
    private int energy = 0;
    private String donationMessage = null;

    public TreasureCollectTask(ActivityImore activity) {
        super();
        this.activity = activity;
        this.api = new TaskDonateApi(this.activity);
    }

    @Override
    protected void onPreExecute() {
        if (activity.isActive() && !activity.isFinishing()) {
            progressDialog = new LoadingDialog(activity, this.activity
                    .getResources().getString(R.string.donat_doing));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog
                    .setOnCancelListener(new TreasureCancelListener(this));
            progressDialog.show();
        }
    }

    @Override
    protected Throwable doInBackground(String... params) {
        return this.collectTreasure(params);
    }

    @Override
    protected void onProgressUpdate(String... progresses) {
        this.onProgress(progresses);
    }

    @Override
    protected void onPostExecute(Throwable result) {
        this.onResult(result);
    }

    /**
     * Background task to collect treasure
     *
     * @param params treasure id, request argument and box number
     * @return Exception if fails
     */
    protected Throwable collectTreasure(String... params) {
        Throwable taskError = null;
        Cursor c = null;
        SqlDatabase db = null;
        treasureId = params[0];
        String localInfo = params[1];
        boxNo = params[2];

        try {
            // The user's category value is the token the request is signed with.
            String token = ImoreApp.getInstance(activity).getCurrentUser().getCategory();
            // When submit returns false, all local work is skipped and taskError stays null, so
            // onResult decides from the API code alone.
            if (api.submit(treasureId, token, localInfo)) {
                if (isCancelled()) {
                    return null;
                }
                if (api.getData() != null) {
                    newExp = api.getData().optInt("nexp");
                    expText = api.getData().optString("exp");

                    donationMessage = api.getData().optString("mydon");
                    db = WalkDatabaseHelper.openWritable(activity);
                    // The read and the delete share one transaction, so the row's content and
                    // energy are captured before it goes. A failure before
                    // setTransactionSuccessful rolls the delete back.
                    db.beginTransaction();
                    c = db.query("select content,wpro_id,energy,content_en from treasure where id = ?", new String[]{treasureId});
                    if (c.moveToNext()) {
                        treasureContent = c.getString(0);
                        wproId = c.getString(1);
                        energy = c.getInt(2);
                        treasureContentEn = c.getString(3);
                    }
                    db.execSql("delete from TREASURE where id=? ", new Object[]{treasureId});
                }
                db.setTransactionSuccessful();
            }

        } catch (Throwable ex) {
            taskError = ex;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                // endTransaction runs before close on every path that opened the database.
                db.endTransaction();
                db.close();
            }
        }

        return taskError;

    }

    protected void onProgress(String... progresses) {

    }

    protected void onResult(Throwable taskError) {
        if (isCancelled()) {
            return;
        }

        if (progressDialog != null && activity.isActive()
                && !activity.isFinishing()) {
            progressDialog.cancel();
        }

        if ("0000".equals(api.getCode())) {
            // optString gives an empty string for a missing mydon, so this is null only when the
            // response data was never read.
            if(donationMessage != null){
                ActivityProEDonation.saveMyDonation(donationMessage,wproId,activity);
            }
         // save energy donation table   
            saveDonationRecord();
            // The reward dialog gets newExp as text, e.g. "15", plus the box number taken from
            // params.
            ActivityBoxs.showPromptDialog(activity, newExp + "", boxNo);
            if (expText != null && expText.length() > 0) {
                // expText must hold a decimal integer. Its level, not the raw value, is written to
                // usr.exp: exp "1200" stores LevelTable.findLevel(1200).
                updateExp(LevelTable.findLevel(Integer.parseInt(expText)), ImoreApp.getUid(activity));
            }
        } else if ("2204".equals(api.getCode())) {
            //delete treasure from db
            deleteTreasure(treasureId);
            // Codes 2204 and 2302 are handled the same way: the box's treasures are removed
            // locally and the exit dialog is shown. The server message appears as a toast when no
            // exception occurred.
            ActivityBoxs.showExitDialog(activity);
            if(taskError == null){
				UiUtils.showLongToast(activity,api.getMsg());
			}
        } else if ("2302".equals(api.getCode())) {
        	//delete treasure from db
            deleteTreasure(treasureId);
            ActivityBoxs.showExitDialog(activity);
            if(taskError == null){
				UiUtils.showLongToast(activity,api.getMsg());
			}
		}else {
        	// Other codes: a null error shows the server message, and network loss gets a short
        	// toast. Anything else goes to showError, wrapped in UnknownErrorException unless it
        	// is already an AppException.
        	if(taskError == null){
        		UiUtils.showLongToast(activity,api.getMsg());
        	} else if (taskError instanceof NetUnavailableException) {
        		UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
        	} else {
        		AppException appEx = (taskError instanceof AppException) ? (AppException) taskError
        				: new UnknownErrorException(activity, taskError);
        	
        		ActivityImore.showError(activity, appEx);
        	}
        }
    }

    private void deleteTreasure(String treasureId) {
        SqlDatabase db = null;
        Cursor c = null;
        try {
            db = WalkDatabaseHelper.openWritable(activity);
            db.beginTransaction();
            // The treasure's user and wpro_id are looked up first, so every row sharing both is
            // deleted, not just the given id. If the id is no longer stored, nothing is removed.
            c = db.query("select usr_id,wpro_id from treasure where id = ?", new String[]{treasureId});
            if (c.moveToNext()) {
                db.execSql("delete from TREASURE where usr_id = ?  and  wpro_id=? ", new Object[]{c.getString(0), c.getString(1)});
            }
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    private void saveDonationRecord() {
        SqlDatabase db = null;
        String xdlTip = "";
        try {
            db = WalkDatabaseHelper.openWritable(activity);
            // The experience note is added only for a positive newExp; otherwise an empty string
            // fills that slot of the text.
            if (newExp > 0) {
                xdlTip = activity.getString(R.string.donation_xdl, newExp);
            }
            // The title combines the localized treasure content, the energy, the energy in
            // thousands rounded to two places and the experience note. For energy 2500,
            // roundTwoDecimals receives 2500 / 1000.0 = 2.5.
            String typeTitle = activity.getString(R.string.donation_recv, SportDbUtils.pickLocalized(activity, treasureContent, treasureContentEn),
                    energy, SportDbUtils.roundTwoDecimals(energy / 1000.0), xdlTip);
            // Each record gets a freshly generated id, type "0" and the formatted current time,
            // with the integer energy read from the treasure row.
            db.execSql("insert into ENERGY_DONATION (ID,USR_ID,type,D_TIME,WPRO_ID,TBOX_CON,energy)values(?,?,?,?,?,?,?)",
                    new Object[]{UniqueIdGenerator.generate(),
                            ImoreApp.getUid(activity),
                            "0",
                            DateUtil.formatNow(),
                            wproId,
                            typeTitle,
                            energy
                    });
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null && activity.isActive()
                && !activity.isFinishing()) {
            progressDialog.cancel();
        }
    }

    private void updateExp(int exp, String uid) {
        SqlDatabase db = null;
        try {
            db = WalkDatabaseHelper.openWritable(activity);
            db.beginTransaction();
            db.execSql("update usr set exp =? where id = ?", new Object[]{exp, uid});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }
}
