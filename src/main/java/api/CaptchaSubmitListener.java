/*
 * Click handler for the captcha submit button. A non-empty code is saved to preferences under
 * authcode, the originating context is refreshed when it implements Refreshable, and the dialog
 * closes. An empty entry shows a toast and keeps the dialog open.
 */
package api;

import android.view.View;
import android.widget.EditText;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.Refreshable;
import net.ixvilix.client.iwalker.util.PrefsUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

class CaptchaSubmitListener implements View.OnClickListener{
	
	final CaptchaDialog dialog;
	
	CaptchaSubmitListener(CaptchaDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		EditText et = (EditText)dialog.findViewById(R.id.auth_code);
		// Only a completely empty entry is rejected; whitespace passes through and is stored.
		if(!et.getText().toString().equals("")){
			PrefsUtil.putString(dialog.getContext(), "authcode", et.getText().toString());
			if(dialog.runnable.apiRequest.getContext() instanceof Refreshable){
				((Refreshable)dialog.runnable.apiRequest.getContext()).refresh();
			}
			dialog.cancel();
		}else{
			UiUtils.showLongToast(dialog.getContext(), dialog.getContext().getResources().getString(R.string.setfailed));
		}
	}
}
