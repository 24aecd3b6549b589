/*
 * Reopens ActivityBoxs each time the dialog it is attached to is dismissed.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * dialog的关闭Listener，关闭后重新打开 ActivityBoxs
 */
class BoxsDismissListener implements  DialogInterface.OnDismissListener{

	final ActivityBoxs boxs;
	private final Context context;
	
	BoxsDismissListener(ActivityBoxs boxs, Context context){
		this.boxs = boxs;
		this.context = context;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		Intent intent = new Intent();
		intent.setClass(context, ActivityBoxs.class);
		// The launch goes through the stored context, not the boxs field. It runs on every
		// dismissal, whether by button, back key or code.
		context.startActivity(intent);
		
	}
}
