/*
 * Sends a profile change (nick, password, images, body measurements) for the current user. On a
 * "0000" response it updates the in-memory user and SportRecorder statistics, then the usr and
 * usr_info tables through saveUser. doInBackground stores nick, height, weight and gender in
 * fields that handleResult reads later, and the request field holds the code, message and data it
 * checks. After success the calling activity is finished, and the next step depends on its type: a
 * toast for the health screen, the main tabs for the icon screen, the personal centre otherwise.
 */
package app.task;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityChangeIcon;
import net.ixvilix.client.iwalker.benefic.ActivityGeRenCenter;
import net.ixvilix.client.iwalker.benefic.ActivitySetHealth;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.LevelTable;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

import org.json.JSONObject;

import api.endpoint.CustomerUserApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.device.model.ContentItem;
import app.sport.SportRecorder;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

public class UserInfoUpdateTask extends AsyncTask<String, Integer, Throwable> {
    private ActivityImore activity = null;
    public JSONObject userInfo = null;
    String nick = null;

    String height = null;
    String weight = null;
    String gender = null;

    private CustomerUserApi request = null;

    private LoadingDialog progressDialog = null;

    public UserInfoUpdateTask(ActivityImore activity)
    {
        this.activity = activity;
        this.request = new CustomerUserApi(this.activity);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.waiting));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Params, in CustomerUserApi's order: [0] nick, [1] old password, [2] new password, [3] avatar
     * (Base64), [4] height, [5] weight, [6] gender, [7] background (Base64). Any exception is
     * caught and returned, so handleResult can report it;
     * otherwise null is returned and the response code and message decide.
     */
    protected Throwable doInBackground(String... params)
    {
        try
        {
            nick = params[0];
            String oldPassword = params[1];
            String newPassword =params[2];
            String avatar = params[3];
            String background = params[7];
            height = params[4];
            weight = params[5];
            gender = params[6];
            // Replaces the constructor's instance; handleResult reads the response from this
            // field, so the field must keep the object that sent the request.
            this.request = new CustomerUserApi(activity);
            request.sendCustomerUser(
            		nick,
                    oldPassword,
                    newPassword,
                    avatar,
                    height,weight,gender,
                    background,
                    ImoreApp.getInstance(activity).getCurrentUser().getUserId(),null);
        }
        catch (Exception e)
        {
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Throwable result)
    {
        handleResult(result);
    }

    protected void handleResult(Throwable result)
    {
        // The whole outcome, success or failure, is dropped when the activity has gone away or no
        // dialog exists.
        if (progressDialog != null && activity.isActive() && !activity.isFinishing())
        {
            progressDialog.cancel();
            int exp=0;
            String uid="";
            String newNick="";
            String url="";
            String bgurl="";

            // A "0000" code with no data is handled as a failure by the else branch below.
            if("0000".equals(request.getCode()) && request.getData() != null)
            {
                this.userInfo = request.getData().optJSONObject("usr");
                // Without a "usr" object the defaults stay: the level is found for exp 0, and an
                // empty id, nick and image URLs are passed to saveUser.
                if (this.userInfo != null) {
                    exp = this.userInfo.optInt("exp");
                    uid = this.userInfo.optString("id");//phone
                    newNick = this.userInfo.optString("nick");//nick
                    url = this.userInfo.optString("url");//头像
                    bgurl = this.userInfo.optString("bgurl");
                }
                // A new nick replaces the description; the
                // token, label, account, start, version and flags are copied across.
                if (this.nick!= null) {
                    ContentItem item = ImoreApp.getInstance(activity).getCurrentUser();//更新用户信息
                    ContentItem user = new ContentItem();
                    user.setDescription(nick);
                    user.setCategory(item.getUserId());
                    user.setLabel(item.getLabel());
                    user.setAuthor(item.getAuthor());
                    user.setCount(item.getCount());
                    user.setSource(item.getSource());
                    user.setTag(item.getTag());
                    user.setEnabled(item.getEnabled());
                    ImoreApp.getInstance(activity).setUser(user);
                }

                SportRecorder statistics = ImoreApp.getInstance(activity).getStatistics();
                // Each measurement is applied on its own, and a null or non-numeric string makes
                // only that parse fail and is ignored. So height "170" with weight null sets just
                // the height.
                try {
    				statistics.setHeight(Integer.parseInt(height));
    			} catch (Exception ex) {
    			}
                try {
                statistics.setWeight(Integer.parseInt(weight));
                } catch (Exception ex) {
    			}   
                try {
                statistics.setGender(Integer.parseInt(gender));   
                } catch (Exception ex) {
                 }   
                // The level derived from exp, not exp itself, is what saveUser writes to usr.exp,
                // and the user id from the response selects the rows to update.
                saveUser(LevelTable.findLevel(exp), uid, newNick, url,bgurl, activity);
                activity.finish();
                if(activity instanceof ActivitySetHealth){
                	// The health screen reports that nothing was set only when all three
                	// measurements were passed as null.
                	if(gender==null&&weight==null&&height==null){
                		UiUtils.showLongToast(activity, ResourceUtil.getString(activity, R.string.set_what));
                    	}else{
                    		UiUtils.showLongToast(activity, ResourceUtil.getString(activity, R.string.set_success));
                    	}
                }else if(activity instanceof ActivityChangeIcon){
                	UiUtils.showLongToast(activity, request.getMsg());
                    Intent intent = new Intent();
                    // Opens the main tab screen at tab index 4.
                    intent.putExtra("tab", 4);
                    intent.setClass(activity, MainTabActivity.class);
                    activity.startActivity(intent);
                }else{
                	   UiUtils.showLongToast(activity, request.getMsg());
                       //更新后跳到"个人中心"界面
                       Intent intent = new Intent();
                       intent.setClass(activity, ActivityGeRenCenter.class);
                       activity.startActivity(intent);
                }
            }
            else
            {//显示提示信息
                // No exception means the server rejected the request, so its message is shown.
                // Network loss gets a short fixed toast, and any other throwable goes to the
                // shared error display, wrapped unless it is already an AppException.
                if (result == null)
                {
                    UiUtils.showLongToast(activity, request.getMsg());
                }
                else
                {
                    if (result instanceof NetUnavailableException)
                    {
                        UiUtils.showShortToastRes(activity, R.string.err_net_notAvailable);
                    }
                    else
                    {
                        AppException e = (result instanceof AppException) ? (AppException) result : new UnknownErrorException(activity, result);
                        ActivityImore.showError(activity, e);
                    }
                }
            }
        }
    }


    /**
     * Writes the new level and nick to usr, and the nick to usr_info, in one transaction. When
     * either image URL is non-empty, it also sets NAME, url and nlq_bg on USR_INFO, inserting the
     * row if the update touched none, and sends two broadcasts.
     */
    public void saveUser(int exp,String phone,String nick,String url,String bgurl,ActivityImore activity)
    {
        SqlDatabase database =null;
        try
        {
            database = WalkDatabaseHelper.openWritable(activity);
            database.beginTransaction();
            database.execSql("update usr set exp =?,nick=? where id = ?", new Object[]{exp, nick, phone });
            database.execSql("update usr_info set name=? where uid=?", new Object[]{nick,phone });
            // Both URLs are written together, so a new background with an empty avatar URL, such
            // as url "" with bgurl "b.png", stores "" in the url column.
            if((url!=null && !"".equals(url))||(bgurl!=null && !"".equals(bgurl)))
            {
            	ContentValues values = new ContentValues();
            	values.put("NAME",nick);
            	values.put("url",url);
            	values.put("nlq_bg",bgurl);
            	int update =  database.update("USR_INFO", values, "UID=?",new String[]{phone});
            	// A zero count means no USR_INFO row exists for this uid yet, so one is inserted
            	// with the same values.
            	if(update == 0){
            	database.execSql("INSERT INTO USR_INFO(UID,NAME,URL,nlq_bg) VALUES (?,?,?,?)",
            			new Object[]{
                        phone,
                        nick,
                        url,
                        bgurl});
            	}
	            //发送广播 更新头像和等级
	        	Intent intent2 = new Intent();
	        	// These broadcasts go out only on this branch, and any receiver is matched by the
	        	// action string alone.
	        	intent2.setAction("net.ixvilix.client.iwalker.benefic.ActivityShuaiKe");
	        	this.activity.sendBroadcast(intent2);
	        	Intent intent = new Intent();
	        	intent.setAction("net.ixvilix.client.iwalker.USR_ICON_LV");
	        	this.activity.sendBroadcast(intent);
           }
            // Reached only if every statement above succeeded; otherwise the exception is printed,
            // and the finally block ends the transaction and closes the database either way.
            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // clean up...
            if (null != database)
            {
                database.endTransaction();
                database.close();
            }
        }
    }

    @Override
    protected void onCancelled()
    {
        // Cancelling closes the dialog here, because onPostExecute, the only caller of
        // handleResult in this class, does not run for a cancelled task.
        if (progressDialog != null && activity.isActive() && !activity.isFinishing())
        {
            progressDialog.cancel();
        }
    }


}
