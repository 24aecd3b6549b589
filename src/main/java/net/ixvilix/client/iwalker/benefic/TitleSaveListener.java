/*
 * Validates the device name from the title screen and starts SaveTitleTask with it. A name
 * containing any character from U+4E00 to U+9FA5 gets the nozh toast. A name longer than 14 chars
 * gets the lenght14 toast.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * save the title
 */
class TitleSaveListener implements View.OnClickListener {

	final ActivityImoreJiaSetTitle titleActivity;
	
	TitleSaveListener(ActivityImoreJiaSetTitle _titleActivity) {

		titleActivity = _titleActivity;
	}
	
	@Override
	public void onClick(View view) {

		String nameStr = titleActivity.name.getText().toString();
		
		// no chinese characters allowed
		String regEx = "^[^\u4e00-\u9fa5]{0,}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(nameStr);
        
        // The pattern is anchored at both ends, so find succeeds only when no character of the
        // whole name falls in that range. An empty name matches and passes.
        if (m.find()) {
			
			// Length counts UTF-16 chars. For example, "Walker-01" has 9 chars and passes, while a
			// 15-char name is refused.
			if (nameStr.length() > 14)
				UiUtils.showLongToast(titleActivity, titleActivity.getResources().getString(R.string.lenght14));
			
			else {
		
		
				new SaveTitleTask(
						this, 
						titleActivity, 
						R.string.communicating, 
						nameStr).execute(new Void[0]);
			}
        }
        
        else {
        	
        	UiUtils.showLongToast(titleActivity, titleActivity.getResources().getString(R.string.nozh));
        }
	}
}
