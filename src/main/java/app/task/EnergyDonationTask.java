/*
 * Donates energy to a project. The background step sends the session energies, with the Phone
 * entry replaced by the chosen amount, under a local donation id, and copies the response fields
 * into this object. On a "0000" code, showResult clears the stored donation id and subtracts each
 * donated channel from the session. It also writes a local energy_donation row, stores the new
 * level and the "mydon" value, and opens the success screen. Code "2201" leads to the project-over
 * screen; other outcomes show the server message or the error.
 */
package app.task;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.Map;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.EnergyManager;
import net.ixvilix.client.iwalker.EnergyManager.EnergyType;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityProDonationSuccess;
import net.ixvilix.client.iwalker.benefic.ActivityProEDonation;
import net.ixvilix.client.iwalker.benefic.ActivityProEdonationOver;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.LevelTable;
import net.ixvilix.client.iwalker.util.NotificationHelper;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UniqueIdGenerator;

import org.json.JSONArray;

import api.endpoint.EdonateApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

public class EnergyDonationTask extends AsyncTask<Object, String, Throwable>{
	private ActivityImore activity = null;
	
	String userId = null;
	
	private EdonateApi request = null;
	private LoadingDialog progressDialog = null;
	
	private String cTitle = null;
	private String cBody = null;
	private String thk = null;
	private String cImg = null;
	private String exp = null;
	private String nexp = null;
	private String ct = null;
	private String cid = null;
	private String donationAmount = null;
	private String excess = null;
	private String wpId = null;
    private String pid="";
	private String edId = null;
	
	private String myDonation = null;
	
	JSONArray energyList = null;
	
