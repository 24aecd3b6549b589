/*
 * Shares a donation project. It reads the project's title and the linked project's name from the
 * local database by wprojectId, and builds a web address from the same id. It then takes a
 * screenshot and passes the share_edonation text, filled with name, title and address, to
 * ShareUtil2. Query errors are logged and leave both strings empty.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.database.Cursor;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ScreenshotHelper;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.ShareUtil2;
import net.ixvilix.client.iwalker.util.StringFormatUtil;

class ProEDonationShareClickListener implements View.OnClickListener
{
	final ActivityProEDonation eDonation;
	ProEDonationShareClickListener(ActivityProEDonation activityProEDonation)
	{
		this.eDonation = activityProEDonation;
	}
	public void onClick(View view)
	{
		String projectName = "";
		String title = "";
		
		SqlDatabase connection = null;
		Cursor cursor = null;
		
		try
		{
			connection = WalkDatabaseHelper.openReadable(eDonation);
			// Each row has two columns: column 0 is the WPROJECT title, and column 1 is the name
			// of the project whose id equals its pro_id, found by a subquery. If no such project
			// exists, column 1 is null.
			cursor = connection.query("select wp.title,(select p.name from project p where p.id = wp.pro_id)  from WPROJECT wp where wp.id = ? ",
			  new String[] { eDonation.wprojectId });
			 if(cursor.moveToNext())
			 {
				 projectName = cursor.getString(1);
				 title = cursor.getString(0);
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

		// The address is a fixed prefix with wprojectId appended as is.
		String url = "http://www.donation-portal.example/clientview/wproview?id=" + eDonation.wprojectId;
		
		 String snapPath = new ScreenshotHelper().captureScreen(eDonation);
		 
		 // The placeholders get, in order, the project name, the title and the address.
		 String shareText = StringFormatUtil.format(
				 ResourceUtil.getString(eDonation, R.string.share_edonation),
				 new String[]{ projectName,title, url });
		 
		 ShareUtil2.share(false, null, eDonation,snapPath, shareText); 
	}
}
