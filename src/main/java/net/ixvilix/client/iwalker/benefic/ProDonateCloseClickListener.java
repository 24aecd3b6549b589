/*
 * Finishes ActivityProDonate when its view is clicked, closing the donate page.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

//点击后关闭页面的侦听器
class ProDonateCloseClickListener implements View.OnClickListener
{
	final ActivityProDonate proDonate;
	
	ProDonateCloseClickListener(ActivityProDonate proDonate)
	{
	  	this.proDonate = proDonate;
	}
	public void onClick(View view)
	{
		proDonate.finish();
	}
}
