/*
 * Turns numbered messages into user feedback for the poster page.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Handler;
import android.os.Message;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

class PosterShareHandler extends Handler
{
	final ActivityPoster_WebCanyu poster;
	
	PosterShareHandler(ActivityPoster_WebCanyu activityPoster_WebCanyu)
	{
		this.poster = activityPoster_WebCanyu;
	}

	public void handleMessage(Message msg)
	{
		// Code 1 is the one PosterShareActionListener posts on completion, and it shows the
		// share_success toast. Code 2 is accepted and ignored. Any other code goes to the default
		// Handler behaviour.
		switch(msg.what)
		{
		  case 1:
		    UiUtils.showToast(poster, ResourceUtil.getString(poster, R.string.share_success), false);
		    return;
		  case 2:
		    return;
		  default:
		    super.handleMessage(msg);
		    return;
		}
		
	}
}
