/*
 * Life screen: it reuses the xs_find layout with the life title and a hidden header back button,
 * and attaches no click listeners. The back key's first press opens the launcher through a HOME
 * intent with NEW_TASK, so the activity is left in place rather than finished; other keys go to
 * the base class.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;

/**
 * 生活页面
 * 
 * 
 */
public class ActivityXsLife extends ActivityImore {

	@Override
	protected void onInit(final Bundle savedInstanceState) {
		// The base setup runs before the layout is set and its views are looked up.
		super.onInit(savedInstanceState);
		this.setContentView(R.layout.xs_find);
		this.findViewById(R.id.hadback_id).setVisibility(View.GONE);
		((TextView) this.findViewById(R.id.commonTitle))
				.setText(R.string.life);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent startHOME = new Intent(Intent.ACTION_MAIN);
			startHOME.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startHOME.addCategory(Intent.CATEGORY_HOME);
			startActivity(startHOME);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
