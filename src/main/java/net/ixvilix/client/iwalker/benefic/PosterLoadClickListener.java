/*
 * Starts a CamJoinTask for the poster page on each click, using the page's "camid" intent extra.
 */
package net.ixvilix.client.iwalker.benefic;

import app.task.CamJoinTask;

import android.view.View;

//加载的响应侦听器
class PosterLoadClickListener implements View.OnClickListener
{
	final ActivityPoster_WebCanyu poster;
	
	PosterLoadClickListener(ActivityPoster_WebCanyu poster)
	{
		this.poster  =poster;
	}
	
	public void onClick(View view)
	{
	    // The launching intent must carry extras, since getExtras() returns null when it has none.
	    new CamJoinTask(poster).execute(new String[] { poster.getIntent().getExtras().getString("camid") });
	}
}
