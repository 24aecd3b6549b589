/*
 * Lets the user view and edit health settings: height, weight and gender read from the app's
 * SportRecorder, a step-sensitivity SeekBar derived from StepSubService, two switches, and a
 * start/end time range. The switches and the time range are stored through PrefUtil under keys
 * ending in the current uid, so each user keeps separate values. initData looks up the views and
 * then binds the click listeners. onResumed repeats the lookups and reloads the stored values.
 * applyZoneStyle runs on each focus gain to restyle the bar, and refreshTimeRange redraws the time
 * labels from the stored hours and minutes.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.widget.WiperSwitch;
import device.StepSubService;
import app.sport.SportRecorder;

public class ActivitySetHealth extends ActivityImoreHome implements WiperSwitch.OnChangedListener {
	
	/****标题内容***/
	private TextView titleView ;
	/***性别设置组**/
	private RadioGroup genderGroup = null;
	RadioButton maleButton = null;
	RadioButton femaleButton = null;
	
	/*** 体重身高编辑框***/
	EditText weightEdit = null;
	EditText heightEdit = null;
	TextView startTimeView = null;
	TextView endTimeView = null;
	private TextView zoneView = null;	
	private SeekBar sensitivitySeekBar = null;
	
	/**
	 * Gender code last read in initViews; 0 until then.
	 */
	int genderValue = 0;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.sethealth);
		// initViews must run first, because bindListeners uses genderGroup, zoneView and the time
		// views that it looks up.
		initViews();
		bindListeners();
	}
	
	@Override
	public void onChanged(WiperSwitch wiperSwitch, boolean checkState) {
		PrefUtil.putBoolean(this, "warning_tone"+ImoreApp.getUid(this),checkState);
		if(checkState){
			findViewById(R.id.timeck).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.timeck).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResumed() {
		// Reloads height, weight, gender, progress and switch states, and re-attaches the SeekBar
		// and switch listeners. The listeners from bindListeners stay in place because the layout
		// is not inflated again.
		initViews();
	}

	private void initViews(){
		titleView = (TextView)findViewById(R.id.commonTitle);
		titleView.setText(R.string.sethealth);
		
		weightEdit = (EditText) findViewById(R.id.tz);
		heightEdit = (EditText) findViewById(R.id.sg);
		genderGroup = (RadioGroup) super.findViewById(R.id.gender);
		maleButton = (RadioButton) super.findViewById(R.id.male);
		femaleButton = (RadioButton) super.findViewById(R.id.female);
		startTimeView = (TextView) findViewById(R.id.start_time);
		endTimeView = (TextView) findViewById(R.id.end_time);
		zoneView = (TextView) findViewById(R.id.lmdzh);
		
		SportRecorder statistics = ImoreApp.getInstance(this).getStatistics();
		heightEdit.setText(String.valueOf(statistics.getHeight()));
		weightEdit.setText(String.valueOf(statistics.getWeight()));
		
		// 1 为男，2 为女
		genderValue = statistics.getGender();
		// Any other code, such as 0, leaves both buttons unchecked.
		if(genderValue == 1)
			maleButton.setChecked(true);
		else if(genderValue == 2){
			femaleButton.setChecked(true);
		}
		sensitivitySeekBar = (SeekBar)findViewById(R.id.sensitivity);
		// A max of 100 matches the 0 to 100 scale produced by the sensitivity formula in
		// initSeekBarProgress.
		sensitivitySeekBar.setMax(100);
		sensitivitySeekBar.setOnSeekBarChangeListener(new HealthSeekBarListener(this));
		initSeekBarProgress();
		
		WiperSwitch wiperSwitch1 = (WiperSwitch) findViewById(R.id.wiperSwitch1);
		WiperSwitch wiperSwitch2 = (WiperSwitch) findViewById(R.id.wiperSwitch2);
		// Both switches default to on when this user has no stored value.
		wiperSwitch1.setChecked(PrefUtil.getBoolean(this,"warning_tone"+ImoreApp.getUid(this), true));		
		wiperSwitch2.setChecked(PrefUtil.getBoolean(this,"PLTSY"+ImoreApp.getUid(this),true));
		
		// Only the on case is handled here. The gone state for off is set by onWindowFocus, and
		// the time labels are filled only while the tone is on.
		if(PrefUtil.getBoolean(this, "warning_tone"+ImoreApp.getUid(this), true)){
			findViewById(R.id.timeck).setVisibility(View.VISIBLE);
			refreshTimeRange();
		}
		wiperSwitch1.setOnChangedListener(this);
		wiperSwitch2.setOnChangedListener(new ToneSwitchListener(this));
		findViewById(R.id.hadback_id).setOnClickListener(new BackClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// The first Back press opens MainTabActivity on tab 1 and returns true, so the default
		// Back handling does not run. Held-key repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent iHome = new  Intent();
	    	iHome.putExtra("tab", 1);
	    	iHome.setClass(ActivitySetHealth.this,MainTabActivity.class);
			startActivity(iHome);
			consumed = true;
		} else  {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	private void bindListeners() {
		genderGroup.setOnCheckedChangeListener(new GenderChangeListener(this));
		zoneView.setOnClickListener(new ZoneClickListener(this));
		findViewById(R.id.confirm_set).setOnClickListener(new ConfirmClickListener(this));
		findViewById(R.id.start).setOnClickListener(new StartClickListener(this));
		startTimeView.setOnClickListener(new StartTimeClickListener(this));
		findViewById(R.id.end).setOnClickListener(new EndClickListener(this));
		endTimeView.setOnClickListener(new EndTimeClickListener(this));
	}


	public void applyZoneStyle() {
		// The style index is stored per user with a default of 3. Values 0, 1 and 3 pick orange,
		// blue and green; any other value leaves the current colour and drawable.
		switch (PrefUtil.getInt(this, "lmd_"+ImoreApp.getUid(this), 3)) {
		case 0:
			zoneView.setTextColor(getResources().getColor(R.color.bar_orange));
			Drawable drawable3 = getResources().getDrawable(R.drawable.seekbar_style_3);
			// Copying the old drawable's bounds makes the new one draw in the same area as the one
			// it replaces.
			drawable3.setBounds(sensitivitySeekBar.getProgressDrawable().getBounds());
			sensitivitySeekBar.setProgressDrawable(drawable3);
			break;
		case 1:
			zoneView.setTextColor(getResources().getColor(R.color.bar_blue));
			Drawable drawable1 = getResources().getDrawable(R.drawable.seekbar_style_1);
			drawable1.setBounds(sensitivitySeekBar.getProgressDrawable().getBounds());
			sensitivitySeekBar.setProgressDrawable(drawable1);
			break;
		case 3:
			zoneView.setTextColor(getResources().getColor(R.color.bar_green));
			Drawable drawable0 = getResources().getDrawable(R.drawable.seekbar_style_0);
			drawable0.setBounds(sensitivitySeekBar.getProgressDrawable().getBounds());
			sensitivitySeekBar.setProgressDrawable(drawable0);
			break;
		}
		StepSubService manager = StepSubService.getInstance(this);
		// Uses the same mapping as initSeekBarProgress: progress = 100 - 12.5 * log base 1.5 of
		// (sensitivity / 1.97), truncated toward zero. A sensitivity of 1.97 gives 100; 1.97 * 1.5
		// = 2.955 gives 87.5, stored as 87.
		float aa = 1.97f;
		float sensitivity = manager.getSensitivity()/aa;
		double f = Math.log(sensitivity)/Math.log(1.5);
		int yy = (int) (100-f*12.5);
		// 先设到相邻值再设回，以便新的进度条样式刷新
		if (yy == 0) {
			sensitivitySeekBar.setProgress(yy+1);
			sensitivitySeekBar.setProgress(yy-1);
		} else {
			// SeekBar clamps progress to 0..100, so a result outside that range is shown at the
			// nearest end.
			sensitivitySeekBar.setProgress(yy-1);
			sensitivitySeekBar.setProgress(yy);
		}
	}

	@Override
	protected void onWindowFocus(boolean hasFocus) {
		// Restyling runs only on focus gain, but the timeck visibility is synced on focus loss as
		// well.
		if(hasFocus){
			applyZoneStyle();
		}
		if(PrefUtil.getBoolean(this, "warning_tone"+ImoreApp.getUid(this), true)){
			findViewById(R.id.timeck).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.timeck).setVisibility(View.GONE);
		}
	}

	public void refreshTimeRange(){
		// Hours and minutes are separate per-user ints, with defaults of 22:00 for start and 8:00
		// for end. These unpadded strings, such as "8:0", only feed the comparison that shows ciri
		// when DateUtil.diff(end, start) is zero or less.
		String startDate = PrefUtil.getInt(this, "starth"+ImoreApp.getUid(this),22)+":"+PrefUtil.getInt(this, "startm"+ImoreApp.getUid(this),0);
		String endDate = PrefUtil.getInt(this, "endh"+ImoreApp.getUid(this),8)+":"+PrefUtil.getInt(this, "endm"+ImoreApp.getUid(this),0);
		if(DateUtil.diff(DateUtil.parse(endDate, "HH:mm"), DateUtil.parse(startDate, "HH:mm"))<=0){
			findViewById(R.id.ciri).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ciri).setVisibility(View.GONE);
		}
		int sth = PrefUtil.getInt(this, "starth"+ImoreApp.getUid(this),22);
		int stm = PrefUtil.getInt(this, "startm"+ImoreApp.getUid(this),0);
		int endh = PrefUtil.getInt(this, "endh"+ImoreApp.getUid(this),8);
		int endm = PrefUtil.getInt(this, "endm"+ImoreApp.getUid(this),0);
		// Zero-pads each part below 10 for display: hour 8 and minute 5 give "08:05", and hour 22
		// and minute 0 give "22:00".
		startDate = (sth>9 ? sth : ("0"+sth)) + ":" + (stm>9 ? stm : ("0"+stm));
		endDate = (endh>9 ? endh : ("0"+endh)) + ":" + (endm>9 ? endm  : ("0"+endm));
		startTimeView.setText(startDate);
		endTimeView.setText(endDate);
	}
	@Override
	protected void onDestroyed() {
	}

	/**
	 * 按当前灵敏度初始化seekbar进度
	 */
	private void initSeekBarProgress(){
		StepSubService manager = StepSubService.getInstance(this);
		float aa = 1.97f;
		float sensitivity = manager.getSensitivity()/aa;
		double f = Math.log(sensitivity)/Math.log(1.5);
		// The cast truncates toward zero. A sensitivity below 1.97 gives a value above 100, which
		// the SeekBar clamps to its max.
		int yy = (int) (100-f*12.5);
		sensitivitySeekBar.setProgress(yy);
	}
}
