/*
 * Downloads the "nlq" entries and comments for the current user and applies them to the local
 * NLQ_INFO, nlq_imgs and NLQ_COMMENT tables in a single transaction. onPreExecute shows a loading
 * dialog if the activity can still show one, and doInBackground submits the request and inserts or
 * deletes rows keyed by (id, MUID). onPostExecute closes the dialog, then either marks all
 * comments shown or reports the failure. The request object is filled on the worker thread and
 * read later on the main thread, so its code and data link the two phases. Rows that already exist
 * are never updated; only inserts of new ids and deletions of type "D" items are applied.
 */
package app.task;

import android.database.Cursor;
import android.os.AsyncTask;

import api.endpoint.MoreContentApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A failure is returned as the Throwable result rather than thrown, so onPostExecute can report it
 * on the main thread.
 */
public class NlqSyncTask2 extends AsyncTask<String, String, Throwable> {

	private ActivityImore activity = null;
	private MoreContentApi request = null;
	private LoadingDialog progressDialog = null;
	String requestKey;

	public NlqSyncTask2(ActivityImore activity) {
		this.activity = activity;
		request = new MoreContentApi(this.activity);
	}

	@Override
	protected void onPreExecute() {
		// The dialog is only built for a live activity, so progressDialog may stay null;
		// onPostExecute and onCancelled both check for that.
		if (activity.isActive() && !activity.isFinishing()) {
			progressDialog = new LoadingDialog(activity,
					activity.getResources().getString(R.string.data_transporting));
			// The dialog can be dismissed with the back key, but no cancel listener is attached
			// here, unlike TreasureOpenTask.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	@Override
	protected Throwable doInBackground(String... args) {
		SqlDatabase db = null;
		Cursor cursor = null;
		try {
			// args[0] is required; calling execute with no arguments throws inside the try, and
			// the exception is returned.
			requestKey = args[0];
			// If submit returns false, no database is opened and null is returned; onPostExecute
			// then decides only from request.getCode().
			if (request.submit(requestKey,
					ImoreApp.getInstance(activity).getCurrentUser().getUserCode(), null)) {
				db = WalkDatabaseHelper.openWritable(activity);
				// Every insert and delete below joins this transaction; setTransactionSuccessful
				// is only reached without an exception, so endTransaction in finally discards all
				// changes on any failure.
				db.beginTransaction();
				if (request.getData() != null) {

					JSONObject dataSource = request.getData().optJSONObject(
							"nlq");
					// MUID scopes every row to the local user, so the same entry id stored for two
					// users stays separate.
					String muid = ImoreApp.getUid(activity);
					if (dataSource != null) {
						JSONArray NLQs = dataSource.optJSONArray("con");
						if (NLQs != null) {
							for (int i = 0; i < NLQs.length(); i++) {
								JSONObject nlq = NLQs.optJSONObject(i);
								String id = nlq.optString("mid");
								// "D" marks a deletion; any other value, including a missing key
								// (""), is treated as an addition.
								String type = nlq.optString("typ");// A，D
								// The null default lets a missing "uid" key skip saveUser, where
								// optString without a default would return "".
								String userId0 = nlq.optString("uid", null);
								if (userId0 != null) {

									NlqSyncTask.saveUser(activity, nlq.optString("un"),
											nlq.optString("url"),
											nlq.optString("uid"), db);
								}
								// The query only checks for existence; the cursor is closed at the
								// end of each iteration because the variable is reused.
								cursor = db.query(
										"SELECT * FROM NLQ_INFO WHERE ID=? AND MUID=?",
										new String[] { id, muid });
								// New id: insert unless it is "D". Known id: delete only on "D".
								// So a known entry that arrives again as "A" is left unchanged.
								if (!cursor.moveToNext()) {
									// 新增
									if (!type.equals("D")) {

										// Missing keys are stored as "" because optString returns
										// "" for them; UP_STATUS is always stored as "1".
										db.execSql(
												"INSERT INTO NLQ_INFO(ID,MUID,CONTENT,USR_ID,NO,SUB_TIME,GET_STATUS,UP_STATUS,ENERGY,temp) VALUES (?,?,?,?,?,?,?,?,?,?)",
												new Object[] {
														nlq.optString("mid"),
														muid,
														nlq.optString("cont"),
														nlq.optString("uid"),
														nlq.optString("no"),
														nlq.optString("time"),
														nlq.optString("stat"), "1",
														nlq.optString("en"),"temp" });
										JSONArray imgArray = new JSONArray();
										imgArray = nlq.optJSONArray("imgd");
										// Images are only rewritten when "imgd" is present; the
										// delete first clears this entry's old image rows so they
										// are not doubled.
										if (imgArray != null) {
											db.execSql(
													"DELETE FROM nlq_imgs WHERE NLQ_ID=? AND MUID=?",
													new Object[] {
															nlq.optString("mid"),
															muid });
											for (int j = 0; j < imgArray
													.length(); j++) {
												// getJSONObject throws if an element is not an
												// object, which aborts and rolls back the whole
												// sync.
												JSONObject jsonObject = imgArray
														.getJSONObject(j);
												// Each image row gets a freshly generated id; w and
												// h default to 0 and "no" to 1 when absent.
												String nlqId = UniqueIdGenerator
														.generate();
												
												db.execSql(
														"insert into nlq_imgs(id,nlq_id,muid,imgname,w,h,no)values(?,?,?,?,?,?,?)",
														new Object[] {
																nlqId,
																nlq.optString("mid"),
																muid,
																jsonObject
																		.optString("imn"),
																jsonObject
																		.optInt(
																				"w",
																				0),
																jsonObject
																		.optInt(
																				"h",
																				0),
																jsonObject
																		.optInt(
																				"no",
																				1) });

											}
										}
									}
								} else {
									// 删除
									if (type.equals("D")) {
										// Images, the entry itself and its comments are all
										// removed for this MUID, inside the same transaction, so a
										// failure keeps all three.
										db.execSql(
												"DELETE FROM NLQ_imgs WHERE NLQ_ID=? AND MUID=?",
												new Object[] { id, muid });
										db.execSql(
												"DELETE FROM NLQ_INFO WHERE ID=? AND MUID=?",
												new Object[] { id, muid });
										db.execSql(
												"DELETE FROM NLQ_COMMENT WHERE NLQ_ID=? AND MUID=?",
												new Object[] { id, muid });
									}
								}
								if (cursor != null) {
									cursor.close();
								}
							}
						}

						// Unlike "con", "com" is read with getJSONArray, which throws when the key
						// is missing, so a response without "com" rolls back the entry changes
						// too.
						JSONArray coms = dataSource.getJSONArray("com");
						if (coms != null) {
							for (int i = 0; i < coms.length(); i++) {
								JSONObject com = coms.getJSONObject(i);
								String id = com.optString("cid");
								// optString never returns null; comments without a "cid" get ""
								// and are skipped.
								if (id == null || "".equals(id)) {
									continue;
								}
								cursor = db.query(
										"SELECT * FROM NLQ_COMMENT WHERE ID=? AND MUID=?",
										new String[] { id, muid });
								// The same rule as for entries applies: insert new non-"D"
								// comments, and delete known ones only when they arrive as "D".
								if (!cursor.moveToNext()) {
									// 新增
									if (!com.optString("typ").equals(
											"D")) {
										// The b-user fields default to null and burl is only
										// passed when present; the c-user branch below uses ""
										// defaults for name and uid instead.
										if (com.has("burl")) {
											NlqSyncTask.saveUser(activity,
													com.optString("bun", null),
													com.optString("burl", null),
													com.optString("buid", null),
													db);
										} else {
											NlqSyncTask.saveUser(activity,
													com.optString("bun", null),
													null,
													com.optString("buid", null),
													db);
										}

										if (com.has("curl")) {
											NlqSyncTask.saveUser(activity,
													com.optString("cun"),
													com.optString("curl", null),
													com.optString("cuid"), db);
										} else {
											NlqSyncTask.saveUser(activity,
													com.optString("cun"),
													null, com.optString("cuid"),
													db);
										}
										// SHOW is stored as "1" and DEL_STATUS as "0" for every
										// inserted comment.
										db.execSql(
												"INSERT INTO NLQ_COMMENT(ID,MUID,USR_ID,TO_USR_ID,NLQ_ID,CONTENT,TYPE,NO,SUB_TIME,GET_STATUS,UP_STATUS,ENERGY,BENERGY,SHOW,DEL_STATUS) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
												new Object[] { id, muid,
														com.optString("cuid"),
														com.optString("buid"),
														com.optString("mid"),
														com.optString("cont"),
														com.optString("typ"),
														com.optString("no"),
														com.optString("time"),
														com.optString("stat"),
														"1",
														com.optString("en"),
														com.optString("ben"),
														"1", "0" });
										
									}

								} else {
									// 删除
									if (com.optString("typ").equals(
											"D")) {
										db.execSql(
												"DELETE FROM NLQ_COMMENT WHERE ID=? AND MUID=?",
												new Object[] { id, muid });
									}
								}
								if (cursor != null) {
									cursor.close();
								}
							}
						}

					}
				}
				// This is reached only when submit succeeded and no exception was thrown.
				db.setTransactionSuccessful();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// The exception becomes the task result, so doInBackground never throws to AsyncTask.
			return e;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				// endTransaction commits only if setTransactionSuccessful ran; otherwise this
				// rolls back.
				db.endTransaction();
				db.close();
				db = null;
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... args) {
	}

	@Override
	protected void onPostExecute(Throwable ex) {
		if (progressDialog != null && activity.isActive()
				&& !activity.isFinishing()) {
			progressDialog.cancel();
		}

		// The dialog is closed above even when the task is cancelled, but no result is reported
		// then.
		if (!isCancelled()) {
			// The server code is tested first, so a "0000" response still triggers markShown even
			// if the local writes failed and ex is non-null.
			if ("0000".equals(request.getCode())) {
				markShown();
			} else if (ex != null) {

				// A missing network gets a short toast; other AppExceptions are shown as they are,
				// and any other Throwable is wrapped first.
				if (ex instanceof NetUnavailableException) {
					UiUtils.showShortToastRes(activity,
							R.string.err_net_notAvailable);

				} else {
					AppException appEx = null;
					if ((ex instanceof AppException)) {
						appEx = (AppException) ex;
					} else {
						appEx = new UnknownErrorException(activity, ex);
						appEx.printStackTrace();
					}
					ActivityImore.showError(activity, appEx);
				}
			}
		}
	}
	
	/** 同步完成后，标记新消息为已经显示 */
	private void markShown() {
		SqlDatabase db = null;
		try {
			db = WalkDatabaseHelper.openReadable(activity);
		
			// Sets SHOW to '1' for every comment of the current user, not only the ones just
			// synced; this runs on the main thread, and errors are only printed.
			db.execSql("update "
					+ "  NLQ_COMMENT set show = '1' "
					+ " where  muid = ? ", new String[] {
							 ImoreApp.getUid(activity)});
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
	
	}

	@Override
	protected void onCancelled() {
		// When the task is cancelled, onCancelled runs instead of onPostExecute, so the dialog has
		// to be closed here.
		if (progressDialog != null && activity.isActive()) {
			progressDialog.cancel();
		}
	}
}
