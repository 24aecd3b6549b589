/*
 * Sets up a one-action screen: it inflates the shoudongcy layout, titles it with the huodong
 * string, and passes clicks on the canyu view to CanYuClickListener.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;

public class ActivityShouDongCanYu extends ActivityImoreHome {
	
	private TextView titleView ;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.shoudongcy);
		
		initTitle();
		
		bindCanYuButton();
		
	}
	
	private void initTitle(){
		titleView = (TextView)findViewById(R.id.commonTitle);
		titleView.setText(R.string.huodong);
	}
	
	private void bindCanYuButton(){
		findViewById(R.id.canyu).setOnClickListener(new CanYuClickListener(this));
	}

}
