/*
 * Shares the donate page. On click it looks up the project name in the local database by the "pid"
 * extra and captures a screenshot of the page. It fills the share_d text with the name and hands
 * the text and screenshot to ShareUtil2. The query runs on the click's thread.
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

//分享的侦听器
class ProDonateShareClickListener implements View.OnClickListener
{
	final ActivityProDonate proDonate;
	ProDonateShareClickListener(ActivityProDonate proDonate)
	{
		this.proDonate = proDonate;
	}
	
	public void onClick(View view)
	{
		// Stays empty when no row matches or the query throws, and sharing still goes ahead with a
		// blank name.
		String projectName = "";
		
		SqlDatabase connection = null;
		
		Cursor cursor = null;
		try
		{
			connection = WalkDatabaseHelper.openReadable(proDonate);
			
		    cursor = connection.query("select p.name from project p where p.id = ?",new String[] { proDonate.getIntent().getStringExtra("pid") });
		   
		    // On a new cursor moveToNext moves to the first row, and only that row is read.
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
			// Each resource is closed only if it was opened, so the finally block also works when
			// openReadable or query threw first. The cursor is closed before its connection.
			if(cursor!=null)
				cursor.close();
			if(connection!=null)
				connection.close();
		}
		
		
		
		// The screenshot is taken after the lookup, so it shows the page as it is at click time.
		String snapPath = new ScreenshotHelper().captureScreen(proDonate);

		String shareText = StringFormatUtil.format(
				ResourceUtil.getString(proDonate, R.string.share_d), new String[]{projectName});
		
		ShareUtil2.share(false, null, proDonate,snapPath, shareText);
	}
}
