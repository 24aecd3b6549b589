/*
 * Submits the prize claim form. On click it copies the five form fields into ActivityPrize fields
 * and checks them with validateInput. Only if the check passes does it run SubmitTask2 with those
 * values plus camId.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.task.SubmitTask2;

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
	    prize.recipient   = prize.susr.getText().toString();
	    prize.addr   = prize.saddr.getText().toString();
	    prize.postcode   = prize.spostcode.getText().toString();
	    prize.pcard = prize.card.getText().toString();
	    prize.phone = prize.sphone.getText().toString();
	    // When validation fails nothing is sent, but the copied values stay in the activity's
	    // fields.
	    if (!prize.validateInput(prize.recipient,prize.addr,prize.postcode,prize.pcard,prize.phone))
	      return;
	    new SubmitTask2(prize).execute( new String[] {
	            prize.recipient, prize.addr, prize.postcode, prize.pcard, prize.phone, prize.camId});
	}
		
}
