/*
 * Hub screen for the bound band. initViews reads the stored device address and the two
 * notification switch states. refreshLinkStatus then shows one of three states: unbound, bound but
 * disconnected, or connected, and in the connected case it starts ImoInfoLoadTask. initListeners
 * binds each settings row to its listener and picks the link row's listener from the same address,
 * so initViews must run before it. syncFromDevice and showMenuDialog are public entry points, and
 * the back key returns to MainTabActivity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import device.DeviceConnection;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.widget.WiperSwitch;

public class ActivityImoreJiaSet extends ActivityImore {
	private WiperSwitch newMsgSwitch; //新信息开关
	private WiperSwitch newCallSwitch;//新来电开关
	
	private Button backButton;//返回按钮
	
	
	private TextView titleView;//标题栏标题
	/**
	 * aim, level, deviceName and deviceInfo have package access, and nothing in this class assigns
	 * them.
	 */
	int aim;
	int level;
	String deviceAddress = null;
	private List infoList = null;
	String deviceName = null;
	String deviceInfo = null;
	/**
	 * Nine drawables in order, so valid indexes run from 0 to 8; levelIconsAlt below has four, so
	 * its indexes run from 0 to 3.
	 */
	public final int[] levelIcons = {R.drawable.dl0, R.drawable.dl1, R.drawable.dl2, R.drawable.dl3, R.drawable.dl4,
			R.drawable.dl5, R.drawable.dl6, R.drawable.dl7, R.drawable.dl8};
	public final int[] levelIconsAlt = {R.drawable.dl_0, R.drawable.dl_1, R.drawable.dl_2, R.drawable.dl_3};
	private BroadcastReceiver receiver = new ConnectStatusReceiver(this);
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.imorej_set);
		initViews();
		initListeners();
	}
	private void initViews(){
		// A null result means no band is stored for this user; both initListeners and
		// refreshLinkStatus branch on it.
		deviceAddress = PrefUtil.getString(this, "imor_device_address_"+ImoreApp.getUid(this),null);
		titleView = (TextView)this.findViewById(R.id.imoCommonTitle);
		titleView.setText(R.string.imo_set);
		backButton = (Button)this.findViewById(R.id.imoBackBut);
		findViewById(R.id.baocun).setVisibility(View.GONE);
		newMsgSwitch = (WiperSwitch)this.findViewById(R.id.wiperSwitch1);
		newCallSwitch = (WiperSwitch)this.findViewById(R.id.wiperSwitch2);
		// Both switches default to on when no preference has been saved for this user.
		newMsgSwitch.setChecked(PrefUtil.getBoolean(this, "imor_newmsg_enable_"+ImoreApp.getUid(this),true));
		newCallSwitch.setChecked(PrefUtil.getBoolean(this, "imor_newcall_enable_"+ImoreApp.getUid(this),true));
		refreshLinkStatus();
	}
	private void initListeners(){
		newMsgSwitch.setOnChangedListener(new NewMsgSwitchListener(this));
		newCallSwitch.setOnChangedListener(new NewCallSwitchListener(this));
		backButton.setOnClickListener(new OpenMainTabListener(this));
		if(deviceAddress==null){
			findViewById(R.id.imo_link).setOnClickListener(new OpenJoinListener(this));
		}else{
			findViewById(R.id.imo_link).setOnClickListener(new OpenDisconnectListener(this));
		}
		findViewById(R.id.imo_set_name).setOnClickListener(new OpenSetTitleListener(this));
		findViewById(R.id.imo_set_aim).setOnClickListener(new OpenSetAimListener(this));
		findViewById(R.id.imo_set_nz).setOnClickListener(new JiaSetOpenClockListener(this));
		findViewById(R.id.imo_set_cz).setOnClickListener(new RefreshListener(this));
		findViewById(R.id.imo_set_qc).setOnClickListener(new ToggleListener(this));
		findViewById(R.id.imo_get_sleep).setOnClickListener(new OpenSleepListener(this));
	}
	public void syncFromDevice(){
		new SwitchSaveTask(this, this, R.string.communicating).execute(new Void[0]);
	}
	@Override
	protected void onDestroyed() {
	}
	@Override
	protected void onResumed() {
	}
	public void refreshLinkStatus(){
		ImageView imag = (ImageView)findViewById(R.id.imo_l_s);
		TextView text = (TextView)findViewById(R.id.l);
		TextView text_dis = (TextView)findViewById(R.id.bdimo);
		if(deviceAddress==null){
			findViewById(R.id.set).setVisibility(View.GONE);
			imag.setImageResource(R.drawable.nol);
			text.setText(R.string.imo_offlink);
			text_dis.setText(ResourceUtil.getText(this, R.string.imo_dis));
		}else{
			// getInstance may return null, and the check below treats that the same as a
			// disconnected band.
			DeviceConnection connection = DeviceConnection.getInstance(this, deviceAddress);
			imag.setImageResource(R.drawable.yesl);
			text_dis.setText(ResourceUtil.getText(this, R.string.imo_undis));
			text.setText(R.string.imo_onlink);
			if(connection!=null&&connection.isConnected()){
				findViewById(R.id.setlose).setVisibility(View.GONE);
				findViewById(R.id.set).setVisibility(View.VISIBLE);
				// Each refresh while connected starts a new ImoInfoLoadTask.
				new ImoInfoLoadTask(this, this, R.string.communicating).execute(new Void[0]);
			}else{
				findViewById(R.id.set).setVisibility(View.GONE);
				findViewById(R.id.setlose).setVisibility(View.VISIBLE);
			}
		}
	}
	public void showMenuDialog(ActivityImore activity){
		Dialog dialog = new RetryAlertDialog(this, activity,R.style.MyMenuStyleLeft);
		dialog.show();
		// The dismiss listener is attached after show(), and DismissListener gets this activity.
		dialog.setOnDismissListener(new DismissListener(this));
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The sub-screens open this activity on back, but this one opens MainTabActivity with
	    // extra tab set to 1 and then finishes itself.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
	    	//系统按钮事件控制
	    	Intent intent =new Intent();
			intent.putExtra("tab",1);
			intent.setClass(this,MainTabActivity.class);
			startActivity(intent);
    		finish(); 
	    	return true;  
	    }else{  
	        return super.onKeyDown(keyCode, event);  
	    }  
	}
}
