/*
 * Click handler on the title screen that starts ActivityImoreJiaSet through an explicit intent.
 * The name being typed is not saved.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * open jia set activity when click the button
 */
class TitleOpenJiaSetListener implements View.OnClickListener {

	final ActivityImoreJiaSetTitle titleActivity;
	
	TitleOpenJiaSetListener(ActivityImoreJiaSetTitle _titleActivity) {

		titleActivity = _titleActivity;
	}
	
	@Override
	public void onClick(View view) {

		Intent intent = new Intent();
		
		intent.setClass(titleActivity, ActivityImoreJiaSet.class);
		titleActivity.startActivity(intent);
	}
}
