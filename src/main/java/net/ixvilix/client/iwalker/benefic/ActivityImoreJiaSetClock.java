/*
 * Lists five alarm rows for the band. initViews binds each row's time text, repeat text, switch
 * and container into index-aligned arrays, attaches one shared switch listener and one shared row
 * listener to all rows, and starts LoadClocksTask. alarmList holds RemindSettings objects
 * addressed by row position. setAlarmEnabled updates one of them and opens the row editor if it
 * has no repeat day, which openAlarmItem also does directly. getRepeatMessage builds the repeat
 * text from the enabled weekdays.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import device.RemindSettings;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.widget.WiperSwitch;

/** 
 * 闹钟设置界面
 * */
public class ActivityImoreJiaSetClock extends ActivityImore {
	private Button backButton;//返回按钮
	private Button saveButton;//保存按钮
	private TextView titleView;//标题栏标题
	/**
	 * Starts empty; setAlarmEnabled looks it up by row position, so it must hold an entry for that
	 * position before that row's switch is used.
	 */
	List alarmList = new ArrayList();
	WiperSwitch[] alarmSwitches = null;
	TextView[] alarmTimeViews = null;
	TextView[] alarmRepeatViews = null;
	private int editingPosition = -1;
	String deviceAddress = null;
 	private LinearLayout[] alarmItemLayouts = null;
	/**
	 * One listener instance serves all five switches, and itemClickListener likewise serves all
	 * five rows; each gets this activity.
	 */
	private WiperSwitch.OnChangedListener switchListener = new ClockSwitchListener(this);
	private View.OnClickListener itemClickListener = new ClockRowClickListener(this);
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.imorej_nz);
		initViews();
		initListeners();
	}
	final void initViews(){
		deviceAddress = PrefUtil.getString(this, "imor_device_address_"+ImoreApp.getUid(this),null);
		titleView = (TextView)this.findViewById(R.id.imoCommonTitle);
		titleView.setText(R.string.imo_clock);
		backButton = (Button)this.findViewById(R.id.imoBackBut);
        saveButton = (Button)findViewById(R.id.baocun);
		findViewById(R.id.baocun).setVisibility(View.VISIBLE);
		// Position i in alarmTimeViews, alarmRepeatViews, alarmSwitches and alarmItemLayouts is
		// the same row: ct i, rep i, isc i and rel i.
		alarmTimeViews = new TextView[]{(TextView)findViewById(R.id.ct0),(TextView)findViewById(R.id.ct1),
                (TextView)findViewById(R.id.ct2),(TextView)findViewById(R.id.ct3),(TextView)findViewById(R.id.ct4)};
		alarmRepeatViews = new TextView[]{(TextView)findViewById(R.id.rep0),(TextView)findViewById(R.id.rep1),
                (TextView)findViewById(R.id.rep2),(TextView)findViewById(R.id.rep3),(TextView)findViewById(R.id.rep4)};
		alarmSwitches = new WiperSwitch[]{(WiperSwitch) findViewById(R.id.isc0),(WiperSwitch) findViewById(R.id.isc1),
                (WiperSwitch) findViewById(R.id.isc2), (WiperSwitch) findViewById(R.id.isc3),(WiperSwitch) findViewById(R.id.isc4)};
		alarmItemLayouts = new LinearLayout[] { (LinearLayout) findViewById(R.id.rel0),(LinearLayout) findViewById(R.id.rel1),
                (LinearLayout)findViewById(R.id.rel2), (LinearLayout)findViewById(R.id.rel3),(LinearLayout)findViewById(R.id.rel4)};
		for (int i = 0; i < alarmItemLayouts.length; i++)
			alarmItemLayouts[i].setOnClickListener(itemClickListener);
        for(int i=0;i<alarmSwitches.length;i++){
        	alarmSwitches[i].setOnChangedListener(switchListener);
        }
        new LoadClocksTask(this, this,R.string.communicating).execute(new Void[0]);
	}
	/**
	 * Day index 0 is Sunday and 6 is Saturday, and enabled days are added in that order; for
	 * example, days 1 and 3 give the Monday string then the Wednesday string, with the final
	 * character removed.
	 */
	String getRepeatMessage(RemindSettings remindSettings) {
		String sb = "";
		for (int i = 0; i < 7; i++) {
			if (remindSettings.isDayEnabled(i)&&i ==0)
				sb+=getResources().getString(R.string.sunday);
			else if(remindSettings.isDayEnabled(i)&&i==1)
				sb+=getResources().getString(R.string.monday);
			else if(remindSettings.isDayEnabled(i)&&i==2)
				sb+=getResources().getString(R.string.tuesday);
			else if(remindSettings.isDayEnabled(i)&&i==3)
				sb+=getResources().getString(R.string.wednesday);
			else if(remindSettings.isDayEnabled(i)&&i==4)
				sb+=getResources().getString(R.string.thursday);
			else if(remindSettings.isDayEnabled(i)&&i==5)
				sb+=getResources().getString(R.string.friday);
			else if(remindSettings.isDayEnabled(i)&&i==6)
				sb+=getResources().getString(R.string.saturday);
		}
		// An empty result returns early, because substring would otherwise get an end index of -1
		// and throw.
		if (sb == null || "".equals(sb))
			return "";
		// 去掉末尾的分隔符
		sb = sb.substring(0, sb.length() - 1);
		return sb;
	}
	/**
	 * The enabled flag is stored first. When an alarm with no repeat day is switched on, the
	 * editor opens with extra "no" set to the row position, the same intent that openAlarmItem
	 * builds.
	 */
	void setAlarmEnabled(boolean checked,int position){
		((RemindSettings) alarmList.get(position)).setEnabled(checked);
        if(checked){
        	if(!((RemindSettings) alarmList.get(position)).hasRepeatDay()){
    			Intent intent = new Intent();
    			intent.setClass(this, ActivityImoreJiaSetClockItem.class);
    			intent.putExtra("no",position);
    			startActivity(intent);
        	}
        }
	}
	void openAlarmItem(int position){
		Intent intent = new Intent();
		intent.setClass(this, ActivityImoreJiaSetClockItem.class);
		intent.putExtra("no",position);
		startActivity(intent);
	}
	
	private void initListeners(){
		backButton.setOnClickListener(new ClockOpenJiaSetListener(this));
		// saveButton is made visible on this screen, unlike the sleep and unbind screens, which
		// hide it.
		saveButton.setOnClickListener(new SaveCyclesListener(this));
	}
	@Override
	protected void onDestroyed() {
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // On its first press event, back opens ActivityImoreJiaSet and consumes the key, without
	    // finishing this activity.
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
