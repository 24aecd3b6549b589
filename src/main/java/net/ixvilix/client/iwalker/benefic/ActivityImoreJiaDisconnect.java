/*
 * Shows the unbind screen for a paired band. It sets the title, shows a fixed device name and the
 * address stored for the current user, hides the save button, and wires the back button and the
 * unbind entry to their listeners. On its first press event, the system back key opens
 * ActivityImoreJiaSet instead of the default back behaviour.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.ResourceUtil;

/** 
 * 解绑手环主界面
 * */
public class ActivityImoreJiaDisconnect extends ActivityImore {
	private Button backButton;//返回按钮
	private TextView titleView;//标题栏标题
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.imorej_dis);
		initViews();
		initListeners();
	}
	private void initViews(){
		titleView = (TextView)this.findViewById(R.id.imoCommonTitle);
		titleView.setText(R.string.imo_undis);
		backButton = (Button)this.findViewById(R.id.imoBackBut);
		TextView name = (TextView) findViewById(R.id.imo_name);
		TextView address = (TextView) findViewById(R.id.imo_address);
		name.setText(ResourceUtil.getText(this, R.string.imo_));
		// The preference key ends with the user id, so each user has a separate stored address;
		// when none is stored, the default null goes to setText.
		address.setText(PrefUtil.getString(this, "imor_device_address_"+ImoreApp.getUid(this),null));
		findViewById(R.id.baocun).setVisibility(View.GONE);
	}
	private void initListeners(){
		backButton.setOnClickListener(new DisconnectSettingsListener(this));
		findViewById(R.id.imounbundling).setOnClickListener(new DisconnectListener(this));
	}
	@Override
	protected void onDestroyed() {
		
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // getRepeatCount() == 0 limits this to the first key-down, so auto-repeat events from a
	    // held key are ignored.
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
