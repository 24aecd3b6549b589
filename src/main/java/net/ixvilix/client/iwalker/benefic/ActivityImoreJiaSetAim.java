/*
 * Edits the daily step target. initViews reads the "aim" intent extra, which defaults to 0 when
 * absent, puts it in the text field and focuses it. initListeners binds back to
 * AimOpenJiaSetListener and save to TargetSaveListener. The device address stored for the current
 * user is loaded, and the system back key returns to ActivityImoreJiaSet without finishing this
 * screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.PrefUtil;

/** 
 * 设置目标步数
 * */
public class ActivityImoreJiaSetAim extends ActivityImore {
	EditText aim_edit;
	private Button backButton;//返回按钮
	private Button saveButton;//保存按钮
	private TextView titleView;//标题栏标题
	/**
	 * Null when no address is stored under this user's key.
	 */
	String deviceAddress = null;
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.imorej_aim);
		initViews();
		initListeners();
	}
	private void initViews(){
		deviceAddress = PrefUtil.getString(this, "imor_device_address_"+ImoreApp.getUid(this),null);
		aim_edit = (EditText)findViewById(R.id.imo_aim);
		titleView = (TextView)this.findViewById(R.id.imoCommonTitle);
		titleView.setText(R.string.imo_setstep);
		backButton = (Button)this.findViewById(R.id.imoBackBut);
		saveButton = (Button)this.findViewById(R.id.baocun);
		Intent intent =getIntent();
		int aim = intent.getIntExtra("aim", 0);
		aim_edit.setText(String.valueOf(aim));
		// Focusing the field on open lets the shown value be edited at once.
		aim_edit.requestFocus();
	}
	private void initListeners(){
		backButton.setOnClickListener(new AimOpenJiaSetListener(this));
		saveButton.setOnClickListener(new TargetSaveListener(this));
	}
	@Override
	protected void onDestroyed() {
		
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
	    	//系统按钮事件控制
	    	Intent intent =new Intent();
			intent.setClass(this,ActivityImoreJiaSet.class);
			startActivity(intent);
	    	return true;  
	    }else{  
	        return super.onKeyDown(keyCode, event);  
	    }  
	}
	
}
