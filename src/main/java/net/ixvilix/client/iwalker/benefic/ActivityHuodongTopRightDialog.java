/*
 * Shows a menu layout with three entries, each bound to its own listener that gets this activity.
 * Any touch event that reaches the activity itself, rather than being consumed by a view, finishes
 * it and is reported as handled.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import net.ixvilix.client.iwalker.R;

public class ActivityHuodongTopRightDialog extends Activity {

	@Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.huodong_top_right_dialog);
	  bindClickListeners();
	 }

	private void bindClickListeners() {
		findViewById(R.id.defaultcam).setOnClickListener(new TopRightDialogOpenCamListener(this));
		findViewById(R.id.canjoin).setOnClickListener(new TopRightDialogOpenHuoDongAllListener(this));
		findViewById(R.id.hadjoin).setOnClickListener(new TopRightDialogOpenHuoDongListener(this));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
