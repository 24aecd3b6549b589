package net.ixvilix.client.iwalker.benefic;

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
	    // The launching intent must carry extras with "camid"; getExtras() returns null when there
	    // are none.
	    new AsyncTasks.CamLoadTask(poster).execute(new String[] { poster.getIntent().getExtras().getString("camid") });
	}
}
