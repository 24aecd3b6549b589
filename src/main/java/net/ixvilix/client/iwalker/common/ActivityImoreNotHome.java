/*
 * Screen variant that shows or hides a notice marker based on counts kept in the local database.
 * onStarted registers a broadcast receiver and onStopped unregisters it, and the noticeReceiver
 * field guards both, so each start registers at most once. Each matching broadcast runs
 * getNoticeCount again for the current uid: a total above zero shows txtNotice_Fre, and any other
 * total hides it. The menu key is swallowed, and the back view finishes the activity through
 * NotHomeBackClickListener.
 */
package net.ixvilix.client.iwalker.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;

public class ActivityImoreNotHome extends ActivityImoreHome {

	@SuppressWarnings("static-access")
	protected void initData(Bundle state) {
		super.initData(state);
		findViewById(R.id.hadback_id).setOnClickListener(new NotHomeBackClickListener(this));
	}
	
	protected void bindBackButton(View backView) {
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so no menu opens.
		if(keyCode== KeyEvent.KEYCODE_MENU) {	    
		 	return true;
		}else{  
			return super.onKeyDown(keyCode, event);  
		} 
		
	}
	@SuppressWarnings("static-access")
	@Override
	protected void onStarted() {
		if (noticeReceiver == null) {
			noticeReceiver = new NoticeReceiver();
			IntentFilter filter = new IntentFilter();  
            filter.addAction("net.ixvilix.client.iwalker.benefic.ActivityImoreNotHome");  
            registerReceiver(noticeReceiver, filter); 
		} 
	}
	@Override
	protected void onStopped() {
		if (noticeReceiver != null) {
			unregisterReceiver(noticeReceiver);
            noticeReceiver = null;
		} 
	}

    @SuppressWarnings("static-access")
	private class NoticeReceiver extends BroadcastReceiver{
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String uid = ImoreApp.getUid(ActivityImoreNotHome.this);
    		if(getNoticeCount(uid,
    				ActivityImoreNotHome.this)>0){
    			ActivityImoreNotHome.this.findViewById(R.id.txtNotice_Fre).setVisibility(View.VISIBLE);
    		}else{
    			ActivityImoreNotHome.this.findViewById(R.id.txtNotice_Fre).setVisibility(View.GONE);
    		}
    	}
	}
    NoticeReceiver noticeReceiver;
    
	/**
	 * Adds the CONT and COMM columns of the user's usr_status row, with ifnull turning missing
	 * values into 0; for example, 2 and 3 give 5. If there is no row or an exception is thrown,
	 * the result stays 0, and the cursor and database are closed in every case.
	 */
	public int getNoticeCount(String uid,Context context){
		SqlDatabase db = null;
		Cursor cursor = null;
		int count =0;
		try {
			db = WalkDatabaseHelper.openWritable(context);
			cursor = db.query("select ifnull(CONT,0),ifnull(COMM,0) from usr_status where UID = ? ", new String[]{uid});
			if (cursor.moveToNext()) {
				count = cursor.getInt(0)+cursor.getInt(1);
			}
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
		return count;
	}
}
