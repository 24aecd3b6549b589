/*
 * Starts sharing from the poster page by calling its share method with false, null and the page
 * itself.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

//分享按钮的就绑定
class PosterShareClickListener implements View.OnClickListener
{
	final ActivityPoster_WebCanyu poster;
	
	PosterShareClickListener(ActivityPoster_WebCanyu poster)
	{
		this.poster = poster;
	}
	public void onClick(View view)
	{
	    poster.share(false, null, poster);
	}
}
