/*
 * Discover screen listing entries for the app's modules. It hides the header back button and shows
 * the find_ztc entry unless the current user's ztc flag is "0", and binds each entry to its own
 * click listener holding this activity. On resume it hides the soft keyboard. The back key sends
 * the user to the launcher instead of closing the screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;

/**
 * 发现页面，显示各模块入口
 * 
 * 
 */
public class ActivityXsFind extends ActivityImore {

	private final String tag = "ActivityXsFind";

	@Override
	protected void onInit(final Bundle savedInstanceState) {
		// The base setup runs before this screen sets its own content view.
		super.onInit(savedInstanceState);
		this.setContentView(R.layout.xs_find);
		this.initViews();
		this.initListeners();
	}

	private void initViews() {
		((TextView) this.findViewById(R.id.commonTitle))
				.setText(R.string.find);
		this.findViewById(R.id.hadback_id).setVisibility(View.GONE);
		// The flag must be non-null for equals to be called on it. Only "0" hides the entry; any
		// other value, including "", shows it.
		String status = ImoreApp.getInstance(this).getCurrentUser().getZtcFlag();
		if (status.equals("0")) {
			this.findViewById(R.id.find_ztc).setVisibility(View.GONE);
		} else {
			this.findViewById(R.id.find_ztc).setVisibility(View.VISIBLE);
		}
	}

	private void initListeners() {
		this.findViewById(R.id.find_nlq).setOnClickListener(
				new XsFindShuaiKeClickListener(this));
		this.findViewById(R.id.find_team).setOnClickListener(
				new XsFindTeamClickListener(this));
		this.findViewById(R.id.find_hd).setOnClickListener(
				new XsFindCamClickListener(this));
		this.findViewById(R.id.find_scan).setOnClickListener(
				new XsFindScanClickListener(this));
		this.findViewById(R.id.find_exs).setOnClickListener(
				new XsFindDonationClickListener(this));
		this.findViewById(R.id.find_jkga).setOnClickListener(
				new XsFindServiceToastListener(this));
		this.findViewById(R.id.find_hlgy).setOnClickListener(
				new XsFindServiceNoticeListener(this));
		this.findViewById(R.id.find_jhwzf).setOnClickListener(
				new XsFindThemeClickListener(this));
		this.findViewById(R.id.find_ztc).setOnClickListener(
				new XsFindSettingsClickListener(this));
	}

	@Override
	protected void onResumed() {
		// peekDecorView returns null while there is no decor view yet, and then no keyboard is
		// hidden.
		View localView = this.getWindow().peekDecorView();
		if (null != localView) {
			InputMethodManager localInputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flags 0 hide the keyboard however it was opened.
			localInputMethodManager.hideSoftInputFromWindow(
					localView.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroyed() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first press acts, so a held key starts the home screen once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// A HOME intent with NEW_TASK brings up the launcher. This activity is not finished,
			// so it stays in its task.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
