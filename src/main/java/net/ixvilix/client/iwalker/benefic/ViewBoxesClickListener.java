/*
 * Starts the activity through the Context given at construction. After startActivity the owning
 * TreasureSuccessDialog is cancelled rather than dismissed, so any cancel listener on it also
 * runs.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Opens the boxes screen and closes the dialog.
 * 
 */
class ViewBoxesClickListener implements View.OnClickListener {

	final TreasureSuccessDialog outer;
	private final Context context;

	ViewBoxesClickListener(TreasureSuccessDialog outer,
			Context context) {
		this.outer = outer;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		Intent newIntent = new Intent();
		newIntent.setClass(context, ActivityBoxs.class);
		context.startActivity(newIntent);
		outer.cancel();
	}

}
