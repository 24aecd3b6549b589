/*
 * Shares a donation result. On click it reads the project name from the local database by pid,
 * builds an amount text and captures a screenshot of the success page. It passes the
 * share_donation text, filled with the name and the amount, to ShareUtil2. Database errors are
 * logged and leave the name empty.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.database.Cursor;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ScreenshotHelper;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.util.ShareUtil2;
import net.ixvilix.client.iwalker.util.StringFormatUtil;

class ProDonationSuccessShareClickListener implements View.OnClickListener
{
	final ActivityProDonationSuccess donationSuccess;
	
	ProDonationSuccessShareClickListener(ActivityProDonationSuccess activityProDonationSuccess)
	{
		donationSuccess = activityProDonationSuccess;
	}
	
	public void onClick(View view)
	{
		// Stays empty when no project row matches pid.
		String projectName = "";
		
		SqlDatabase connection = null;
		Cursor cursor = null;
		
		try
		{
			connection = WalkDatabaseHelper.openReadable(donationSuccess);
		    cursor = connection.query("select p.name from project p where p.id = ?",new String[] { donationSuccess.pid });
		    if(cursor.moveToNext())
		    {
		    	projectName = cursor.getString(0);
		    }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
			if(connection!=null)
				connection.close();
		}

		// Stays "0.00" unless nexp is non-null and non-empty.
		String amountText = "0.00";
		if ( donationSuccess.nexp != null && !donationSuccess.nexp.equals("") )
		{
			// dj must hold a number whenever nexp is set. It is divided by 1000, so "2500" gives
			// 2.5, which formatMoney then formats.
			double yuan = Double.parseDouble(donationSuccess.dj)/1000;
			String formatMoney = SportDbUtils.formatMoney(yuan);
			// The yue string, the formatted value and the yuan string are joined with no
			// separators.
			amountText = String.valueOf(ResourceUtil.getString(donationSuccess, R.string.yue))
					+ formatMoney
					+ ResourceUtil.getString(donationSuccess, R.string.yuan);
		}
		
		String snapPath = new ScreenshotHelper().captureScreen(donationSuccess);
		
		// The template gets the project name first and the amount text second.
		String shareText = StringFormatUtil.format(
				ResourceUtil.getString(donationSuccess,R.string.share_donation), new String[] { projectName, amountText });
		
		ShareUtil2.share(false, null, donationSuccess,snapPath, shareText);
	}
}
