/*
 * Pulls a page of timeline posts and comments from the server and mirrors them into NLQ_INFO,
 * NLQ_IMGS, NLQ_COMMENT, USR_INFO and USR_STATUS for the current user (muid). syncTimeline works
 * out a starting number from the local maximum or minimum NO unless one is passed, and it closes
 * that connection before calling the API. It then applies wipes, deletions, inserts and the gather
 * counters, most of them in one transaction. After a "new" sync, trimOldRecords keeps only the
 * newest 100 posts. On the UI thread, handleResult notifies an ActivityShuaiKe context according
 * to mode and server code; saveUser and saveComment are static, so NlqSendTask can reuse them with
 * its own open database.
 */
package app.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.benefic.ActivityShuaiKe;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;

import api.endpoint.NlqContactArrayApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import exception.AppException;
import exception.NetUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NlqSyncTask extends AsyncTask {

    /**
     * Used for the database, the API and broadcasts; UI callbacks run only when it is an
     * ActivityShuaiKe.
     */
    private Context context = null;
    /**
     * Both are computed in syncTimeline and sent with the request; every path there sets pageSize
     * to 10.
     */
    int startNo, pageSize;
    long startTime;
    /**
     * mode comes from params[0]; muid is the current user id, read once in the constructor, and it
     * scopes every query and delete.
     */
    String mode, muid;
    private NlqContactArrayApi request = null;

    public NlqSyncTask(Context _context) {
        startNo = pageSize = 0;
        muid = null;
        this.context = _context;
        this.request = new NlqContactArrayApi(this.context);
        startTime = System.currentTimeMillis();
        muid = ImoreApp.getUid(_context);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object... params) {
        return syncTimeline((String[]) params);
    }

    /**
     * params needs at least three elements: [0] mode "new" or "old", [2] an optional start number
     * as decimal text; params[1] is never read. synchronized(this) serializes runs on this one
     * instance only.
     */
    protected Throwable syncTimeline(String... params) {
        synchronized (this) {
            Throwable exception = null;
            SqlDatabase db = null;
            Cursor c = null;
            try {
                try {
                    mode = params[0];
                    db = WalkDatabaseHelper.openWritable(context);
                    // With no explicit start, "new" begins at the highest local NO and "old" at
                    // the lowest, counting only rows with temp='normal'; ifnull turns an empty
                    // table into 0.
                    if (params[2] == null) {
                        if (mode.equals("new")) {
                            c = db.query(
                                    "select ifnull(max(no),0)as no from nlq_info where muid=? and temp='normal'",
                                    new String[]{muid});
                        } else if (mode.equals("old")) {
                            c = db.query(
                                    "select ifnull(min(no),0)as no from nlq_info where muid=? and temp='normal'",
                                    new String[]{muid});
                        }
                        if (c.moveToNext()) {
                            startNo = c.getInt(0);
                        }
                        pageSize = 10;
                    } else {
                        pageSize = 10;
                        // If parsing fails, for example on "abc", the catch below records the
                        // exception but execution still reaches the request, using the startNo
                        // that was already set.
                        startNo = Integer.parseInt(params[2]);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    exception = t;
                } finally {
                    // Closing this first connection here means no database handle stays open
                    // during the network call.
                    if (c != null) {
                        c.close();
                    }
                    if (db != null) {
                        db.close();
                        db = null;
                    }
                }
                // The request is still sent when an earlier step recorded an exception; only
                // cancellation prevents it.
                if (!isCancelled()
                        && this.request.sendNlqContactArray(mode,
                        pageSize,
                        startNo,
                        null,
                        ImoreApp.getInstance(context).getCurrentUser().getToken(),
                        null)) {
                    if (this.request.getData() != null) {
                        db = WalkDatabaseHelper.openWritable(context);
                        boolean inTx = false;
                        try {
                            JSONArray nlqArray = this.request.getData().optJSONArray("nlq");
                            JSONArray comArray = this.request.getData().optJSONArray("com");
                            // The null default makes a missing "sct" skip the usr update instead
                            // of writing an empty string.
                            String sct = this.request.getData().optString("sct", null);
                            if (sct != null) {
                                db.execSql("update usr set sct=? where id=?", new Object[]{sct, ImoreApp.getUid(context)});
                            }

                            //收到的圈子总数超过限额数直接执行清理数据工作
                            int js1 = 0;
                            // js1 counts items of typ "D", which saveNlqItem treats as deletions;
                            // sc counts all other items.
                            int sc = 0;
                            if (nlqArray != null) {
                                long max_no = 0;
                                for (int i = 0; i < nlqArray.length(); i++) {
                                    JSONObject nlqItem = nlqArray.getJSONObject(i);
                                    if (nlqItem.optLong("no") > max_no) {
                                        max_no = nlqItem.optLong("no");
                                    }
                                    if (nlqItem.optString("typ").equals("D")) {
                                        js1++;
                                    } else {
                                        sc++;
                                    }
                                }

                                // When non-deletions exceed deletions by more than 10, for example
                                // 15 against 3 (15 > 13), all of the user's posts, images and
                                // show='1' comments are cleared. These deletes run before
                                // beginTransaction, so a later failure does not undo them.
                                if (sc > (js1 + 10)) {
                                    /*清空数据库相应的数据*/
                                    db.execSql(
                                            "delete from NLQ_imgs where muid=?",
                                            new String[]{muid});
                                    db.execSql(
                                            "delete from NLQ_INFO where muid=?",
                                            new String[]{muid});
                                    db.execSql(
                                            "delete from NLQ_COMMENT where muid=? and show = '1'",
                                            new String[]{muid});
                                }
                            }

                            // Everything from here to setTransactionSuccessful commits together;
                            // inTx lets the finally end the transaction only if a failure left it
                            // open.
                            db.beginTransaction();
                            inTx = true;
                            if (nlqArray != null) {
                                // A second clearing rule for "new" mode, this time inside the
                                // transaction: with pageSize 10 and 2 deletions, more than 12
                                // items trigger it.
                                if ((nlqArray.length()) > (pageSize + js1) && mode.equals("new")) {
                                    /*清空数据库相应的数据*/
                                    db.execSql(
                                            "delete from NLQ_imgs where muid=?",
                                            new String[]{muid});
                                    db.execSql(
                                            "delete from NLQ_INFO where muid=?",
                                            new String[]{muid});
                                    db.execSql(
                                            "delete from NLQ_COMMENT where muid=? and show = '1'",
                                            new String[]{muid});
                                }

                                // Items are saved in array order, so a deletion and a later insert
                                // for the same mid leave the row present.
                                for (int i = 0; i < nlqArray.length(); i++) {
                                    saveNlqItem(nlqArray.getJSONObject(i), db);
                                }
                            }

                            if (comArray != null) {
                                for (int i = 0; i < comArray.length(); i++) {
                                    saveComment(context, comArray.getJSONObject(i), sct, db,
                                            muid);
                                }
                            }

                            // getJSONObject throws when "gather" is missing, which rolls back this
                            // transaction and returns the error as the result.
                            JSONObject gather = this.request.getData()
                                    .getJSONObject("gather");

                            int send = gather.optInt("send", 0);
                            int comm = gather.optInt("comm", 0);
                            int zan = gather.optInt("zan", 0);
                            int bzan = gather.optInt("bzan", 0);
                            ContentValues v = new ContentValues();
                            v.put("ESEND", send);
                            v.put("ECOMM", comm);
                            v.put("EZAN", zan);
                            v.put("EBZAN", bzan);
                            // Update first, then insert: if muid has no USR_STATUS row, one is
                            // created with CONT, COMM and QMSG at 0 and the four counters from
                            // gather.
                            int up = db.update("USR_STATUS",
                                    v, "uid=?",
                                    new String[]{muid});
                            if (up == 0) {
                                db.execSql(
                                        "INSERT INTO  USR_STATUS (UID,CONT,COMM,QMSG,ESEND,ECOMM,EZAN,EBZAN)VALUES(?,?,?,?,?,?,?,?) ",
                                        new Object[]{muid, 0, 0, 0, send, comm, zan, bzan});
                            }
                            db.setTransactionSuccessful();
                            // The transaction is ended here after success; clearing inTx stops the
                            // finally from ending it a second time.
                            db.endTransaction();
                            inTx = false;
                        } catch (Throwable t) {
                            t.printStackTrace();
                            exception = t;
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                            if (db != null) {
                                if (inTx) {
                                    db.endTransaction();
                                }
                                db.close();
                                db = null;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                exception = t;
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                    db = null;
                }
            }
            // Trimming runs after every "new" sync, even a failed one, and opens its own
            // connection.
            if ("new".equals(mode)) {
                trimOldRecords();
            }
            return exception;
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        updateProgress((String[]) values);
    }

    protected void updateProgress(String... progresses) {
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Throwable) result);
    }

    protected void handleResult(Throwable exception) {
        if (!isCancelled()) {

            // With code "0000", "old" mode calls onLoadNewDone, and "new" mode resets the
            // counters, broadcasts and calls onLoadMoreDone.
            if ("0000".equals(request.getCode())) {
                if (this.context instanceof ActivityShuaiKe) {
                    ActivityShuaiKe activity = (ActivityShuaiKe) this.context;
                    if (mode.equals("old")) {
                        activity.onLoadNewDone();
                    } else if (mode.equals("new")) {
                        // The timeline reloads only when the response held at least one comment or
                        // post; empty or missing "nlq" and "com" arrays skip it.
                        if ((request.getData().optJSONArray("com") != null && request.getData().optJSONArray("com").length() > 0)
                                || (request.getData().optJSONArray("nlq") != null && request.getData().optJSONArray("nlq").length() > 0)) {
                            activity.reloadTimeline();
                        }
                        resetStatus();
                        Intent i = new Intent();
                        i.setAction("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe");
                        context.sendBroadcast(i);
                        activity.onLoadMoreDone();
                    }
                }
            } else if ("2406".equals(request.getCode())) {
                //没有更多数据了
                PrefUtil.putBoolean(context, "isover", true);
                // The "isover" preference above is set for any context; the activity callbacks
                // follow only in "old" mode.
                if (this.context instanceof ActivityShuaiKe) {
                    ActivityShuaiKe activity = (ActivityShuaiKe) this.context;
                    if (mode.equals("old")) {
                        activity.onLoadNewDone();
                        //刷新表
                        if (activity.hasMoreData()) {
                            ((ActivityShuaiKe) activity).refreshTimeline();
                        } else {
                            // The server message is shown only when the activity reports no more
                            // data to show.
                            UiUtils.showLongToast(context, request.getMsg());
                        }
                    }
                }
            } else if (exception != null && !(exception instanceof NetUnavailableException)) {
                if (exception instanceof AppException) {
                }

            }

        }
    }

    @Override
    protected void onCancelled() {
    }

    /**
     * Zeroes CONT and COMM for muid on a connection of its own; only SQLException is caught.
     */
    public void resetStatus() {
        SqlDatabase db = null;
        try {
            db = WalkDatabaseHelper.openWritable(context);
            db.execSql("update USR_STATUS set CONT = '0',COMM = '0' where UID =?", new Object[]{muid});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Ignores obj unless it is non-null and has both "mid" and "typ". When "uid" is present, the
     * poster is stored in USR_INFO first.
     */
    public void saveNlqItem(JSONObject obj, SqlDatabase db) {
        JSONArray imgs = null;
        if (obj != null
                && obj.optString("mid", null) != null
                && obj.optString("typ", null) != null) {
            Cursor c = null;
            try {
                String typ = obj.optString("typ");
                if (obj.optString("uid", null) != null) {
                    saveUser(context, obj.optString("un"),
                            obj.optString("url"),
                            obj.optString("uid"), db);
                }

                // typ "D" removes the post together with its images and comments; every other typ
                // inserts the post.
                if (typ.equals("D")) {
                    db.execSql(
                            "DELETE FROM NLQ_imgs WHERE NLQ_ID=? AND MUID=?",
                            new String[]{obj.optString("mid"), muid});

                    db.execSql(
                            "DELETE FROM NLQ_INFO WHERE ID=? AND MUID=?",
                            new String[]{obj.optString("mid"), muid});
                    db.execSql(
                            "DELETE FROM NLQ_COMMENT WHERE NLQ_ID=? AND MUID=?",
                            new Object[]{obj.optString("mid"), muid});

                }
                if (!typ.equals("D")) {
                    db.execSql(
                            "INSERT INTO NLQ_INFO(ID,MUID,CONTENT,USR_ID,NO,SUB_TIME,GET_STATUS,UP_STATUS,ENERGY) VALUES (?,?,?,?,?,?,?,?,?)",
                            new Object[]{obj.optString("mid"),
                                    muid,
                                    obj.optString("cont"),
                                    obj.optString("uid"),
                                    obj.optString("no"),
                                    obj.optString("time"),
                                    obj.optString("stat"),
                                    "1",
                                    obj.optString("en")});
                    imgs = new JSONArray();
                    // When "imgd" is absent, the stored image rows are kept; when it is present,
                    // they are replaced.
                    imgs = obj.optJSONArray("imgd");
                    if (imgs != null) {
                        db.execSql(
                                "DELETE FROM nlq_imgs WHERE NLQ_ID=? AND MUID=?",
                                new String[]{obj.optString("mid"), muid});
                        for (int i = 0; i < imgs.length(); i++) {
                            JSONObject img = imgs.getJSONObject(i);
                            db.execSql(
                                    "insert into nlq_imgs(id,nlq_id,muid,imgname,w,h,no)values(?,?,?,?,?,?,?)",
                                    new Object[]{
                                            UniqueIdGenerator.generate(),
                                            obj.optString("mid"), muid,
                                            img.optString("imn"),
                                            img.optInt("w", 0),
                                            img.optInt("h", 0),
                                            img.optInt("no", 1)});
                        }
                    }
                }

            } catch (SQLException e) {
                // If any statement above throws SQLException, the existing row for this mid is
                // only marked temp='normal'; its content is not updated.
                ContentValues v = new ContentValues();
                v.put("temp", "normal");
                db.update("NLQ_INFO",
                        v, "id=? and muid=?",
                        new String[]{obj.optString("mid"),
                                muid});
            } catch (JSONException e) {
                // A bad image entry stops the remaining images for this post, while statements
                // already run stay applied.
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
        }
    }

    /**
     * Inserts or updates a USR_INFO row keyed on UID, skipping a null or empty uid and a null
     * nickname. A non-empty image overwrites url, while an empty or null one keeps the stored url
     * on update; on insert the image is written as given. Exceptions are printed and swallowed, so
     * the caller continues.
     */
    public static void saveUser(Context context, String nickname,
                                String image, String uid, SqlDatabase db) {
        if (uid == null || "".equals(uid)) {
            return;
        }
        try {
            if (nickname != null) {
                ContentValues v = new ContentValues();
                v.put("NAME", nickname);
                if (image != null && !"".equals(image)) {
                    v.put("url", image);
                }

                int up = db.update("USR_INFO",
                        v, "UID=?", new String[]{uid});

                if (up == 0) {
                    db.execSql(
                            "INSERT INTO USR_INFO(UID,NAME,URL) VALUES (?,?,?)",
                            new Object[]{uid, nickname, image});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when obj has a non-empty "cid". Any other typ than "D" first stores both
     * participants, then inserts the comment, while "D" deletes it by cid and muid. Any exception
     * returns silently, so a failing comment is skipped without stopping the caller.
     */
    public static void saveComment(Context context, JSONObject obj, String uid, SqlDatabase db, String muid) {
        if (obj != null) {
            String cid = obj.optString("cid");
            if (!"".equals(cid) && cid != null) {
                Cursor c = null;
                try {
                    if (!obj.optString("typ").equals("D")) {
                        // Without "burl", null is passed as the avatar, which keeps any url
                        // already stored for that user.
                        if (obj.has("burl")) {
                            saveUser(context, obj.optString("bun", null), obj.optString("burl", null), obj.optString("buid", null), db);
                        } else {
                            saveUser(context, obj.optString("bun", null), null, obj.optString("buid", null), db);
                        }
                        if (obj.has("curl")) {
                            saveUser(context, obj.optString("cun"),
                                    obj.optString("curl", null),
                                    obj.optString("cuid"), db);
                        } else {
                            saveUser(context, obj.optString("cun"),
                                    null,
                                    obj.optString("cuid"), db);
                        }

                        db.execSql(
                                "INSERT INTO NLQ_COMMENT(ID,MUID,USR_ID,"
                                        + "TO_USR_ID,NLQ_ID,CONTENT,TYPE,NO,"
                                        + "SUB_TIME,GET_STATUS,BGET_STATUS,"
                                        + "UP_STATUS,ENERGY,BENERGY,SHOW) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{obj.optString("cid"),
                                        muid,
                                        obj.optString("cuid"),
                                        obj.optString("buid"),
                                        obj.optString("mid"),
                                        obj.optString("cont"),
                                        obj.optString("typ"),
                                        obj.optString("no"),
                                        obj.optString("time"),
                                        obj.optString("stat"),
                                        obj.optString("bstat"),
                                        "1",
                                        obj.optString("en"),
                                        obj.optString("ben"),
                                        obj.optString("show")});
                    } else {
                        /*如果是删除的评论，删除本地数据库中的记录*/
                        db.execSql(
                                "DELETE FROM NLQ_COMMENT WHERE ID=? AND MUID=?",
                                new Object[]{obj.optString("cid"), muid});
                    }

                } catch (Exception e) {
                    return;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
    }

    /**
     * Deletes the user's records beyond the newest 100
     */
    private void trimOldRecords() {
        SqlDatabase db = null;
        Cursor c = null;
        try {
            db = WalkDatabaseHelper.openWritable(context);
            db.beginTransaction();
            // LIMIT 100,(count) skips the 100 highest NO rows and returns the rest; with 130 rows
            // for muid, 30 ids come back. The count subquery covers all users, so it is never
            // smaller than the number of rows left.
            c = db.query("select id from NLQ_INFO where muid = ? order by no desc limit 100,(select count(id) from NLQ_INFO)", new String[]{muid});
            // Each old post's images, row and comments are removed together inside the one
            // transaction.
            while (c.moveToNext()) {
                db.execSql("delete from NLQ_imgs where nlq_id = ? and muid = ?", new String[]{c.getString(0), muid});
                db.execSql("delete from NLQ_INFO where id = ? and muid = ?", new String[]{c.getString(0), muid});
                db.execSql("delete from nlq_comment where NLQ_ID = ? and muid = ?", new String[]{c.getString(0), muid});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                // endTransaction commits only if setTransactionSuccessful was reached; otherwise
                // every delete is rolled back.
                db.endTransaction();
                db.close();
            }
        }
    }

}
