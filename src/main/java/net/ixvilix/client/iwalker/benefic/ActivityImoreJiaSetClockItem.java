/*
 * Screen for editing one RemindSettings entry, whose id comes from the "no" intent extra. onInit
 * reads the user id first, because the stored device address is looked up under a per-user key. It
 * then sets the layout, finds every view, starts LoadClockItemTask and attaches listeners. Each
 * task and listener is handed this activity, so it can reach the package-visible fields such as
 * order, the day checkboxes, nzval, deviceId and uid. The back key opens ActivityImoreJiaSetClock
 * instead of letting the activity finish.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import device.RemindSettings;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.PrefUtil;

public class ActivityImoreJiaSetClockItem extends ActivityImore {

	private TextView Title;
	private Button Back;
	private Button bao;
	CheckBox category;
	CheckBox cb_monday;
	CheckBox cb_tuesday;
	CheckBox cb_wednesday;
	CheckBox cb_thursday;
	CheckBox cb_friday;
	CheckBox cb_saturday;

	/**
	 * The single RemindSettings for this screen. initViews sets its id before the load task
	 * starts, and the task and listeners can reach it through this field.
	 */
	RemindSettings order = new RemindSettings();

	TextView nzval;
	String deviceId;
	String uid;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		uid = ImoreApp.getUid(this);
		// The key is built from the uid, for example "imor_device_address_42" for uid "42".
		// deviceId is null when nothing is stored under that key.
		deviceId = PrefUtil.getString(this, "imor_device_address_" + uid, null);
		// The layout must be set before initViews, because findViewById returns null until a
		// content view exists.
		setContentView(R.layout.imorej_nz_item);
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroyed() {

	}

	private void initViews() {
		// Without a "no" extra the entry id defaults to 0.
		int no = getIntent().getIntExtra("no", 0);
		order.setId(no);

		cb_monday = (CheckBox) findViewById(R.id.checkBox1);
		cb_tuesday = (CheckBox) findViewById(R.id.checkBox2);
		cb_wednesday = (CheckBox) findViewById(R.id.checkBox3);
		cb_thursday = (CheckBox) findViewById(R.id.checkBox4);
		cb_friday = (CheckBox) findViewById(R.id.checkBox5);
		cb_saturday = (CheckBox) findViewById(R.id.checkBox6);
		category = (CheckBox) findViewById(R.id.checkBox7);

		Title = (TextView) findViewById(R.id.imoCommonTitle);
		Title.setText(R.string.imo_clock);

		Back = (Button) findViewById(R.id.imoBackBut);
		bao = (Button) findViewById(R.id.baocun);
		nzval = (TextView) findViewById(R.id.nzval);

		// The task is started only after every view field has been assigned, so anything it
		// touches through this activity already exists. It receives this activity twice, plus a
		// string resource.
		new LoadClockItemTask(this, this, R.string.communicating).execute(new Void[0]);
	}

	private void bindListeners() {
		Back.setOnClickListener(new ClockItemOpenClockListener(this));

		// A tap anywhere on the nzrel row goes to the time listener, not just a tap on the nzval
		// text.
		findViewById(R.id.nzrel).setOnClickListener(new ClockItemTimeClickListener(this));

		// The category box (checkBox7) gets the Day0 listener, while checkBox1 to checkBox6 get
		// Day1 to Day6 in order.
		category.setOnCheckedChangeListener(new ClockItemDay0Listener(this));

		cb_monday.setOnCheckedChangeListener(new ClockItemDay1Listener(this));

		cb_tuesday.setOnCheckedChangeListener(new ClockItemDay2Listener(this));

		cb_wednesday.setOnCheckedChangeListener(new ClockItemDay3Listener(this));

		cb_thursday.setOnCheckedChangeListener(new ClockItemDay4Listener(this));

		cb_friday.setOnCheckedChangeListener(new ClockItemDay5Listener(this));

		cb_saturday.setOnCheckedChangeListener(new ClockItemDay6Listener(this));

		bao.setOnClickListener(new SaveClockItemListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press is handled; held-key repeats fall through to super.
		// Returning true consumes it, so the default finish never runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent it = new Intent();
			it.setClass(this, ActivityImoreJiaSetClock.class);
			startActivity(it);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
