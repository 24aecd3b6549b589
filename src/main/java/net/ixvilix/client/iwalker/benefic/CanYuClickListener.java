package net.ixvilix.client.iwalker.benefic;

import app.task.CamJoinTask;

import android.view.View;

//参与活动的侦听器
class CanYuClickListener implements View.OnClickListener
{
	final ActivityShouDongCanYu activity;
	
	CanYuClickListener(ActivityShouDongCanYu activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View view)
	{
	    // Joins the campaign named by the "camid" extra, as the canyu button of
	    // ActivityPoster_WebCanyu does.
	    new CamJoinTask(activity).execute(new String[] { activity.getIntent().getExtras().getString("camid") });
	}
}
