/*
 * Submits a post composed on the device to the server in the background, then rewrites the post's
 * local placeholder row with the identity the server returns. doInBackground unpacks four string
 * parameters and calls the update API. On a reply it stores the returned user name and avatar
 * through NlqSyncTask.saveUser, and it returns any Throwable instead of throwing it. onPostExecute
 * then branches on the API code. With "0000" it updates NLQ_INFO, replaces the post's image rows
 * and sets ESEND in one transaction; otherwise it flags the local id in preferences. Both branches
 * broadcast the same action so listeners can refresh.
 */
package app.task;

import android.content.Intent;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import api.endpoint.UpdateContentApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import exception.NetUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NlqSendTask extends AsyncTask {

    /**
     * Serves as the Context for the API, the database and the broadcasts; its isActive and
     * isFinishing state guards dialog handling.
     */
    private ActivityImore activity = null;
    JSONArray items;
    String content;
    String action;
    private String nlqId;
    int retryCount = 0;
    /**
     * Created once in the constructor; the background phase fills it through submit, and the UI
     * phase later reads its code, message and data.
     */
    private UpdateContentApi request = null;
    private LoadingDialog progressDialog = null;

    public NlqSendTask(ActivityImore activity) {
        this.activity = activity;
        this.request = new UpdateContentApi(this.activity);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast requires the task to have been executed with a String[] array.
        return sendContent((String[]) params);
    }

    /**
     * params must hold at least four elements: [0] action, [1] items as JSON array text, [2]
     * content, [3] the local post id that onPostExecute later uses to find the row.
     */
    protected Throwable sendContent(String... params) {
        Throwable exception = null;
        this.action = params[0];
        // Unparseable item text does not stop the send: items becomes null and is still passed to
        // submit.
        try {
            this.items = new JSONArray(params[1]);
        } catch (Exception e) {
            this.items = null;
        }
        this.content = params[2];
        this.nlqId = params[3];
        SqlDatabase db = null;
        try {
            if (this.request.submit(action, items, nlqId,
                    ImoreApp.getInstance(this.activity).getCurrentUser().getToken(),
                    null)) {

                // A cancellation at this point skips only the local user save, because the server
                // submission has already run.
                if (!isCancelled()) {
                    //将登录用户并入数据库
                    JSONObject ob = this.request.getData();
                    new NlqSyncTask(this.activity);
                    // The finally block closes this connection even when saveUser fails, and any
                    // Throwable goes back to onPostExecute as the result.
                    db = WalkDatabaseHelper.openWritable(activity);
                    if (this.request.getData().optString("url") != null) {
                        NlqSyncTask.saveUser(this.activity, ob.optString("un"),
                                ob.optString("url"),
                                ImoreApp.getUid(activity), db);
                    } else {
                        NlqSyncTask.saveUser(this.activity, ob.optString("un"),
                                "",
                                ImoreApp.getUid(activity), db);
                    }
                }

            }
        } catch (Throwable t) {
            exception = t;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return exception;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        updateProgress((String[]) values);
    }

    protected void updateProgress(String... progresses) {
    }

    @Override
    protected void onPostExecute(Object result) {
        // result is either the Throwable captured by sendContent or null.
        handleResult((Throwable) result);
    }

    protected void handleResult(Throwable exception) {
        // A cancelled task touches neither the UI nor the database; onCancelled handles the dialog
        // in that case.
        if (!isCancelled()) {
            if (this.progressDialog != null
                    && this.activity.isActive() && !this.activity.isFinishing()) {
                this.progressDialog.cancel();
            }
            // The branch is chosen by the code stored in the request during submit, not by whether
            // an exception was captured.
            if ("0000".equals(this.request.getCode())) {
                SqlDatabase db = null;
                try {
                    String muid = ImoreApp.getUid(activity);
                    JSONObject json = this.request.getData();
                    String no = json.optString("no");
                    JSONArray img = json.optJSONArray("imgd");
                    String id = json.optString("id");
                    String st = json.optString("st");
                    //修改SNOW为正式ID
                    db = WalkDatabaseHelper.openWritable(activity);
                    // The row update, image replacement and ESEND flag share one transaction, so a
                    // failure before setTransactionSuccessful applies none of them; the finally
                    // ends the transaction either way.
                    db.beginTransaction();
                    // Finds the row still keyed by the local nlqId and gives it the server's id,
                    // NO and SUB_TIME, with GET_STATUS "0" and UP_STATUS "1".
                    db.execSql(
                            "UPDATE NLQ_INFO SET NO = ?,ID = ?,GET_STATUS = ?,UP_STATUS = ?,SUB_TIME=? WHERE ID = ? AND MUID=?",
                            new Object[]{no, id, "0", "1", st, nlqId, muid});
                    if (img != null) {
                        // Old image rows are deleted under the local id, but the new ones are
                        // inserted under the server id, which matches the renamed NLQ_INFO row.
                        db.execSql("delete from NLQ_IMGS where nlq_id = ? ", new String[]{nlqId});
                        for (int i = 0; i < img.length(); i++) {
                            // A malformed image entry is skipped without aborting the transaction.
                            try {
                                JSONObject p = img.getJSONObject(i);
                                db.execSql(
                                        "insert into NLQ_IMGS(ID,NLQ_ID,muid,IMGNAME,w,h,no) values (?,?,?,?,?,?,?)",
                                        new Object[]{
                                                UniqueIdGenerator.generate(),
                                                id, muid,
                                                p.optString("imn"),
                                                p.optString("w"),
                                                p.optString("h"),
                                                p.optString("no")});
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    db.execSql("UPDATE USR_STATUS SET ESEND = 1 WHERE UID = ?", new Object[]{muid});
                    db.setTransactionSuccessful();
                    // The broadcast goes out after setTransactionSuccessful but before the finally
                    // block ends and commits the transaction.
                    Intent i = new Intent();
                    i.setAction("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe");
                    this.activity.sendBroadcast(i);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            } else {
                //发送消息在数据库中状态
                PrefUtil.putBoolean(this.activity, nlqId, true);
                Intent i = new Intent();
                i.setAction("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe");
                this.activity.sendBroadcast(i);
                // The server message is toasted only when no exception was captured; when one was,
                // no toast appears.
                if (exception == null) {
                    UiUtils.showLongToast(this.activity, this.request.getMsg());
                } else if (exception instanceof NetUnavailableException) {
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Uses the same guard as handleResult, so an inactive or finishing activity's dialog is
        // left alone.
        if (this.progressDialog != null
                && this.activity.isActive() && !this.activity.isFinishing()) {
            this.progressDialog.cancel();
        }
    }

}
