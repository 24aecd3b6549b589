/*
 * Pulls project, sub-project, company, campaign, team and campaign-info data from the server and
 * rebuilds the matching local tables from it. Before the request, computeHashes reads the id (and
 * ver) columns of five local tables in id order and hashes each one. applyHashes then copies those
 * hashes into the request parameters. On a successful reply, execute opens one writable connection
 * and runs one transaction. In it, each table whose array came back is cleared and refilled
 * through the insert helpers. The transaction is marked successful, and then downloads of the
 * listed images are started.
 */
package app.sync;

import android.content.ContentValues;
import android.database.Cursor;

import api.endpoint.BaseApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.HashUtils;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;
import net.ixvilix.client.iwalker.widget.CachedImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectSyncTask extends SyncTask {
	/**
	 * Replaced with a new instance on every execute call; its response data is read right after
	 * sendBase returns.
	 */
	private BaseApi request = null;

	/**
	 * Succeeds only when sendBase returns true, even if the reply carries no data. Any throwable
	 * is caught, so the caller sees false instead of an exception.
	 */
	@Override
	public boolean execute() {
		request = new BaseApi(getContext());
		SqlDatabase db = null;
		boolean success = false;
		try {
			BaseApi.BaseParams param = new BaseApi.BaseParams(getContext());
			// 同步数据之前 计算一下哈希
			applyHashes(param);
			// Uses the logged-in user's token, which is why requiresLogin returns true.
			if (request.sendBase(param, ImoreApp.getInstance(getContext()).getCurrentUser()
					.getToken(), null)) {
				if (request.getData() != null) {
					JSONArray jarrayProject = request.getData().optJSONArray(
							"pro");
					JSONArray jarrayWProject = request.getData().optJSONArray(
							"wpro");
					JSONArray jarrayCampaign = request.getData().optJSONArray(
							"camp");
					JSONArray jarrayCInfo = request.getData().optJSONArray(
							"cinf");
					JSONArray jarrayTeam = request.getData().optJSONArray(
							"team");
					JSONArray jarrayCompany = request.getData().optJSONArray(
							"com");
					JSONArray jarrayImages = request.getData().optJSONArray("imgs");

					// The writable connection is opened only once a reply with data exists, so a
					// failed request touches no tables.
					db = WalkDatabaseHelper.openWritable(getContext());
					// All deletes and inserts below share this transaction, and it is marked
					// successful only after every present array has been written. If an exception
					// skips that step, endTransaction in the finally block runs without the mark.
					db.beginTransaction();
                   //project
					if (jarrayProject != null) {
						// WPROJECT is cleared here too, because insertProject rewrites WPROJECT
						// rows from each project's nested "wpro" list.
						db.execSql("delete from PROJECT");
						db.execSql("delete from WPROJECT");
						for (int i = 0; i < jarrayProject.length(); i++) {
							insertProject(jarrayProject.getJSONObject(i), db);
						}

					}
                   
					//wproject
					if (jarrayWProject != null) {
						// Runs after the project branch. When both arrays are present, this clears
						// the WPROJECT rows that came from the nested lists before it inserts the
						// top-level ones.
						db.execSql("delete from WPROJECT");
						for (int i = 0; i < jarrayWProject.length(); i++) {
							insertWProject(jarrayWProject.getJSONObject(i), db);
						}

					}
					//company
					if (jarrayCompany != null) {
						// The project and wproject branches above may already have upserted
						// COMPANY rows. This delete drops them before the "com" list is inserted.
						db.execSql("delete from company");
						for (int i = 0; i < jarrayCompany.length(); i++) {
							insertCompany(jarrayCompany.getJSONObject(i), db);
						}

					}
					//campaign
					if (jarrayCampaign != null) {
						db.execSql("delete from CAMPAIGN");
						for (int i = 0; i < jarrayCampaign.length(); i++) {
							insertCampaign(jarrayCampaign.getJSONObject(i), db);
						}
					}
					
					//team
					if (jarrayTeam != null) {
						db.execSql("delete from team");
						for (int i = 0; i < jarrayTeam.length(); i++) {
							insertTeam(jarrayTeam.getJSONObject(i), db);
						}
					}

					if (jarrayCInfo != null) {

						// Campaign-info rows and their time slots are cleared together, because
						// insertCampaignSlots writes both from the same object.
						db.execSql("delete from CAMPAIGN_");
						 db.execSql("delete from TRAMGE");
						for (int i = 0; i < jarrayCInfo.length(); i++) {
							insertCampaignSlots(jarrayCInfo.getJSONObject(i),
									db);
						}
					}

					// Marked before the image loop, so image URLs are handled after the table
					// writes are done and do not depend on them.
					db.setTransactionSuccessful();

					if (jarrayImages != null) {
						for (int i = 0; i < jarrayImages.length(); i++) {
							// Each entry supplies an image type "typ" and a "url". A
							// CachedImageView is built per entry only so that setImageUrl fetches
							// the image.
							new CachedImageView(getContext(), true, jarrayImages.optJSONObject(i).optInt("typ")).setImageUrl(jarrayImages.optJSONObject(i).optString("url"));
						}
					}
				}
				success = true;

			}

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// db stays null when the request failed or returned no data, so this block runs only
			// if a transaction was begun.
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}

		// Written as false on every path, whatever the value of success.
		PrefUtil.putBoolean(getContext(), "syncsucc", false);
		return success;
	}



	/**
	 * Inserts one PROJECT row, then upserts a COMPANY row and a WPROJECT row for each entry in its
	 * "wpro" array, linking each WPROJECT row to this project's id. A failure inside the try is
	 * only printed, so the other projects still load.
	 */
	private void insertProject(final JSONObject object, final SqlDatabase db) {
		if (null != object) {
		final String id = object.optString("id");
			try {
				if (id != null) {
					db.execSql(
						"insert into PROJECT(ID,NAME,NAME_EN,SUBTITLE,SUBTITLE_en,ACCEPT_DONATION,NO,LOGO_FILENAME,THEME_IMG_FILENAME,THEME_IMG_FILENAME_en,ORG_ID,CID,VER) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[]{
								object.optString("id"),
								object.optString("titl"),
								object.optString("titl_en"),
								object.optString("stit"),
								object.optString("stit_en"),
								object.optInt("ise"),
								object.optInt("no"),
								object.optString("logo"),
								object.optString("img"),
								object.optString("img_en"),
								object.optString("oid"),
								object.optString("cid"),
								object.optInt("ver")
						});
					
					JSONArray wproArray = object.optJSONArray("wpro");
					
					if (wproArray != null) {
						for (int i = 0; i < wproArray.length(); i++) {
							JSONObject wproObj = wproArray.optJSONObject(i);
							// Ends the whole nested loop, not just this entry.
							if(wproObj.optString("wpid") ==null)break;
							ContentValues values = new ContentValues();
							values.put("NAME", wproObj.optString("cn"));
							values.put("name_en", wproObj.optString("cn_en"));
							values.put("LOGO_FILENAME", wproObj.optString("clog"));
							values.put("THEME_IMG_FILENAME", wproObj.optString("cimg"));
							// Upsert pattern: the company is first updated by the "cid" key, and a
							// row is inserted only when no existing row matched.
							int rows = db.update("COMPANY", values, "ID=?", new String[] { wproObj.optString("cid") });
							if (rows == 0) {
								db.execSql(
									"insert into COMPANY (ID,NAME,NAME_en,LOGO_FILENAME,THEME_IMG_FILENAME) values (?,?,?,?,?)",
									new Object[]{
											wproObj.optString("cid"),
											wproObj.optString("cn"),
											wproObj.optString("cn_en"),
											wproObj.optString("clog"),
											wproObj.optString("cimg")
									});
							}
								if (wproObj.optString("wpid") != null) {
									values.clear();
									values.put("PRO_ID", id);
									values.put("TITLE", wproObj.optString("wtit"));
									values.put("COM_ID", wproObj.optString("cid"));
									values.put("DESCRIPTION", wproObj.optString("intr"));
									values.put("MONEY", wproObj.optString("mo"));
									values.put("ENERGY", wproObj.optString("en"));
									values.put("NO", wproObj.optString("no"));
									values.put("ENERGY_REC", wproObj.optString("den"));
									// STATUS is 0 while energy "en" exceeds the recorded "den",
									// and 1 otherwise. For example, en=100 and den=40 gives 60>0,
									// so 0; en=50 and den=50 gives 0, so 1.
									values.put("STATUS",
											(wproObj.optLong("en") - wproObj
											.optLong("den") > 0) ? 0
													: 1);
									values.put("gift", wproObj.optString("gift"));
									values.put("iscert", wproObj.optString("cert"));
									values.put("share_content", wproObj.optString("scon"));
									
									// Tries an update keyed by "wpid" first. The insert below adds
									// title_en and DESCRIPTION_en, which this update does not set.
									rows = db.update("WPROJECT", values, "ID=?", new String[] { wproObj.optString("wpid") });
									
									if (rows == 0){
									db.execSql(
													"insert into WPROJECT(ID,PRO_ID,TITLE,title_en,COM_ID,DESCRIPTION,DESCRIPTION_en,MONEY,ENERGY,NO,ENERGY_REC,STATUS,gift,iscert,share_content) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
													new Object[]{
															wproObj.optString("wpid"),
															id,
															wproObj.optString("wtit"),
															wproObj.optString("wtit_en"),
															wproObj.optString("cid"),
															wproObj.optString("intr"),
															wproObj.optString("intr_en"),
															wproObj.optString("mo"),
															wproObj.optLong("en"),
															wproObj.optString("no"),
															wproObj.optLong("den"),
															(wproObj.optLong("en") - wproObj.optLong("den") > 0) ? 0 : 1,
															wproObj.optString("gift"),
															wproObj.optString("cert"),
															wproObj.optString("scon")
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
	}

	/**
	 * Same company and sub-project upsert as the nested loop in insertProject. Here the project
	 * link comes from the object's own "pid" instead of an enclosing project.
	 */
	private void insertWProject(JSONObject object, SqlDatabase db) {
		
		if (object ==null )return ;
		String pid = object.optString("pid");
		if(pid == null)return;
		String id = object.optString("wpid");
		if( id  == null) return;
			
			try {
				ContentValues values = new ContentValues();
				values.put("NAME", object.optString("cn"));
				values.put("name_en", object.optString("cn_en"));
				values.put("LOGO_FILENAME", object.optString("clog"));
				values.put("THEME_IMG_FILENAME", object.optString("cimg"));
				// A company row may already exist from insertProject, so the row is updated by
				// "cid" before any insert.
				int rows = db.update("COMPANY", values, "ID=?", new String[] { object.optString("cid") });
				if (rows == 0) {
					db.execSql("insert into COMPANY (ID,NAME,NAME_en,LOGO_FILENAME,THEME_IMG_FILENAME) values (?,?,?,?,?)",
									new Object[]{object.optString("cid"), object.optString("cn"), object.optString("cn_en"), object.optString("clog"), object.optString("cimg")});
					}
						if (object.optString("wpid") != null) {
							values.clear();
							values.put("PRO_ID", pid);
							values.put("TITLE", object.optString("wtit"));
							values.put("COM_ID", object.optString("cid"));
							values.put("DESCRIPTION", object.optString("intr"));
							values.put("MONEY", object.optString("mo"));
							values.put("ENERGY", object.optString("en"));
							values.put("NO", object.optString("no"));
							values.put("ENERGY_REC", object.optString("den"));
							values.put("STATUS", (object.optLong("en") - object.optLong("den") > 0) ? 0 : 1);
							values.put("gift", object.optString("gift"));
							values.put("iscert", object.optString("cert"));
							values.put("share_content", object.optString("scon"));
							// Matching on "wpid" lets a sub-project already written during this
							// sync be updated in place instead of duplicated.
							rows = db.update("WPROJECT", values, "ID=?", new String[] { object.optString("wpid") });
							if (rows == 0){
							db.execSql("insert into WPROJECT(ID,PRO_ID,TITLE,title_en,COM_ID,DESCRIPTION,DESCRIPTION_en,MONEY,ENERGY,NO,ENERGY_REC,STATUS,gift,iscert,share_content) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
											new Object[]{
													object.optString("wpid"),
													pid,
													object.optString("wtit"),
													object.optString("wtit_en"),
													object.optString("cid"),
													object.optString("intr"),
													object.optString("intr_en"),
													object.optString("mo"),
													object.optLong("en"),
													object.optString("no"),
													object.optLong("den"),
													(object.optLong("en") - object.optLong("den") > 0) ? 0 : 1,
													object.optString("gift"),
													object.optString("cert"),
													object.optString("scon")
											});
								}
						}

			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}
	
	/**
	 * Plain insert with no update step, relying on the COMPANY table having been cleared just
	 * before. The row id is taken from "cid", while the guard above reads "id".
	 */
	private void insertCompany(JSONObject object, SqlDatabase db) {	
		if (object !=null) {
			String id = object.optString("id");
			if(id != null){
				
			try {		
				db.execSql("insert into COMPANY (ID,NAME,name_en,LOGO_FILENAME,THEME_IMG_FILENAME) values (?,?,?,?,?)",
						new Object[]{object.optString("cid"), object.optString("cn"), object.optString("cn_en"), object.optString("clog"), object.optString("cimg")});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
	}

	/**
	 * Inserts one CAMPAIGN row. TYPE and NO are read as ints, so missing values become 0.
	 */
	private void insertCampaign(JSONObject object, SqlDatabase db) {
		if (object !=null) {
			String id = object.optString("id");
			if(id != null){
			try {
				
				db.execSql("insert into CAMPAIGN(ID,TITLE,TITLE_en,START_TIME,END_TIME,TYPE,NO,IMG_FILENAME,IMG_FILENAME_en) values (?,?,?,?,?,?,?,?,?)",
						new Object[]{object.optString("id"), object.optString("titl"),object.optString("titl_en"), object.optString("star"), object.optString("end"), object.optInt("typ"), object.optInt("no"), object.optString("img"), object.optString("img_en")});
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	}
	

	/**
	 * Missing "show" defaults to 1, and missing "no" and "ver" default to 0. These defaults also
	 * affect the team hash, which reads ver.
	 */
	private void insertTeam(JSONObject object, SqlDatabase db) {
		if (object != null) {
			String id = object.optString("id");
			if (id != null) {
				try {
					db.execSql("INSERT INTO TEAM(ID,TITLE,TITLE_en,CREATE_TIME,SLO,SLO_en,IMG_FILENAME,IMG_FILENAME_en,LOGO,show,no,ver) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { object.optString("id"), object.optString("titl"), object.optString("titl_en"), object.optString("crt"), object.optString("slo"), object.optString("slo_en"), object.optString("img"), object.optString("img_en"), object.optString("log"), object.optInt("show", 1), object.optInt("no", 0),
							object.optInt("ver", 0) });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes one CAMPAIGN_ row and one TRAMGE row per entry in its "time" array. The slot rows are
	 * tied to the campaign through CID.
	 */
	private void insertCampaignSlots(JSONObject object, SqlDatabase db) {
		if (object !=null) {
			String cid = object.optString("cid");
			if(cid != null){
			try {
				db.execSql("insert into CAMPAIGN_(ID,TITLE,TITLE_en,START_TIME,END_TIME,IMG,STATUS,REQE,REQT,TYPE,VER,stp) values (?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[]{object.optString("cid"), object.optString("titl"), object.optString("titl_en"), object.optString("star"), object.optString("end"), object.optString("img"), object.optString("stat"), object.optString("reqe"), object.optInt("reqt"), object.optInt("typ"), object.optInt("ver"), object.optInt("stp")});
				JSONArray slots = object.optJSONArray("time");
				if (slots.length() > 0) {
					for (int i = 0; i < slots.length(); i++) {
						JSONObject jSlot = slots.optJSONObject(i);
						
						// Slots carry no id from the server, so each row gets a fresh id from
						// UniqueIdGenerator and is found through CID instead.
						db.execSql("insert into TRAMGE(id,STIME,ETIME,CID)values(?,?,?,?)", new Object[] { UniqueIdGenerator.generate(), jSlot.optString("st"), jSlot.optString("et"), cid });
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	}
	
	
	
		/**
		 * Tells the sync framework to run this task only for a logged-in user, since execute reads
		 * the current user's token.
		 */
		@Override
		public boolean requiresLogin() {
			return true;
		}
		
		
		/**
		 * Written by computeHashes and read by applyHashes. A field stays null, or keeps an
		 * earlier run's value, if computeHashes fails before reaching its table.
		 */
		String projectHash = null;
		String campaignHash = null;
		String campaignExtHash = null;
		String teamHash = null;
		String companyHash = null;
		
		/**
		 * Must run before sendBase, so the request carries hashes of the tables as they are before
		 * this sync.
		 */
		private void applyHashes(final BaseApi.BaseParams params) {
			computeHashes();
			params.setPro(projectHash);
			params.setCamp(campaignHash);
			params.setCinfo(campaignExtHash);
			params.setTeam(teamHash);
			params.setCom(companyHash);
		}
		
		/**
		 * Each hash covers the id column, or id followed by ver, concatenated in ascending id
		 * order. For example, PROJECT rows (a, 2) and (b, 1) give the source "a2b1". A change to
		 * any listed row or version therefore changes the hash.
		 */
		private void computeHashes() {
			{
				// 计算各表的哈希
				Cursor cursor = null;
				SqlDatabase db = null;
				
				
				try {
					// A separate read-only connection, closed in the finally block before execute
					// opens its writable one.
					db = WalkDatabaseHelper.openReadable(getContext());
					String src = "";
					cursor = db.query(
							"select id,ver from PROJECT order by id asc", null);
					while (cursor.moveToNext()) {
						// Values are joined with no separator, so the ordering by id is what keeps
						// the source string stable between runs.
						src += cursor.getString(0) + cursor.getString(1);
					}

					if (cursor != null) {
						cursor.close();
					}
					
					projectHash = HashUtils.hash(src);
					// Reset between tables so that each hash covers only its own table.
					src = "";
					
					
					
					cursor = db.query(
							"select id from CAMPAIGN order by id asc", null);
					while (cursor.moveToNext()) {
						src += cursor.getString(0);
					}

					if (cursor != null) {
						cursor.close();
					}
					
					campaignHash = HashUtils.hash(src);
					
					src = "";
					
					cursor = db.query(
							"SELECT ID,VER FROM CAMPAIGN_ order by id asc", null);
					while (cursor.moveToNext()) {
						src += cursor.getString(0) + cursor.getString(1);
					}

					if (cursor != null) {
						cursor.close();
					}

					campaignExtHash = HashUtils.hash(src);
					
					src = "";
					
					cursor = db.query(
							"select id,ver from team order by id asc", null);
					while (cursor.moveToNext()) {
						src += cursor.getString(0) + cursor.getString(1);
					}

					if (cursor != null) {
						cursor.close();
					}
					
					teamHash = HashUtils.hash(src);
					
					src = "";
					
					cursor = db.query(
							"select id from company order by id asc", null);
					while (cursor.moveToNext()) {
						src += cursor.getString(0);
					}

					if (cursor != null) {
						cursor.close();
					}
					
					companyHash = HashUtils.hash(src);
					
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Closes the last cursor if an exception skipped the close after its loop.
					// Cursors closed in the main path were already closed there.
					if (cursor != null) {
						cursor.close();
					}

					if (db != null) {
						db.close();
					}
				}
			}
		}


}
