package net.ixvilix.client.iwalker.benefic;

import android.view.View;

// 领取奖励的OnClickListener
class PrizeSubmitClickListener implements View.OnClickListener
{
	final ActivityPrize prize;
	
	PrizeSubmitClickListener(ActivityPrize activityPrize)
	{
		prize = activityPrize;
	}
	
	public void onClick(View view)
	{
	    // The inputs are stored on the activity before validation, so they stay set even when
	    // validation fails.
	    prize.spareA   = prize.recipientInput.getText().toString();
	    prize.spareB   = prize.addressInput.getText().toString();
	    prize.spareC   = prize.postcodeInput.getText().toString();
	    prize.spareD = prize.cardInput.getText().toString();
	    prize.spareE = prize.phoneInput.getText().toString();
	    if (!prize.validateInput(prize.spareA,prize.spareB,prize.spareC,prize.spareD,prize.spareE))
	      return;
	    // The task receives the five inputs in this order, followed by campId.
	    new AsyncTasks.PrizeSubmitTask(prize).execute( new String[] {
	            prize.spareA, prize.spareB, prize.spareC, prize.spareD, prize.spareE, prize.campId});
	}
		
}
