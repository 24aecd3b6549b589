/*
 * Click listener that cancels the SwitchTvDialog it was built with whenever its view is clicked.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final SwitchTvDialog dialog;
	CancelClickListener(SwitchTvDialog dialog){
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.cancel();
	}
}
