/*
 * Downloads the logged-in user's boxes, rewards, treasures, prizes and team data and mirrors them
 * into the local database. execute first hashes the locally stored ID list of each category and
 * sends those hashes with the user token. Each array the server returns replaces the matching
 * local rows. Boxes are written through saveTboxes, which opens its own connections, before the
 * main transaction starts. The other categories are deleted and reinserted inside one transaction
 * that is rolled back if any step throws, and the callback reads tagSet and aliasCallback back
 * from this object when it retries.
 */
package app.sync;

import android.content.ContentValues;
import android.database.Cursor;

import api.endpoint.SyncApi;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.TreasureBoxChecker;
import net.ixvilix.client.iwalker.util.HashUtils;
import net.ixvilix.client.iwalker.util.PrefsUtil;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUserInfoTask extends SyncTask {

    private SyncApi apiClient = null;

    String logTag = "DownUserInfo";

    /**
     * Tags last sent to the push service; kept so JPushTagAliasCallback can resend the same set on
     * a retry.
     */
    Set tagSet = null;

    /**
     * Created with this task so a retry uses the task's context, tagSet and log tag.
     */
    TagAliasCallback aliasCallback = new JPushTagAliasCallback(this);

    @Override
    public boolean requiresLogin() {
        // The request carries the current user's token, so SyncManager skips this task when no
        // user ID is stored.
        return true;
    }

    /**
     * Returns true when the server accepted the request, even if it sent no data, and false on a
     * rejected request or any exception. In the exception case the finally block still ends the
     * open transaction without marking it successful, which rolls back every table change made in
     * it.
     */
    @Override
    public boolean execute() {
        boolean ret = false;
        SqlDatabase db = null;

        apiClient = new SyncApi(getContext());
        try {
            SyncApi.SyncParams params = new SyncApi.SyncParams(getContext());

            this.fillRequest(params);

            // fillRequest must run before submit, since it puts the four local hashes into params.
            if (apiClient.submit(params, ImoreApp.getInstance(getContext()).getCurrentUser().getToken(), null)) {
                if (apiClient.getData() != null) {

                    JSONArray treasureObj = apiClient.getData().optJSONArray("trea");
                    JSONArray tboxObj = apiClient.getData().optJSONArray("tbox");
                    JSONArray jdiTreaObj = apiClient.getData().optJSONArray("priz");
                    JSONArray camObj = apiClient.getData().optJSONArray("mycf");
                    JSONObject tmsub = apiClient.getData().optJSONObject("mytm");

                    //保存tbox
                    if (tboxObj != null) {
                        // Boxes are saved before the main transaction opens, each in its own
                        // transaction, so a later failure in this method does not undo them.
                        saveTboxes(tboxObj);
                    }

                    db = WalkDatabaseHelper.openWritable(getContext());
                    db.beginTransaction();
                    //更新队伍信息
                    if (tmsub != null) {
                        // team_id falls back to an empty string and ciccon to "1" when the team
                        // object lacks those keys; the same "on" value is copied to the in-memory
                        // user.
                        db.execSql("update usr set team_id=?,ciccon=?  where id = ?",
                                new String[]{tmsub.optString("teid", ""), tmsub.optString("on", "1"), ImoreApp.getUid(getContext())});
                        ImoreApp.getInstance(getContext()).getCurrentUser().setEnabled(tmsub.optString("on", "1"));
                        //设置推送别名、标签
                        tagSet = new LinkedHashSet();
                        // Example: teid "42" and pcid "7" give the tags T_42 and P_7; missing keys
                        // give T_0000 and P_1111.
                        tagSet.add("T_" + tmsub.optString("teid", "0000"));
                        tagSet.add("P_" + tmsub.optString("pcid", "1111"));

                        JPushInterface.setAliasAndTags(getContext(), ImoreApp.getUid(getContext()), tagSet, aliasCallback);
                    }

                    //保存奖励
                    if (camObj != null) {
                        // Rewards are replaced wholesale: all of the user's rows are deleted, then
                        // one row is inserted per array element.
                        db.execSql("delete from CAM_USR where usr_id = ?", new String[]{ImoreApp.getUid(getContext())});
                        for (int i = 0; i < camObj.length(); i++) {
                            saveCam(camObj.getJSONObject(i), db);
                        }
                    }
                    //保存宝物(先删除，后保存)
                    if (treasureObj != null) {
                        // Only treasures with no jid are cleared here, so prizes stored by
                        // saveJidTreasure stay until the priz array replaces them below.
                        db.execSql("delete from TREASURE where (jid is null or jid='') and USR_ID = ?", new String[]{ImoreApp.getUid(getContext())});
                        for (int i = 0; i < treasureObj.length(); i++) {
                            saveTreasure(treasureObj.getJSONObject(i), db);
                        }
                    }
                    //保存礼品
                    if (jdiTreaObj != null) {
                        // Clears only rows with a non-empty jid, the complement of the treasure
                        // delete above.
                        db.execSql("delete from TREASURE where (jid is not null and jid<>'') and USR_ID = ?", new String[]{ImoreApp.getUid(getContext())});
                        for (int i = 0; i < jdiTreaObj.length(); i++) {
                            saveJidTreasure(jdiTreaObj.getJSONObject(i), db);
                        }
                    }
                    db.setTransactionSuccessful();
                }
                ret = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return ret;
    }


    /**
     * Inserts one reward link under a freshly generated row ID. optString yields an empty string
     * rather than null for a missing key, so a row is written even without camid. An insert
     * failure is only printed, which lets the loop in execute continue with the next element.
     */
    private void saveCam(JSONObject jobj, SqlDatabase db) {


        if (jobj != null) {

            String id = jobj.optString("camid");
            if (id != null) {

                try {
                    db.execSql(
                            "insert into cam_usr(ID,USR_ID,cam_id) values (?,?,?)",
                            new Object[]{
                                    UniqueIdGenerator.generate(),
                                    ImoreApp.getUid(getContext()),
                                    id
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Inserts a treasure keyed by its tid, with the user ID read from preferences. value_url is
     * filled only for type "3": typ "3" with vurl "x" stores "x", and any other type stores an
     * empty string. Errors are printed and the element is skipped.
     */
    private void saveTreasure(JSONObject jobj, SqlDatabase db) {

        if (jobj != null) {
            try {
                db.execSql(
                        "insert into TREASURE(ID,USR_ID,NAME,NAME_en,CONTENT,CONTENT_en,TYPE,WPRO_ID,MONEY,ENERGY,COM_ID,LEVEL,IMG_FILENAME,share_txt,share_img_url,value_url) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{
                                jobj.optString("tid"),
                                PrefsUtil.getString(getContext(), "uid", null),
                                jobj.optString("name"),
                                jobj.optString("name_en"),
                                jobj.optString("desc"),
                                jobj.optString("desc_en"),
                                jobj.optString("typ"),
                                jobj.optString("wpid"),
                                jobj.optString("mo"),
                                jobj.optString("en"),
                                jobj.optString("cid"),
                                jobj.optString("lv"),
                                jobj.optString("img"),
                                jobj.optString("scon"),
                                jobj.optString("simg"),
                                jobj.optString("typ").equals("3") ? jobj.optString("vurl") : "", //类型为3时保存URL
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stores a prize as a TREASURE row whose ID is its jid, but only when stat is "0"; other
     * statuses are skipped and so are gone after the delete in execute. It then upserts the
     * prize's company. An exception aborts only the rest of this element.
     */
    private void saveJidTreasure(JSONObject jobj, SqlDatabase db) {


        try {
            if (jobj != null) {
                {
                    if ("0".equals(jobj.optString("stat"))) {

                        // A JSON null jid reads back as the string "null" and is stored as an
                        // empty jid, so that row then matches the no-jid conditions used by the
                        // deletes and hashes in this class. show is always written as "0" and
                        // value_url as empty.
                        db.execSql(
                                "insert into TREASURE(ID,USR_ID,NAME,NAME_en,TYPE,COM_ID,IMG_FILENAME,jid,show,content,content_en,SHARE_TXT,SHARE_IMG_URL,value_url) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{
                                        jobj.optString("jid"),
                                        PrefsUtil.getString(getContext(), "uid", null),
                                        jobj.optString("name"),
                                        jobj.optString("name_en"),
                                        jobj.optString("typ"),
                                        jobj.optString("cid"),
                                        jobj.optString("img"),
                                        "null".equals(jobj.optString("jid")) ? "" : jobj.optString("jid"),
                                        "0",
                                        jobj.optString("desc"),
                                        jobj.optString("desc_en"),
                                        jobj.optString("scon"),
                                        jobj.optString("cimg"),

                                        ""

                                });


                        if (jobj.optString("cid") != null) {
                            ContentValues content = new ContentValues();
                            content.put("NAME", jobj.optString("cn"));
                            content.put("LOGO_FILENAME", jobj.optString("clog"));
                            // update returns the number of changed rows, so 0 means no COMPANY row
                            // had this ID and one is inserted with the same name and logo.
                            if (db.update("COMPANY", content, "ID=?", new String[]{jobj.optString("cid")}) == 0) {

                                db.execSql("insert into COMPANY (ID,NAME,LOGO_FILENAME) values (?,?,?)",
                                        new Object[]{
                                                jobj.optString("cid"),
                                                jobj.optString("cn"),
                                                jobj.optString("clog")
                                        });
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one box with STATUS 0 for the current user in its own connection and transaction,
     * then drops the user's entry from TreasureBoxChecker's cache so it reloads. synchronized
     * keeps concurrent calls on this task from interleaving.
     */
    private synchronized void saveTbox(JSONObject jobj) {

        if (jobj != null && jobj.optString("id") != null) {

            SqlDatabase db = null;
            try {
                db = WalkDatabaseHelper.openWritable(getContext());
                db.beginTransaction();
                String uid = ImoreApp.getUid(getContext());
                db.execSql(
                        "insert into TBOX(ID,USR_ID,LEVEL,STATUS) values (?,?,?,?)",
                        new Object[]{
                                jobj.optString("id"),//宝箱id
                                uid,
                                jobj.optString("lv"),
                                0
                        });
                db.setTransactionSuccessful();

                //删除缓存
                TreasureBoxChecker.removeCacheEntry(uid);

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


    /**
     * Collects the IDs of the user's boxes with STATUS 1, then deletes all of the user's boxes so
     * saveTboxes can reinsert the server's list. On an exception the IDs gathered so far are still
     * returned, and the delete and cache removal happen only if the query finished.
     */
    private List takePendingTboxIds() {
        SqlDatabase db = null;
        Cursor cursor = null;
        List<String> ids = new ArrayList<String>();
        try {

            db = WalkDatabaseHelper.openWritable(getContext());
            cursor = db.query("select id from tbox where STATUS = 1 and usr_id =? ", new String[]{PrefsUtil.getString(getContext(), "uid", null)});
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
            cursor.close();
            String uid = ImoreApp.getUid(getContext());
            db.execSql("delete from tbox where usr_id = ?", new String[]{uid});

            //删除缓存
            TreasureBoxChecker.removeCacheEntry(uid);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return ids;

    }

    /**
     * Sets STATUS back to 1 for each remembered ID in one transaction; an ID the server did not
     * send again matches no row and changes nothing. The whole cache is cleared afterwards.
     */
    private void restorePendingTboxes(List ids) {

        SqlDatabase db = null;
        try {
            db = WalkDatabaseHelper.openWritable(getContext());
            db.beginTransaction();
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                String id = (String) it.next();
                db.execSql("update tbox set STATUS=? where id = ? ", new Object[]{1, id});
            }
            db.setTransactionSuccessful();

            //删除缓存
            TreasureBoxChecker.clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Hashes of the local ID lists, filled by loadLocalIdLists; a field keeps its previous value
     * if the query for it throws.
     */
    String tboxIds = null;
    String treasureIds = null;
    String jidTreasureIds = null;
    String camIds = null;

    /**
     * Needs the context to be set, since the hashes are read from the database before being copied
     * into params.
     */
    private void fillRequest(SyncApi.SyncParams params) {
        // 取数据
        loadLocalIdLists();
        params.setTreasureBox(tboxIds);
        params.setTreasure(treasureIds);
        params.setPrize(jidTreasureIds);
        params.setReward(camIds);
    }

    /**
     * For each category, concatenates the IDs in ascending order with no separator and hashes the
     * result, so one value stands for a whole list. Example: treasure IDs a1 and b2 give
     * hash("a1b2"), while a different set gives a different input. Reward cam_ids are concatenated
     * in the order of their generated row IDs.
     */
    private void loadLocalIdLists() {
        SqlDatabase db = null;
        Cursor cursor = null;
        String content = "";
        try {
            db = WalkDatabaseHelper.openReadable(getContext());
            //取出我的宝物id列表
            cursor = db.query("select id from TREASURE where usr_id=? and (jid is null or jid='') order by id asc", new String[]{ImoreApp.getUid(getContext())});
            while (cursor.moveToNext()) {
                content += cursor.getString(0);
            }
            if (cursor != null) cursor.close();

            treasureIds = HashUtils.hash(content);

            //取出宝箱列表
            content = "";
            cursor = db.query(
                    "select id from TBOX where USR_ID =? order by id asc",
                    new String[]{ImoreApp.getUid(getContext())});

            while (cursor.moveToNext()) {
                content += cursor.getString(0);
            }
            if (cursor != null) cursor.close();
            tboxIds = HashUtils.hash(content);


            //取出带jid的宝物列表
            content = "";
            cursor = db.query("select id from TREASURE where usr_id=? and (jid is not null and jid<>'') order by id asc", new String[]{ImoreApp.getUid(getContext())});
            while (cursor.moveToNext()) {
                content += cursor.getString(0);
            }
            if (cursor != null) cursor.close();
            jidTreasureIds = HashUtils.hash(content);


            //取出奖励id列表
            content = "";
            cursor = db.query("select cam_id from cam_usr where usr_id=? order by id asc", new String[]{ImoreApp.getUid(getContext())});
            while (cursor.moveToNext()) {
                content += cursor.getString(0);
            }
            if (cursor != null) cursor.close();
            camIds = HashUtils.hash(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }


    //数据插入：先记下状态为1的宝箱，重新写入后恢复其状态
    public void saveTboxes(JSONArray array) {
        // Example: local boxes A (STATUS 1) and B (STATUS 0) with server boxes A and C end as A
        // with STATUS 1, C with STATUS 0, and B removed.
        List ids = takePendingTboxIds();
        //保存宝箱
        try {

            for (int i = 0; i < array.length(); i++) {
                saveTbox(array.getJSONObject(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if an element failed to parse, so boxes inserted before the failure still
        // regain STATUS 1.
        restorePendingTboxes(ids);

    }


}
