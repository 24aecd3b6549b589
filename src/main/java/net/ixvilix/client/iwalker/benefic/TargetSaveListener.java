/*
 * Validates the step target typed on the aim screen. A value above 99998 gets the targetlimit
 * toast, and any other number starts SetTargetTask with it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * save the target
 */
class TargetSaveListener implements View.OnClickListener {

	final ActivityImoreJiaSetAim aimActivity;
	
	TargetSaveListener(ActivityImoreJiaSetAim _aimActivity) {

		aimActivity = _aimActivity;
	}

	@Override
	public void onClick(View view) {

		// limit the max target to 99998
		String targetStr = aimActivity.aim_edit.getText().toString();
		
		// nothing to save for an empty input
		if (targetStr.length() == 0)
			return;
		
		// For example, "100000" gets the targetlimit toast, while "5000" goes on to SetTargetTask.
		// Text that is not an int makes parseInt throw NumberFormatException.
		if (Integer.parseInt(targetStr) > 99998) {
			
			UiUtils.showLongToast(aimActivity, aimActivity.getResources().getString(R.string.targetlimit));
		}
		
		else  {
			
			if (targetStr != null) {
				
				// The same string is parsed a second time here, so the value sent is the one that
				// was just checked.
				int target = Integer.parseInt(targetStr);
					
				new SetTargetTask(
						this, 
						aimActivity, 
						R.string.communicating, 
						target).execute(new Void[0]);
					
			}
		}
	}
	
}
