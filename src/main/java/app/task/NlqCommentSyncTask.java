/*
 * Submits a comment through CommentApi off the UI thread, then reconciles the local database with
 * the outcome on the UI thread. submitNlq stores its arguments in fields and, on an accepted
 * submit, saves the two users named in the reply via NlqSyncTask.saveUser; handleResult reads
 * those fields together with the code and data left on the CommentApi object. With code "0000" it
 * gives the local comment row its server id and statuses, sets a user status flag and broadcasts a
 * refresh; otherwise, when a network is available, it deletes the nlq and its comments locally.
 * Either way it then refreshes the hosting screen.
 */
package app.task;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.benefic.ActivityNewMsgPlDetail;
import net.ixvilix.client.iwalker.benefic.ActivityShuaiKe;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;
import api.endpoint.CommentApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import exception.NetUnavailableException;

import org.json.JSONObject;

public class NlqCommentSyncTask extends AsyncTask<String, String, Throwable>
{
    private ActivityImore activity = null;
    private CommentApi request = null;
    private LoadingDialog progressDialog = null;

    /**
     * These are set in submitNlq on the background thread and read later by handleResult, so
     * handleResult relies on doInBackground having run first.
     */
    String commentId;
    String nlqId;
    String type;
    String content;
    String firstExtra;
    String secondExtra;

    public NlqCommentSyncTask(ActivityImore activity)
    {
        super();
        this.activity = activity;
        request = new CommentApi(this.activity);
    }

    @Override
    protected void onPreExecute()
    {
        if (activity.isActive() && !activity.isFinishing())
        {

        }
    }

    @Override
    protected Throwable doInBackground(String... params)
    {
        return submitNlq(params);
    }

    @Override
    protected void onProgressUpdate(String... values)
    {
        showProgress(values);
    }

    @Override
    protected void onPostExecute(Throwable result)
    {
        handleResult(result);
    }

    protected Throwable submitNlq(String... params)
    {
        // Layout: 0 comment text, 1 type, 2 nlq id, 4 comment id; index 3 is not read. Indexes 5 and 6
        // are read only for an active ActivityShuaiKe when type is not "2", so those callers must
        // pass seven values.
        content = params[0];
        type = params[1];
        nlqId = params[2];
        commentId = params[4];
        // The same activity-and-type test is repeated in handleResult, where firstExtra and
        // secondExtra are passed to notifyCommentChanged.
        if (activity instanceof ActivityShuaiKe && activity.isActive() && (!"2".equals(type)))
        {
            firstExtra = params[5];
            secondExtra = params[6];
        }
        Cursor countCursor = null;
        SqlDatabase db = null;
        try
        {
            // Users are cached only when submit returns true and the task was not cancelled; both
            // saveUser calls share the one writable connection closed in finally.
            if (request.submit(content, type, nlqId, commentId, ImoreApp.getInstance(activity).getCurrentUser().getMuid(), null) && !isCancelled())
            {

                JSONObject jsonObject = request.getData();
                NlqSyncTask nlqSyncTask = new NlqSyncTask(activity);
                db = WalkDatabaseHelper.openWritable(activity);
                if (request.getData().optString("cun") != null)
                {
                    nlqSyncTask.saveUser(activity, jsonObject.optString("cun"), "", jsonObject.optString("cuid"), db);
                }
                if (request.getData().optString("bun") != null)
                {
                    nlqSyncTask.saveUser(activity, jsonObject.optString("bun"), "", jsonObject.optString("buid"), db);
                }
            }
        }
        catch (Throwable ex)
        {
            // Failures are returned instead of thrown, so onPostExecute passes them to
            // handleResult as error.
            return ex;
        }
        finally
        {
            if (countCursor != null)
            {
                countCursor.close();
            }
            if (db != null)
            {
                db.close();
            }
        }
        return null;
    }

    protected void showProgress(String... values)
    {

    }

