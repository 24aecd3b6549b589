/*
 * Screen for editing a title. It shows an EditText pre-filled from the "title" intent extra and
 * focused for typing, and it reads the per-user device address into deviceId. The back button and
 * the save button each get a listener that is handed this activity, so they can read name and
 * deviceId. The hardware back key opens ActivityImoreJiaSet rather than finishing.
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

public class ActivityImoreJiaSetTitle extends ActivityImore {

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.imorej_name);
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroyed() {
	}

	private TextView Title;
	private Button Back;
	private Button bao;
	EditText name;
	/**
	 * Stays null until initViews runs, and stays null afterwards if no address is stored for the
	 * user.
	 */
	String deviceId = null;

	private void initViews() {

		String uid = ImoreApp.getUid(this);
		// The key is "imor_device_address_" followed by the current uid, the same scheme the
		// clock-item screen uses.
		deviceId = PrefUtil.getString(ActivityImoreJiaSetTitle.this, "imor_device_address_" + uid, null);

		name = (EditText) findViewById(R.id.imo_name);
		Title = (TextView) findViewById(R.id.imoCommonTitle);
		Title.setText(R.string.imo_title);

		Back = (Button) findViewById(R.id.imoBackBut);
		bao = (Button) findViewById(R.id.baocun);
		Intent intent = getIntent();
		// def_value is null when the caller sent no "title" extra.
		String def_value = intent.getStringExtra("title");
		name.setText(def_value);
		// Focus is moved to the field so the user can type straight away.
		name.requestFocus();
	}

	private void bindListeners() {
		Back.setOnClickListener(new TitleOpenJiaSetListener(this));
		bao.setOnClickListener(new TitleSaveListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back event opens ActivityImoreJiaSet and is consumed. Repeats from a held key
		// go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent it = new Intent();
			it.setClass(this, ActivityImoreJiaSet.class);
			startActivity(it);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
