/*
 * Entry screen with three actions, all handled by this activity's single onClick. Back returns to
 * MainTabActivity on tab 2. Join first checks the platform level and the BleManager state, then
 * calls init() and opens ActivityImoreSearch. The how-to button opens a web page through
 * ACTION_VIEW.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.bluetooth.BleManager;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.UiUtils;

public class ActivityImoreJoin extends ActivityImore implements View.OnClickListener {
	private LinearLayout joinBut;
	private Button howToJoin;
	private Button mBackBut;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.imore_join);
		super.onInit(savedInstanceState);

		initViews();
	}

	private void initViews() {
		joinBut = (LinearLayout) findViewById(R.id.imoreJoinBut);
		howToJoin = (Button) findViewById(R.id.howToJoinImoreBut);
		mBackBut = (Button) findViewById(R.id.imoBackBut);
		// The baocun view from the layout is hidden, and no handler is ever attached to it here.
		findViewById(R.id.baocun).setVisibility(View.GONE);

		joinBut.setOnClickListener(this);
		howToJoin.setOnClickListener(this);
		mBackBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imoBackBut:
			Intent intent = new Intent(this, MainTabActivity.class);
			// The "tab" extra asks MainTabActivity for the tab at index 2.
			intent.putExtra("tab", 2);
			startActivity(intent);
			break;
		case R.id.imoreJoinBut:
			// Bluetooth Low Energy scanning only exists from API level 18. On older devices a
			// toast is shown and nothing else happens.
			if (Build.VERSION.SDK_INT < 18) {
				UiUtils.showToastRes(this, R.string.needapi18, true);
				return;
			}
			BleManager bm = BleManager.getInstance(this);
			// init() is reached only when isInitialized() already returns true. Otherwise the user
			// gets a toast and the search screen is not opened.
			if (!bm.isInitialized()) {
				UiUtils.showToastRes(this, R.string.needbluetooth4, true);
				return;
			}
			bm.init();
			startActivity(new Intent(this, ActivityImoreSearch.class));
			break;
		case R.id.howToJoinImoreBut:
			Uri uri = Uri.parse("http://item.taobao.com/item.htm?spm=686.1000925.0.0.5BFJrv&id=41870889865");
			// The URI is passed to whatever app handles ACTION_VIEW for it, normally a browser.
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;

		default:
			break;
		}
	}
}