	public EnergyDonationTask(ActivityImore activity){
		this.activity = activity;
		this.request = new EdonateApi(this.activity);
	}
	
	
	@Override
	protected void onPreExecute() {
		if(activity.isActive() && !activity.isFinishing()){
			progressDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.data_loading));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			 progressDialog.setOnCancelListener(new TaskCancelListener(this));
			progressDialog.show();
		}
	}

	//0 wpId
	//1 cTitle
	//2 cBody
	//3 donationAmount
	//4 pid
	protected Throwable doInBackground(Object... params){
		wpId = (String)params[0];
		cTitle = (String)params[1];
		cBody = (String)params[2];
		donationAmount = (String)params[3];
        pid = (String)params[4];
		userId = ImoreApp.getUid(activity);
		try{	
			Map<String, Integer> mapm = ImoreApp.getInstance(activity).getSession().getEnergies();
			// Puts the donation amount under the Phone energy key of the map from getEnergies
			// before sending it. An amount of "300" is sent as 300; a non-numeric one throws
			// NumberFormatException, which is returned as the error.
			mapm.put(EnergyType.Phone.getValue(), Integer.parseInt(donationAmount));
			// getEdId reuses the id stored on the usr row, or creates and stores one, so a retried
			// donation goes out under the same id until a success clears it.
			if(this.request.sendEdonate(wpId, this.getEdId(userId), mapm, ImoreApp.getInstance(activity).getCurrentUser().getUserId(), null)){
				if(!this.isCancelled()){
					if(null != this.request.getData()){
						// optString gives "" for a missing key, so these fields are empty rather
						// than null when data is present; they stay null only when the response
						// had no data.
						thk = this.request.getData().optString("thk");
						ct = this.request.getData().optString("ct");
						cImg = this.request.getData().optString("cimg");
						cid = this.request.getData().optString("cid");
						nexp = this.request.getData().optString("nexp");
						exp = this.request.getData().optString("exp");
						excess = this.request.getData().optString("exc");
						// optJSONArray returns null when "el" is missing, and applyEnergyDonation
						// then writes nothing.
						energyList= this.request.getData().optJSONArray("el");
						// donationAmount is overwritten with the server's "nen" value, which is
						// what the success screen receives as "dj".
						donationAmount = this.request.getData().optString("nen");
						// From here on the field edId holds the server's id, which
						// applyEnergyDonation writes locally; the id that was sent came from
						// getEdId's return value.
						this.edId = this.request.getData().optString("edid");
						this.myDonation = this.request.getData().optString("mydon");
					}
				}
			}
		}catch(Throwable e){
			return e;
		}
		
		return null;
	}
	
	
	@Override
	protected void onProgressUpdate(String... values) {
	}

	@Override
	protected void onPostExecute(Throwable error) {
		showResult(error);
	}

	protected void showResult(Throwable error) {
		// A cancelled task shows nothing here; onCancelled closes the dialog instead.
		if(isCancelled()) return;
		
		if (progressDialog!= null && activity.isActive() && !activity.isFinishing()) progressDialog.cancel();
			
		if("0000".equals(request.getCode())){
			//成功后 获得的数据 更新本地等级 和 本地充能记录
			NotificationHelper noti = new NotificationHelper(ImoreApp.getInstance(activity).getApplicationContext(), null, "exit", 0);
			noti.cancel2(ImoreApp.getInstance(activity).getApplicationContext(), R.drawable.msgico);
			
			// The stored donation id is cleared only after success, so the next donation gets a
			// fresh id from getEdId.
			this.resetEdId(userId);
			applyEnergyDonation(userId, energyList);
			// The length check skips the update when the response had no "exp" value. Otherwise
			// the experience is turned into a level by LevelTable, and that level is what
			// updateExp stores.
			if(exp != null && exp.length() > 0){
				updateExp(LevelTable.findLevel(Integer.parseInt(exp)), userId);
			}
			//储存我的充能记录
			if(myDonation != null){
				ActivityProEDonation.saveMyDonation(myDonation,wpId,this.activity);
			}
			Intent i = new Intent();
			i.putExtra("ctitleLog", cTitle);
			i.putExtra("cbodyLog", cBody);
			i.putExtra("thk", thk);
			i.putExtra("ct", ct);
			i.putExtra("cid", cid);
			i.putExtra("nexp", nexp);
			i.putExtra("dj", donationAmount);
			i.putExtra("exp",exp);
			i.putExtra("jinzhanimg", cImg);
			i.putExtra("chaoyu", excess);
			i.putExtra("wpid", wpId);
            i.putExtra("pid", pid);
			i.setClass(activity, ActivityProDonationSuccess.class);
			activity.startActivity(i);
			activity.finish();
		}else if("2201".equals(request.getCode())){
			// This activity is finished before the next one starts, and the over screen receives
			// only the wpid and pid extras.
			activity.finish();
			Intent intent = new Intent();
			intent.putExtra("wpid",wpId);
            intent.putExtra("pid",pid);

			intent.setClass(activity,ActivityProEdonationOver.class);
			activity.startActivity(intent);
		}else{
			// No exception means the server's message is shown; network loss gives a short fixed
			// toast, and anything else goes to the shared error display, wrapped unless it is
			// already an AppException.
			if(error == null){
				UiUtils.showLongToast(activity, request.getMsg());
			}else{
				if(error instanceof NetUnavailableException){
					UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
				}else{
					AppException e = (error instanceof AppException) ? (AppException) error : new UnknownErrorException(activity, error);
					ActivityImore.showError(activity, e);
				}
			}
		}
	}
	

	
	/**
	 * Subtracts each donated channel's "val" from the session energy of the type named by "chl",
	 * and sums the values into one local record. For example, entries of 600 and 400 give a total
	 * of 1000 and a money value of formatMoney(1.0).
	 */
	private void applyEnergyDonation(String userId,JSONArray el) {
        SqlDatabase db = null;
        try
        {
        	EnergyManager energyManager = ImoreApp.getInstance(activity).getSession();
        	int total = 0;
        	for(int i = 0;i<el.length();i++){
        		total += el.getJSONObject(i).optInt("val");
        		energyManager.addEnergy(EnergyType.fromValue(el.getJSONObject(i).optString("chl")), -el.getJSONObject(i).optInt("val"));
        	}
            db =  WalkDatabaseHelper.openWritable(activity);
            db.beginTransaction();
            // Deleting any earlier row with the same edid and user first keeps one row per
            // donation id when that id is saved again.
            db.execSql("delete from energy_donation where edid=? and usr_id=?", new Object[]{edId,userId});
            
            db.execSql("insert into ENERGY_DONATION (ID,USR_ID,ENERGY,D_TIME,WPRO_ID,MONEY,EXP,edid)values(?,?,?,?,?,?,?,?)", 
            		new Object[]{
                    UniqueIdGenerator.generate(),
                    userId,                  
                    total,
                    DateUtil.formatNow(),
                    wpId,
                    SportDbUtils.formatMoney(total/ 1000.0),
                    nexp,
                    edId
            });
            // Reached only when both statements succeeded; endTransaction in the finally block
            // runs either way.
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // clean up...
        	if (db != null) {
        		db.endTransaction();
        		db.close();
        	}
        }
    }

	@Override
	protected void onCancelled() {
		if (progressDialog!= null && activity.isActive() && !activity.isFinishing()) progressDialog.cancel();
	}
	
	//编号方法
	private String getEdId(String userId){
		SqlDatabase db = null;
		Cursor cursor = null;
        String edId = null;
        try
        {
            db =  WalkDatabaseHelper.openReadable(activity);
            db.beginTransaction();
            cursor = db.query("select edid from usr where id = ? ", new String[]{userId});
            if(cursor.moveToNext()){
            	edId = cursor.getString(0);

            	// The transaction is marked successful only when a new id was written; reusing an
            	// existing id changes nothing.
            	if(edId == null || "".equals(edId) || "null".equals(edId)){
            		edId = UniqueIdGenerator.generate();
            		db.execSql("update usr set edid = ? where id  =?", new String[]{edId,userId});
            		db.setTransactionSuccessful();
            	}
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // clean up...
        	if(cursor != null) cursor.close();
        	
        	if (null != db) 
        	{
        		db.endTransaction();
        		db.close();
        	}
        }
        return edId;
	}
    
    /**
     * Sets the user's edid column to null, which getEdId treats as absent on the next donation.
     */
    private void resetEdId(String userId){
    	SqlDatabase db = null;

        try
        {
            db =  WalkDatabaseHelper.openWritable(activity);
            db.execSql("update usr set edid = ? where id = ? ", new String[]{null,userId});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // clean up...
        	if (null != db) 
        	{
        		db.close();
        	}
        }
    	
    }
    
    /**
     * Stores the given level, not the raw experience, in the usr.exp column; errors are printed
     * and otherwise ignored.
     */
    private void updateExp(int lv,String userId){
    	
    	SqlDatabase db = null;
        try
        {
            db =  WalkDatabaseHelper.openWritable(activity);
            db.execSql("update usr set exp =? where id = ?", new Object[]{lv,userId });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // clean up...
        	if (null != db) 
        	{
        		db.close();
        	}
        }
    	
    }

}
