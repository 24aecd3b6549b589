/*
 * Closes the ActivityPoster_WebCanyu page when its view is clicked, returning to the screen
 * beneath it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

//点击后就关闭页面的侦听器
class PosterFinishClickListener implements View.OnClickListener
{
	final ActivityPoster_WebCanyu  poster;
	
	PosterFinishClickListener(ActivityPoster_WebCanyu poster)
	{
		this.poster = poster;
	}
	
	public void onClick(View view)
	{
		poster.finish();
	}
}