    protected void handleResult(Throwable error)
    {
        if (!isCancelled())
        {
            if (progressDialog != null && activity.isActive() && !activity.isFinishing())
            {
                progressDialog.cancel();
            }
            // Success is judged by the code on request, not by error, since submitNlq returns null
            // whenever no exception occurs.
            if ("0000".equals(request.getCode()))
            {
                String id = request.getData().optString("id");
                if (id != null)
                {
                    String no = request.getData().optString("no");
                    String stat = request.getData().optString("stat");
                    String bstat = request.getData().optString("bstat");
                    SqlDatabase db = null;
                    try
                    {
                        db = WalkDatabaseHelper.openWritable(activity);
                        // The comment update and any status flag run in one transaction;
                        // setTransactionSuccessful is reached only after both statements, and
                        // endTransaction runs in finally.
                        db.beginTransaction();
                        String sql = "UPDATE NLQ_COMMENT SET ID=?,UP_STATUS=?,NO=?,BGET_STATUS=?,GET_STATUS=? WHERE ID = ? AND MUID=?";
                        // The WHERE matches the local comment id passed as params[4] for the
                        // current user, and SET replaces it with the server id and marks UP_STATUS
                        // as 1.
                        db.execSql(sql, new Object[] { id, "1", no, bstat, stat, commentId, ImoreApp.getUid(activity) });// 更新评论表的id和上传状态

                        // Types "0" and "1" set ecomm for the current user; type "2" sets ezan
                        // only when the nlq's author differs from the current user; any other type
                        // leaves sql null and no flag changes. For example, type "2" on the user's
                        // own nlq finds usr_id equal to the uid and skips the update.
                        if (type.equals("0") || type.equals("1"))
                        {
                            sql = "update usr_status set ecomm = 1 where uid = ?";
                        }
                        else
                        {
                            if (type.equals("2"))
                            {
                                sql = "select usr_id from nlq_info where id = ?";
                                Cursor cursor = db.query(sql, new String[]
                                { nlqId });
                                // Clearing sql keeps the select text from being run as the update
                                // at the sql != null check when no flag applies.
                                sql = null;

                                if (cursor.moveToNext())
                                {
                                    String usrid = cursor.getString(0);
                                    if (!ImoreApp.getUid(activity).equals(usrid))
                                    {
                                        sql = "update usr_status set ezan = 1 where uid = ?";
                                    }
                                }
                                cursor.close();
                            }
                        }
                        if (sql != null)
                        {
                            db.execSql(sql, new Object[]
                            { ImoreApp.getUid(activity) });
                        }

                        db.setTransactionSuccessful();

                        // The broadcast is sent only after the statements succeed; an exception
                        // jumps to the catch and no refresh is announced.
                        Intent intent = new Intent();
                        intent.setAction("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe");
                        activity.sendBroadcast(intent);

                    }
                    catch (Throwable ex)
                    {
                        ex.printStackTrace();
                    }
                    finally
                    {
                        if (db != null)
                        {
                            db.endTransaction();
                            db.close();
                        }
                    }
                }
            }
            else
            {
                // Without a network the local rows are kept; with one, the nlq and all its
                // comments are removed in a single transaction.
                if (NetworkUtils.isNetworkAvailable(activity))
                {
                    SqlDatabase db = null;
                    try
                    {
                        db = WalkDatabaseHelper.openWritable(activity);
                        db.beginTransaction();
                        String sql = "DELETE FROM NLQ_INFO WHERE ID=?";
                        db.execSql(sql, new Object[]
                        { nlqId });
                        sql = "DELETE FROM NLQ_COMMENT WHERE NLQ_ID=?";
                        db.execSql(sql, new Object[]
                        { nlqId });
                        db.setTransactionSuccessful();
                    }
                    catch (Throwable ex)
                    {
                        ex.printStackTrace();
                    }
                    finally
                    {
                        if (db != null)
                        {
                            db.endTransaction();
                            db.close();
                        }
                    }
                }
                // A null error means the request completed without an exception, so the server's
                // message is shown; an exception produces no toast here.
                if (error == null)
                {

                    UiUtils.showLongToast(activity, request.getMsg());
                }
                else
                {
                    if (error instanceof NetUnavailableException)
                    {

                    }
                }
            }

            // These screen refreshes run on both the success and failure paths; ActivityShuaiKe
            // gets the extras for types other than "2" and a header refresh for type "2".
            if (activity instanceof ActivityShuaiKe && activity.isActive() && !"2".equals(type))
            {
                ((ActivityShuaiKe) activity).notifyCommentChanged(firstExtra, secondExtra);
            }
            else
            {
                if (activity instanceof ActivityShuaiKe && activity.isActive() && "2".equals(type))
                {
                    ((ActivityShuaiKe) activity).refreshHeader();
                }
            }
            // An ActivityNewMsgPlDetail host reloads its list regardless of type.
            if (activity instanceof ActivityNewMsgPlDetail && activity.isActive())
            {
                ((ActivityNewMsgPlDetail) activity).refreshList();
            }

        }

    }

    @Override
    protected void onCancelled()
    {
        if (progressDialog != null && activity.isActive() && !activity.isFinishing())
        {
            progressDialog.cancel();
        }
    }

}
