/*
 * Receives share results for the poster page and reports only success.
 */
package net.ixvilix.client.iwalker.benefic;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class PosterShareActionListener  implements PlatformActionListener
{
	final ActivityPoster_WebCanyu poster;
	PosterShareActionListener(ActivityPoster_WebCanyu poster)
	{
		this.poster = poster;
		
	}
	
	/**
	 * A cancelled or failed share gives the user no feedback.
	 */
	public void onCancel(Platform platform, int action)
	{
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> result)
	{
		// Posting message 1 to the page's handler shows the toast on the handler's thread rather
		// than on the thread that delivers this callback.
		poster.handler.sendMessage(poster.handler.obtainMessage(1));
	}

	public void onError(Platform platform, int action, Throwable throwable)
	{
	}

}
