/*
 * Click handler that cancels the captcha dialog it was created with, closing it without storing
 * anything.
 */
package api;

import android.view.View;

class CaptchaCancelListener implements View.OnClickListener{
	
	final CaptchaDialog dialog;
	
	CaptchaCancelListener(CaptchaDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
